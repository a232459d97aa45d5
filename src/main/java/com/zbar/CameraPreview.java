/*
 * The camera, the frame callback and the focus callback are handed in at construction and kept for
 * the view's life. The surface holder drives them: it binds the preview display when the surface
 * is created, and it does the full restart in surfaceChanged, once the surface size is known.
 */
package com.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.branoro.common.log.FxLog;

/**
 * Surface that shows the camera preview of ZbarCaptureActivity: once the surface has its size,
 * the preview runs on it in portrait, each frame goes to the preview callback and autofocus starts.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private PreviewCallback previewCallback;
    private AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, PreviewCallback previewCb, AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        // Registers this view for its own surface events; nothing reaches the camera until
        // surfaceCreated runs.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Stops first, so the display and orientation are not changed while a preview runs; a
            // failure here, for example when no preview has started yet, is only logged.
            mCamera.stopPreview();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
        try {
            // All steps share one try, so a failing step is logged and the steps after it are
            // skipped.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
