package com.google.zxing.client.android;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Camera preview frames for the capture screen tests, in the 640x480 NV21 form of Robolectric's camera. */
public final class PreviewFrames {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    /** A white frame, or one with the given code drawn in its middle when text is not null. */
    public static byte[] frame(BarcodeFormat format, String text, int codeWidth, int codeHeight) throws Exception {
        // NV21: a full luma plane of 640 * 480 = 307200 bytes, then interleaved chroma, half as
        // many again, 460800 in all.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // Chroma 128 is neutral, so with luma 255 the frame is plain white.
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new MultiFormatWriter().encode(text, format, codeWidth, codeHeight);
            // The code is centred: a 300-wide code starts at (640 - 300) / 2 = 170. The code has
            // to fit within 640x480.
            int left = (WIDTH - code.getWidth()) / 2;
            int top = (HEIGHT - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Only the luma plane is written: dark modules become 0, black.
                        nv21[(top + y) * WIDTH + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    /** Tells the surface view's callbacks, as the system does, that its surface exists and has a size. */
    public static void surfaceReady(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            // surfaceCreated comes before surfaceChanged, in the system's order. The format passed
            // is 0.
            callback.surfaceChanged(holder, 0, WIDTH, HEIGHT);
        }
    }

    public static void show(Camera camera, byte[] frame) {
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
