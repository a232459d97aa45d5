/*
 * Loads a raw resource as a UTF-8 properties file into a new instance, whose getString then looks
 * up keys with a fallback default.
 */
package com.branoro.common.util;

import android.content.Context;

import com.branoro.common.log.FxLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取res/raw下的properties配置（UTF-8）
 */
public class PropertiesUtil {

    private final Properties properties = new Properties();

    public static PropertiesUtil readProperties(Context context, int resId) {
        PropertiesUtil util = new PropertiesUtil();
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resId);
            // The reader decodes UTF-8 so non-ASCII values survive; Properties.load on a bare
            // stream would read them as Latin-1.
            util.properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            // A read failure is only logged: the instance comes back empty and each lookup returns
            // its default.
            FxLog.e(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    // The stream is closed here whether or not loading succeeded.
                    in.close();
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
            }
        }
        return util;
    }

    public String getString(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
