/*
 * True only when the external storage state is MEDIA_MOUNTED; a read-only mount gives false.
 */
package com.branoro.common.util;

import android.os.Environment;

/**
 * 存储卡相关工具
 */
public class StorageUtils {

    /**
     * SD卡是否已挂载可读写
     */
    public static boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
