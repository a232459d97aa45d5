/*
 * Keeps the extras handed to plugin widgets and drives shake-to-trigger detection. The extras live
 * in one shared JSONObject. It is replaced by parsing a URL's query string, a map or a JSON
 * string, and getExtra reads it back wrapped in a result object. shakeStart creates a detector and
 * a sound player for each session. shakeStop, or a shake that arrives after the activity is
 * finishing, releases them. The bean is a singleton, so the stored extras and user map are shared
 * by all callers.
 */
package com.branoro.bean;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import com.branoro.common.log.FxLog;
import com.branoro.core.R;
import com.branoro.widget.ShakeDetector;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class PluginBean extends BaseBean {

    private ShakeDetector mShakeDetector;
    private MediaPlayer mMediaPlayer;
    /**
     * Time of the last accepted shake in milliseconds; null before the first one.
     */
    private Long mShakeStart;
    /**
     * Latest extras from any setter or parser; getExtra reports failure while this is null.
     */
    private JSONObject mExtras;
    private Map<String, String> mUserMap;

    @AfterInject
    @Override
    protected void afterInject() {
        super.afterInject();
    }

    /**
     * 获取url传递的参数
     *
     * @return
     */
    public JSONObject getUrlExtras(String strUrl) {
        // For example, "a.html?x=1&y" yields {"x":"1","y":""}.
        mExtras = new JSONObject(getQueryParam(strUrl));
        return mExtras;
    }

    public JSONObject createExtra(Map<String, String> map) {
        mExtras = new JSONObject(map);
        return mExtras;
    }

    private static Map<String, String> getQueryParam(String url) {

        // 提取参数
        Map<String, String> mapRequest = new HashMap<String, String>();
        // When there is no query part this is null or empty, and the result is an empty map.
        String strUrlParam = truncateUrlPage(url);
        if (TextUtils.isEmpty(strUrlParam)){
            return mapRequest;
        }
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            // Only the first two pieces are used, so "k=a=b" stores "a" for k; a repeated key
            // overwrites the earlier value.
            String[] arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                // A bare key stores an empty value, and an empty piece such as the one between
                // "&&" is skipped.
                if (!"".equals(arrSplitEqual[0]))
                    mapRequest.put(arrSplitEqual[0], "");
            }
        }
        return mapRequest;
    }

    /**
     * 提取URL参数
     *
     * @param strURL
     */
    private static String truncateUrlPage(String strURL) {
        // Returns the text between the first and second '?'. It returns null when there is no '?',
        // when nothing follows it, or when the trimmed URL is one character long. The URL must not
        // be null.
        String strAllParam = null;
        strURL=strURL.trim();
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }


    public JSONObject getExtra(Context context, JSONArray params, Map<String, String> map) throws JSONException {
        // Storing the map first means a non-empty widget id as the first param produces a success
        // reply.
        mExtras = new JSONObject(map);
        return getExtra(context, params);
    }

    /**
     * Success needs a non-empty widget id as the first element of params and stored extras. The
     * failure reply echoes the id (an empty string when params is null) and has no extra key.
     */
    public JSONObject getExtra(Context context, JSONArray params) throws JSONException {
        JSONObject json = new JSONObject();
        String widgetId = "";
        if (params != null) {
            widgetId = params.optString(0);
            if (!TextUtils.isEmpty(widgetId) && mExtras != null) {
                json.put("result", true);
                json.put("msg", context.getString(R.string.tips_plugin_get_extra_success));
                json.put("widgetId", widgetId);
                json.put("extra", mExtras);
                return json;
            }
        }
        json.put("result", false);
        json.put("msg", context.getString(R.string.tips_plugin_get_extra_failed));
        json.put("widgetId", widgetId);
        return json;
    }

    public void setExtras(JSONObject extras) {
        mExtras = extras;
    }

    public void setExtrasStr(String extras) {
        // Null or empty input leaves the current extras untouched, while JSON that fails to parse
        // clears them.
        if (!TextUtils.isEmpty(extras)) {
            try {
                mExtras = new JSONObject(extras);
            } catch (JSONException e) {
                e.printStackTrace();
                mExtras = null;
            }
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void shakeStart(final Activity activity, final ShakeCallBack callBack) {
        // Releases any earlier detector and player first, so repeated starts never leave an old
        // session running.
        shakeStop();

        final float volume = getVolume();
        // The player is created once per start and reused for each shake. It is released when the
        // shake stops, or when a shake arrives after the activity is finishing.
        final MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.shake_sound_male);
        mMediaPlayer = mediaPlayer;
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        mShakeDetector = new ShakeDetector(activity);
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            @TargetApi(VERSION_CODES.JELLY_BEAN_MR1)
            public void OnShake() {
                try {
                    // A shake is ignored while the sound is still playing.
                    if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                        if (activity == null || activity.isFinishing()) {

                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            // Clears the stored detector as well, so later shakes in this session
                            // are dropped; no callback is made.
                            releaseShake();
                            return;
                        }

                        // Debounce: if the last accepted shake was at 10,000 ms, a shake at 11,000
                        // is dropped and one at 11,500 plays the sound and calls back.
                        if (mShakeDetector != null && (mShakeStart == null || System.currentTimeMillis() - mShakeStart >= 1500)) {
                            mShakeStart = System.currentTimeMillis();
                            FxLog.d("shake success, play sound, callback");
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                            }
                            if (callBack != null) {
                                callBack.OnShake();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures from the player or the callback are logged and go no further than
                    // the listener.
                    FxLog.e(e.getMessage());
                }
            }
        });
        mShakeDetector.start();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void shakeStop() {
        releaseShake();
    }

    private float getVolume() {
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Each resource is released once and then nulled, so a second call does nothing.
     */
    private void releaseShake() {
        if (mShakeDetector != null) {
            mShakeDetector.stop();
            mShakeDetector.destroy();
            mShakeDetector = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public Map<String, String> getUserMap() {
        return mUserMap;
    }

    public void setUserMap(Map<String, String> userMap) {
        mUserMap = userMap;
    }

    /**
     * Called for each accepted shake, right after the sound starts.
     */
    public interface ShakeCallBack {
        void OnShake();
    }
}
