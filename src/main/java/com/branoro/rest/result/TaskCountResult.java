/*
 * Response whose content is a list of maps from a key to a count, plus helpers that turn those
 * counts into UI state. setCountText looks up one key through getCount and shows it on a TextView,
 * capped at 99+, or hides the view. hasTaskCount instead adds every value in every map to tell
 * whether anything is counted at all.
 */
package com.branoro.rest.result;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Map;

/**
 * 未查看的任务数量
 */
public class TaskCountResult extends BaseResult {
    @Expose
    private ArrayList<Map<String,Integer>> content;

    public ArrayList<Map<String, Integer>> getContent() {
        return content;
    }

    public void setContent(ArrayList<Map<String, Integer>> content) {
        this.content = content;
    }

    /**
     * An empty key, or a missing or zero count, hides the view; for example 120 shows as 99+ and 5
     * shows as 5.
     */
    public void setCountText(TextView tv, String key) {
        int count = 0;
        if (!TextUtils.isEmpty(key)) {
            count = getCount(key);
        }
        if(count>0) {
            tv.setText(count>99?"99+":String.valueOf(count));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }
    /**
     * Uses the first map that contains the key, even if later maps also have it, and otherwise
     * gives 0.
     */
    private int getCount(String key) {
        int count = 0;
        // A null map or a null value throws inside the try, and the count then stays 0.
        try {
            if(content!=null) {
                for (Map<String, Integer> map : content) {
                    if (map.containsKey(key)) {
                        count = map.get(key);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Null maps are skipped; a null value throws and is caught, so the answer reflects only the
     * sum reached before it.
     */
    public boolean hasTaskCount() {
        int count = 0;
        try {
            if(content!=null) {
                for (Map<String, Integer> map : content) {
                    if(map!=null) {
                        for(Map.Entry<String, Integer> entry: map.entrySet()){
                            count+=entry.getValue();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0;
    }

}
