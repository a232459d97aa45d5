/*
 * Draws a circular gauge from three fields. The setters store the value or the secondary text and
 * call invalidate, and onDraw repaints the grey track, the blue arc and the centred texts from
 * them. While touch is enabled, a touch's angle round the centre is turned into a value through
 * the same setter.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆形进度条: a ring filled to the current value (0-100), the percentage in the middle and a
 * secondary text under it. When touch is enabled, dragging round the ring sets the value.
 */
public class RadialProgressWidget extends View {

	private static final int MAX_VALUE = 100;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint secondaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringRect = new RectF();

	private int currentValue;
	private String secondaryText;
	private boolean touchEnabled = true;

	public RadialProgressWidget(Context context) {
		this(context, null);
	}

	public RadialProgressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(8 * density);
		ringPaint.setColor(Color.parseColor("#FFE0E0E0"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(8 * density);
		progressPaint.setColor(Color.parseColor("#FF1976D2"));
		textPaint.setColor(Color.parseColor("#FF212121"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(22 * density);
		secondaryTextPaint.setColor(Color.parseColor("#FF616161"));
		secondaryTextPaint.setTextAlign(Paint.Align.CENTER);
		secondaryTextPaint.setTextSize(12 * density);
	}

	public void setCurrentValue(int value) {
		// Clamps to 0..100, so -5 becomes 0 and 150 becomes 100; the sweep and the label in onDraw
		// rely on that range.
		currentValue = Math.max(0, Math.min(MAX_VALUE, value));
		invalidate();
	}

	public void setSecondaryText(String text) {
		secondaryText = text;
		invalidate();
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insets the square by one stroke width per side so the thick line is not clipped: a 300
		// by 200 view at density 2, where the stroke is 16 px, gives a 168 px square at left 66,
		// top 16.
		float inset = ringPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - 2 * inset;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		ringRect.set(left, top, left + size, top + size);
		canvas.drawArc(ringRect, 0, 360, false, ringPaint);
		// Starts at -90 degrees, the top, and sweeps clockwise; a value of 25 sweeps 90 degrees.
		canvas.drawArc(ringRect, -90, 360f * currentValue / MAX_VALUE, false, progressPaint);
		float centerY = getHeight() / 2f;
		canvas.drawText(currentValue + "%", getWidth() / 2f, centerY + textPaint.getTextSize() / 3, textPaint);
		if (secondaryText != null) {
			canvas.drawText(secondaryText, getWidth() / 2f, centerY + textPaint.getTextSize(), secondaryTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return super.onTouchEvent(event);
		}
		// atan2(dx, -dy) measures clockwise from the top, like the arc: a touch right of centre
		// gives 90, and one left of it gives -90, which becomes 270 and then 75.
		double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
		if (angle < 0) {
			angle += 360;
		}
		setCurrentValue((int) Math.round(angle / 360 * MAX_VALUE));
		return true;
	}
}
