package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.helper.IntentBuilder;
import com.branoro.plugin.MideaBarcodePlugin;
import com.google.zxing.BarcodeFormat;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private CaptureActivity start(Intent intent) {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        PreviewFrames.surfaceReady((SurfaceView) content(activity).getChildAt(0));
        return activity;
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void barcodePluginGetsQrCodeOfPreviewFrame() throws Exception {
        final Intent[] started = new Intent[1];
        final PluginResult[] answer = new PluginResult[1];
        MideaBarcodePlugin plugin = new MideaBarcodePlugin();
        plugin.cordova = new CordovaInterface() {
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                started[0] = intent;
            }

            public void setActivityResultCallback(CordovaPlugin plugin) {
            }

            public Activity getWebActivity() {
                return null;
            }
        };
        plugin.execute("scan", new JSONArray(), new CallbackContext("scan0", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                answer[0] = pluginResult;
            }
        });
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), CaptureActivity.class),
                started[0].resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        CaptureActivity activity = start(started[0]);
        Camera camera = ReflectionHelpers.getField(activity, "camera");

        PreviewFrames.show(camera, PreviewFrames.frame(BarcodeFormat.QR_CODE, "https://example.com/q?id=7", 300, 300));

        assertEquals("https://example.com/q?id=7", ((TextView) content(activity).getChildAt(2)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        plugin.onActivityResult(MideaBarcodePlugin.FLAG_SCAN, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(PluginResult.Status.OK, answer[0].getStatus());
        JSONObject scanned = new JSONObject(answer[0].getEncodedMessage());
        assertEquals("https://example.com/q?id=7", scanned.getString("text"));
        assertEquals("QR_CODE", scanned.getString("format"));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        CaptureActivity activity = start(IntentBuilder.buildCapture());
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
