/*
 * Saves and reads string values for the H5 pages, keyed by the caller's key, in the private
 * "h5_info" preferences file.
 */
package com.branoro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存H5页面的数据：键值对，存在应用的私有配置文件中
 */
public class PreferencesUtil {

    private static final String PREFS = "h5_info";

    public static void setValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply() writes to disk in the background, and a getValue right after still sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * An empty string when nothing is saved under the key.
     */
    public static String getValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }
}
