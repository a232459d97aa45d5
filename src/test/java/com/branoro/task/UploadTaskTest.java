/*
 * Uploads a file with UploadTask to the Backend started for the class. It checks that the Backend
 * holds the same bytes under the signed-in user, and that the current user's head icon now points
 * at that upload. The test signs in through LoginBean_ to get a session key, writes a 3000-byte
 * file to the cache directory, and runs the task inline.
 */
package com.branoro.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.branoro.CoreInjectApplication;
import com.branoro.backend.Backend;
import com.branoro.open.AppRun;
import com.branoro.bean.LoginBean_;
import com.branoro.bean.RyConfigBean_;
import com.branoro.common.config.URL;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Uploading a file to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRun.fresh();
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void uploadedFileIsHeldByTheBackendAndBecomesTheHeadIcon() throws Exception {
        Backend backend = Backend.start();
        AppRun.settle();
        // Runs background work inline, so the sign-in has finished and stored the session key
        // before it is read.
        BackgroundExecutor.setExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginBean_.getInstance_(activity).doLogin("erin", "pw");
        String sessionKey = RyConfigBean_.getInstance_(activity).getConfiguration().getString("user_sessionkey");
        byte[] bytes = new byte[3000];
        // i*31 cast to byte gives a varied pattern; for example, i=9 gives 279, stored as 23. A
        // truncated or reordered upload therefore fails the array check.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        File file = new File(activity.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }

        new UploadTask(activity, URL.HEAD_ICON_UPLOAD, "erin", sessionKey, file.getPath()).executeOnExecutor(Runnable::run);
        // The task ran inline; idling the main looper delivers what it posted there, such as the
        // head icon change.
        shadowOf(Looper.getMainLooper()).idle();

        String headicon = ((CoreInjectApplication) activity.getApplication()).getCurrentUser().getHeadicon();
        // The last path segment of the head icon URL is the key the Backend stores the upload
        // under.
        Backend.Upload upload = backend.uploads.get(headicon.substring(headicon.lastIndexOf('/') + 1));
        assertEquals("erin", upload.username);
        assertArrayEquals(bytes, upload.bytes);
    }
}
