package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.helper.IntentBuilder;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureActivityTest {

    private CaptureActivity start() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, IntentBuilder.buildCapture()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        PreviewFrames.surfaceReady((SurfaceView) root.getChildAt(0));
        return activity;
    }

    @Test
    public void returnsQrCodeOfPreviewFrame() throws Exception {
        CaptureActivity activity = start();
        Camera camera = ReflectionHelpers.getField(activity, "camera");

        PreviewFrames.show(camera, PreviewFrames.frame(BarcodeFormat.QR_CODE, "https://example.com/q?id=7", 300, 300));

        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/q?id=7", ((TextView) root.getChildAt(2)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("https://example.com/q?id=7", result.getStringExtra("SCAN_RESULT"));
        assertEquals("QR_CODE", result.getStringExtra("SCAN_RESULT_TYPE"));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        CaptureActivity activity = start();
        Camera camera = ReflectionHelpers.getField(activity, "camera");

        PreviewFrames.show(camera, PreviewFrames.frame(null, null, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());

        PreviewFrames.show(camera, PreviewFrames.frame(BarcodeFormat.EAN_13, "6901234567892", 400, 160));
        assertEquals("6901234567892", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertEquals("EAN_13", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT_TYPE"));
    }
}
