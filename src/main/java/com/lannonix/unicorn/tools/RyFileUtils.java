package com.lannonix.unicorn.tools;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers: the app's folders on external storage, and closing streams without errors.
 */
public class RyFileUtils {

    public static File getExternalCacheDir(Context context) {
        // Null when external storage is not available.
        return context.getExternalCacheDir();
    }

    /**
     * The folder named name under the app's files folder on external storage, the external
     * counterpart of context.getFileStreamPath(name).
     */
    public static File getExternalFilesDir(Context context, String name) {
        // If getExternalFilesDir gives null, the result is name taken relative to the working
        // directory.
        return new File(context.getExternalFilesDir(null), name);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // An IOException on close is dropped, and a null closeable is skipped.
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
