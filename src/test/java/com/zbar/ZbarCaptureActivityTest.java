package com.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.core.R;
import com.branoro.helper.IntentBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.PreviewFrames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZbarCaptureActivityTest {

    /** A phone whose camera is busy or absent. */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private ActivityController<ZbarCaptureActivity> controller;
    private ZbarCaptureActivity activity;
    private Camera camera;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(ZbarCaptureActivity.class).setup();
        activity = controller.get();
        camera = ReflectionHelpers.getField(activity, "mCamera");
        PreviewFrames.surfaceReady((SurfaceView) ((FrameLayout) activity.findViewById(R.id.cameraPreview)).getChildAt(0));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCodesOfPreviewFramesAndReturnsTheShownOne() throws Exception {
        PreviewFrames.show(camera, PreviewFrames.frame(BarcodeFormat.QR_CODE, "mc://pay?order=88", 300, 300));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_view).getVisibility());
        assertEquals("mc://pay?order=88", text(R.id.result_tv));
        assertEquals("QR_CODE", text(R.id.type_tv));
        assertFalse(shadowOf(camera).isPreviewing());

        activity.findViewById(R.id.cancel_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());
        PreviewFrames.show(camera, PreviewFrames.frame(BarcodeFormat.EAN_13, "6901234567892", 400, 160));
        assertEquals("EAN_13", text(R.id.type_tv));

        activity.findViewById(R.id.ok_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("6901234567892", result.getStringExtra("SCAN_RESULT"));
        assertEquals("EAN_13", result.getStringExtra("SCAN_RESULT_TYPE"));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        PreviewFrames.show(camera, PreviewFrames.frame(null, null, 0, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());
        assertTrue(shadowOf(camera).isPreviewing());

        PreviewFrames.show(camera, PreviewFrames.frame(BarcodeFormat.QR_CODE, "hello", 300, 300));
        assertEquals("hello", text(R.id.result_tv));
    }

    @Test
    public void torchButtonSwitchesTheFlashOnAndOff() {
        View light = activity.findViewById(R.id.light_btn);
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_light_on_selector, shadowOf(light.getBackground()).getCreatedFromResId());

        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_light_off_selector, shadowOf(light.getBackground()).getCreatedFromResId());
    }

    @Test
    public void codeTypeButtonHandsOverToTheOtherCaptureScreen() {
        activity.findViewById(R.id.codetype_btn).performClick();
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntentBuilder.buildCapture().getAction(), next.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterLeavingAndReturningTheScreenScansWithTheCameraAgain() throws Exception {
        activity.findViewById(R.id.light_btn).performClick();
        controller.pause().stop().restart().start().resume();
        assertTrue(shadowOf(camera).isReleased());
        Camera reopened = ReflectionHelpers.getField(activity, "mCamera");
        PreviewFrames.surfaceReady((SurfaceView) ((FrameLayout) activity.findViewById(R.id.cameraPreview)).getChildAt(0));
        assertTrue(shadowOf(reopened).isPreviewing());

        PreviewFrames.show(reopened, PreviewFrames.frame(BarcodeFormat.QR_CODE, "again", 300, 300));
        assertEquals("again", text(R.id.result_tv));
        activity.findViewById(R.id.cancel_btn).performClick();
        assertTrue(shadowOf(reopened).isPreviewing());
        activity.findViewById(R.id.light_btn).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, reopened.getParameters().getFlashMode());
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void withoutACameraTheScreenCloses() {
        assertTrue(activity.isFinishing());
    }
}
