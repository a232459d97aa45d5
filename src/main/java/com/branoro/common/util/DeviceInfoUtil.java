/*
 * Gives a random UUID as this install's device number: the first call creates it and saves it in
 * private preferences, and later calls read it back.
 */
package com.branoro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备信息：本机安装生成一次并保存的设备编号
 */
public class DeviceInfoUtil {

    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply() writes to disk in the background, but the in-memory value is updated at
            // once, so a later call returns the same id.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
