/*
 * Draws an on/off switch as a rounded track with a circular thumb, whose centre mCurrentX sets
 * both the thumb's place and the track's colours. Touches, setChecked and setSilentChecked pick a
 * target side and start a thread running run, which steps mCurrentX toward that side and posts
 * messages to a Handler on the UI thread. Step messages only repaint; the final one commits the
 * checked state through CompoundButton and, for the non-silent directions, tells the listener when
 * the state changes. Until the first onDraw, checked requests are only recorded.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton implements Runnable {
	private static final String TAG = SwitchButton.class.getSimpleName();

	/**
	 * Message codes shared by run and the handler: N only repaints, L and R finish a move and
	 * notify the listener on a change, and the S_ variants finish it without notifying.
	 */
	private static final int DIRECTION_N = -1;
	private static final int DIRECTION_L = -2;
	private static final int DIRECTION_R = -3;
	private static final int DIRECTION_S_L = -4;
	private static final int DIRECTION_S_R = -5;

	Paint mPaint = new Paint();

	int mDirection;
	int mCurrentX;
	int mCurrentY;

	int mHeight;
	int mWidth;
	int mRadius;
	int mStroke;

	/**
	 * True from touch-down until release or cancel; while set, run stops stepping, so a new touch
	 * halts a running animation.
	 */
	boolean mTouch = false;
	int mDownX;

	private int mSmoothTime;

	boolean mAlreadyLoaded = false;
	// No initializer: it would run after CompoundButton's constructor has called setChecked with the
	// layout's checked attribute, and undo what that recorded.
	boolean mTempCheck;

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mWidth = getWidth();
		mHeight = getHeight();
		mRadius = mHeight / 2;
		mStroke = 5;// 线的宽度

		RectF rect = new RectF(mStroke, mStroke, mWidth - mStroke, mHeight
				- mStroke);
		int cx = mCurrentX;// 当前圆心横坐标
		// Keeps the thumb inside the track: for width 100 and height 40, cx stays within 20..80
		// even if mCurrentX overshoots or the finger leaves the view.
		if (cx < mHeight / 2) {
			cx = mHeight / 2;
		} else if (cx > mWidth - mHeight / 2) {
			cx = mWidth - mHeight / 2;
		}
		int cy = mHeight / 2;// 默认圆心纵坐标
		int cr = mHeight / 2 - mStroke;// 默认圆心半径

		// Goes from 0 with the thumb at the left to 1 at the right; width 100, height 40 and cx 50
		// give 0.5, a fill of rgb(153, 230, 153) and a border grey of 185.
		float percent = (float) (cx - mRadius) / (mWidth - mRadius * 2);
		int r = 255 - (int) (percent * 205);
		int g = 255 - (int) (percent * 50);
		int b = 255 - (int) (percent * 205);
		int fillColor = Color.rgb(r, g, b);

		r = 204 - (int) (percent * 39);
		g = 204 - (int) (percent * 39);
		b = 204 - (int) (percent * 39);
		int borderColor = Color.rgb(r, g, b);

		mPaint.setColor(borderColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStroke);
		canvas.drawRoundRect(rect, mRadius, mRadius, mPaint);

		mPaint.setColor(fillColor);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rect, mRadius, mRadius, mPaint);

		mPaint.setColor(borderColor);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(cx, cy, cr, mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, cr, mPaint);

		// A state recorded as checked before the first draw slides right in the silent direction,
		// so the listener isn't called for the initial state.
		if (mTempCheck && !mAlreadyLoaded) {
			smoothToSide(DIRECTION_S_R);
		}
		mAlreadyLoaded = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return true;
		}

		// A release within the touch slop of the touch-down point is a tap and toggles the state; a
		// drag snaps to the side where the finger is released.
		mCurrentX = (int) event.getX();
		mCurrentY = (int) event.getY();

		// ACTION_MOVE has no case: it only updates mCurrentX, and the invalidate below repaints,
		// so the thumb follows the finger.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mSmoothTime = 10;
			mTouch = true;
			mDownX = mCurrentX;
			break;
		case MotionEvent.ACTION_UP:
			mTouch = false;
			int lastX = (int) event.getX();
			if (Math.abs(lastX - mDownX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// A tap flips the state: a checked switch slides left, an unchecked one right.
				int to = isChecked() ? DIRECTION_L : DIRECTION_R;
				smoothToSide(to);
			} else {
				// After a drag the thumb snaps to the half it is released over; a release at x 60
				// in a view 100 wide goes right.
				smoothToSide(mCurrentX < getWidth() / 2 ? DIRECTION_L : DIRECTION_R);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouch = false;
			smoothToSide(isChecked() ? DIRECTION_S_R : DIRECTION_S_L);
			break;
		}

		invalidate();
		return true;
	}

	public void setChecked(boolean checked) {
		if (mAlreadyLoaded) {
			smoothToSide(checked ? DIRECTION_R : DIRECTION_L);
		} else {
			mTempCheck = checked;
		}
	}

	public void setSilentChecked(boolean checked) {
		if (mAlreadyLoaded) {
			// Same as setChecked, but the silent directions commit the state without calling the
			// listener.
			smoothToSide(checked ? DIRECTION_S_R : DIRECTION_S_L);
		} else {
			mTempCheck = checked;
		}
	}

	/**
	 * Each call starts a new thread; run is synchronized, so calls in quick succession animate one
	 * after another, each toward the latest direction.
	 */
	private void smoothToSide(int direction) {
		mDirection = direction;
		new Thread(this).start();
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public synchronized void run() {
		while (!mTouch) {
			SystemClock.sleep(mSmoothTime);
			// A fiftieth of the width, at least 1 pixel: a view 100 wide and 40 high moves 2
			// pixels a step, 30 steps from end to end.
			int dstep = getWidth() / 50;
			if (dstep <= 0) {
				dstep = 1;
			}
			switch (mDirection) {
			case DIRECTION_S_R:
			case DIRECTION_R:
				if (mCurrentX < getWidth() - getHeight() / 2) {
					mCurrentX += dstep;
					handler.sendEmptyMessage(DIRECTION_N);
				} else {
					// The direction itself is posted as the last message, so the handler knows
					// which state to commit.
					handler.sendEmptyMessage(mDirection);
					return;
				}
				break;
			case DIRECTION_S_L:
			case DIRECTION_L:
				if (mCurrentX > getHeight() / 2) {
					mCurrentX -= dstep;
					handler.sendEmptyMessage(DIRECTION_N);
				} else {
					handler.sendEmptyMessage(mDirection);
					return;
				}
				break;
			}
			mSmoothTime = 0;
		}
	}

	/**
	 * The handler runs on the thread that created the view, so the listener calls and
	 * super.setChecked happen on the UI thread. Calling super skips this class's setChecked and
	 * avoids starting another animation. The listener hears only a change of the state.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIRECTION_L:
				if (mOnCheckedChangeListener != null && isChecked()) {
					mOnCheckedChangeListener.onCheckedChanged(
							SwitchButton.this, false);
				}
				SwitchButton.super.setChecked(false);
				break;
			case DIRECTION_R:
				if (mOnCheckedChangeListener != null && !isChecked()) {
					mOnCheckedChangeListener.onCheckedChanged(
							SwitchButton.this, true);
				}
				SwitchButton.super.setChecked(true);
				break;
			case DIRECTION_S_L:
				SwitchButton.super.setChecked(false);
				break;
			case DIRECTION_S_R:
				SwitchButton.super.setChecked(true);
				break;
			case DIRECTION_N:
				invalidate();
				break;
			}
		}

	};
}
