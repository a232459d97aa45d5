package com.zenberix.scanditsdk.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.zenberix.scanditsdk.ScanditSDKScanState;

/**
 * A view of the picker's overlay that follows the scan state, with the drawing helpers its parts
 * share.
 */
public abstract class ScanditSDKView extends View {

	public ScanditSDKView(Context context) {
		super(context);
	}

	/**
	 * Called with the scan state after each camera frame.
	 */
	public abstract void didUpdateStatus(ScanditSDKScanState scanState);

	public abstract void resetGUI();

	/**
	 * An ARGB colour from components between 0 and 1.
	 */
	public int getColor(float r, float g, float b, float alpha) {
		return Color.argb(clamp(alpha), clamp(r), clamp(g), clamp(b));
	}

	private static int clamp(float component) {
		// The cast truncates: 0.5 gives 127, 1.2 gives 306 clamped to 255, and -0.1 gives -25
		// clamped to 0.
		return Math.max(0, Math.min(255, (int) (component * 255)));
	}

	/**
	 * A rectangle from (x0, y0) to (x1, y1): filled, or outlined with lines strokeWidth wide.
	 */
	public void drawRectangle(int x0, int y0, int x1, int y1, int strokeWidth, int color, boolean filled, Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
		// In STROKE style a width of 0 draws a hairline one pixel wide.
		paint.setStrokeWidth(strokeWidth);
		canvas.drawRect(x0, y0, x1, y1, paint);
	}

	/**
	 * Lines through the points x0, y0, x1, y1, ..., back to the first point when closed.
	 */
	public void drawPath(int[] points, int strokeWidth, int color, boolean closed, boolean antiAlias, Canvas canvas) {
		Path path = new Path();
		// points needs at least two values; a shorter array throws on the first index.
		path.moveTo(points[0], points[1]);
		// Stops at the last complete pair, so an odd trailing value is ignored.
		for (int i = 2; i + 1 < points.length; i += 2) {
			path.lineTo(points[i], points[i + 1]);
		}
		if (closed) {
			path.close();
		}
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(antiAlias);
		canvas.drawPath(path, paint);
	}

	/**
	 * The bitmap scaled into the given rectangle, smoothed when filter is set.
	 */
	public void drawBitmap(Bitmap bitmap, int x, int y, int width, int height, boolean filter, Canvas canvas) {
		Paint paint = new Paint();
		paint.setFilterBitmap(filter);
		// A null source rectangle takes the whole bitmap, scaled to width by height.
		canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), paint);
	}
}
