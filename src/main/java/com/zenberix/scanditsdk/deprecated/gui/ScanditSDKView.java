package com.zenberix.scanditsdk.deprecated.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenberix.scanditsdk.LegacyPortraitScanditSDKBarcodePicker;

/**
 * A view of the legacy picker's overlay. The legacy picker shows the camera image unrotated in a
 * landscape view and lays its overlay out turned a quarter turn, so that it reads upright on a
 * phone held in portrait: a point (x, y) of that layout lies at (y, height - x) in the view, as
 * the overlay's touch handling expects.
 */
public abstract class ScanditSDKView extends com.zenberix.scanditsdk.gui.ScanditSDKView {

	protected LegacyPortraitScanditSDKBarcodePicker mBarcodePicker;

	// Whether the picker's camera is running, and whether it has delivered a frame since it started.
	private boolean mCameraRunning = false;
	private boolean mCameraInitialized = false;

	public ScanditSDKView(Context context, LegacyPortraitScanditSDKBarcodePicker barcodePicker) {
		super(context);
		mBarcodePicker = barcodePicker;
	}

	public void setCameraRunning(boolean running) {
		mCameraRunning = running;
	}

	public boolean isCameraInitialized() {
		return mCameraInitialized;
	}

	public void setCameraInitialized(boolean initialized) {
		mCameraInitialized = initialized;
	}

	/**
	 * Turns the canvas into the layout's frame, in which the subclasses then draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The base view draws first, in view coordinates. Subclasses draw after this returns, in
		// the turned frame.
		super.onDraw(canvas);
		// Translate then rotate by -90, so a layout point (x, y) lands at (y, height - x). With a
		// height of 800, (100, 50) is drawn at (50, 700).
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
	}

	/**
	 * A line of text centred on (x, y).
	 */
	public void drawText(String text, int x, int y, int fontSize, int color, boolean bold, Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(color);
		// fontSize is in pixels, as Paint takes it.
		paint.setTextSize(fontSize);
		paint.setFakeBoldText(bold);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Shifting by half of ascent plus descent puts the middle of the glyphs at y, not the
		// baseline. An ascent of -20 and a descent of 5 lower the baseline by 7.5.
		canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2, paint);
	}
}
