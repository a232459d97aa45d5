/*
 * Stand-in for the swipe library's SwipeLayout: a frame whose last child (the surface) slides
 * left under a horizontal drag to show the first child (the bottom view, at the right edge);
 * released past half of the bottom view's width it stays open, else it closes.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Slides the last child left under a horizontal drag to show the first child, clamped between zero
 * and its width; release snaps open past half that width, else closed. The library layout drags
 * with ViewDragHelper and supports several drag edges; this stub has only this one.
 */
public class SwipeLayout extends FrameLayout {

	/**
	 * The library's listener also reports drag start, position updates and hand release, and
	 * listeners are added there rather than set, so this stub holds just one.
	 */
	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private SwipeListener mListener;
	private boolean mOpen;
	private float mDownX;
	private float mDownY;
	private float mStartOffset;
	private boolean mDragging;
	private final int mTouchSlop;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListener(SwipeListener listener) {
		mListener = listener;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void open(boolean smooth) {
		moveSurface(-getBottomWidth(), smooth);
		if (!mOpen) {
			mOpen = true;
			if (mListener != null) {
				mListener.onOpen(this);
			}
		}
	}

	public void close(boolean smooth) {
		moveSurface(0, smooth);
		if (mOpen) {
			mOpen = false;
			if (mListener != null) {
				mListener.onClose(this);
			}
		}
	}

	private View getSurfaceView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private int getBottomWidth() {
		return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
	}

	private void moveSurface(float offset, boolean smooth) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		surface.animate().cancel();
		if (smooth) {
			surface.animate().translationX(offset).setDuration(150).start();
		} else {
			surface.setTranslationX(offset);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mDragging = false;
			View surface = getSurfaceView();
			mStartOffset = surface == null ? 0 : surface.getTranslationX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View surface = getSurfaceView();
		if (surface == null || getBottomWidth() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			float offset = mStartOffset + event.getX() - mDownX;
			surface.setTranslationX(Math.max(-getBottomWidth(), Math.min(0, offset)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (-surface.getTranslationX() > getBottomWidth() / 2f) {
				open(true);
			} else {
				close(true);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
