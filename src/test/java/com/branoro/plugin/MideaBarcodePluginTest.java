/*
 * Runs the barcode scan action twice through Bridge. On the first call the capture screen started
 * for a result is opened for real, its preview surface is marked ready and a generated QR frame is
 * fed to its camera. After one second of main-looper time the screen must be finishing, and its
 * result is handed back so the page gets the text and format. The second call is answered with a
 * cancel, which is expected to come back as an error carrying the barcode failure string.
 */
package com.branoro.plugin;

import static com.branoro.plugin.MideaCommonPluginTest.error;
import static com.branoro.plugin.MideaCommonPluginTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.branoro.core.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.PreviewFrames;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.branoro.open.AppRun;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** MideaBarcodePlugin's scan, called from a page on a web screen. */
@RunWith(RobolectricTestRunner.class)
public class MideaBarcodePluginTest {

    @BeforeClass
    public static void freshApp() throws Exception {
        AppRun.fresh();
    }

    @After
    public void freshNext() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void scanAnswersTheCodeTheCaptureScreenReadsAndCancelItsError() throws Exception {
        Bridge bridge = new Bridge();
        bridge.exec("MideaBarcode", "scan", "[]");
        // Peeking leaves the intent on the queue, so bridge.answer can still take it off later.
        Intent capture = shadowOf(bridge.activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.branoro.action.CaptureActivity", capture.getAction());
        assertEquals("1", capture.getStringExtra("from"));
        Activity screen = AppRun.open(capture);
        // The preview surface is taken as the first child of the first child of the content view,
        // so this depends on the capture screen's layout.
        PreviewFrames.surfaceReady((SurfaceView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));
        Camera camera = ReflectionHelpers.getField(screen, "camera");
        PreviewFrames.show(camera, PreviewFrames.frame(BarcodeFormat.QR_CODE, "https://example.com/q?id=7", 300, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        bridge.answer(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The answer is expected with each slash written as \/ inside the JSON text.
        assertEquals(ok("MideaBarcode0", "{\"text\":\"https:\\/\\/example.com\\/q?id=7\",\"format\":\"QR_CODE\"}"), bridge.lastAnswer());

        bridge.exec("MideaBarcode", "scan", "[]");
        // The second scan is answered without opening any screen, as a cancel with no data.
        bridge.answer(Activity.RESULT_CANCELED, null);
        assertEquals(error("MideaBarcode1", "\"" + bridge.activity.getString(R.string.tips_plugin_barcode_fail) + "\""), bridge.lastAnswer());
    }
}
