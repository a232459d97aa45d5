package com.lannonix.unicorn.storage.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RyDirectoryImplTest {

    @Test
    public void usesExternalStorageWhileItIsMountedAndInternalAfterItIsRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RyDirectoryImpl directory = new RyDirectoryImpl(app);

        assertEquals(app.getExternalCacheDir(), directory.getCacheDir());
        assertEquals(new File(app.getExternalFilesDir(null), "u@host"), directory.getUserRoot("u@host"));
        File temp = directory.newTempFile();
        assertEquals(app.getExternalCacheDir(), temp.getParentFile());
        assertNotEquals(temp, directory.newTempFile());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
        ShadowLooper.idleMainLooper();

        assertEquals(app.getCacheDir(), directory.getCacheDir());
        assertEquals(app.getFileStreamPath("u@host"), directory.getUserRoot("u@host"));
    }
}
