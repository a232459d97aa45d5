/*
 * Stand-in: the zxing scanner app's CameraManager (part of an app, not a library). It gives the
 * framing rectangle, the square in the middle of the screen where a code is to be held.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class CameraManager {
    private final Context context;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** A centred square, 5/8 of the screen's shorter side. */
    public Rect getFramingRect() {
        // No clamping here. zxing's keeps each side within fixed limits.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
