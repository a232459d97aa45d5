/*
 * A ScrollView that detects when scrolling ends by polling. Lifting the finger starts a task that
 * records scrollY and re-checks it every checkInterval milliseconds. While the value keeps
 * changing the task re-posts itself, and once two samples match it reports a stop. Raw scroll
 * changes go to a second listener, and helpers tell whether the view is at top, at bottom, or
 * showing a child.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.branoro.common.log.FxLog;

public class MideaScrollView extends ScrollView {
    private static final String TAG = MideaScrollView.class.getSimpleName();
    private OnScrollListener onScrollListener;

    /**
     * Last sampled scrollY, written by startScrollerTask and by the polling task.
     */
    private int initialPosition;

    private int checkInterval = 100;

    private Runnable scrollerTask;

    public MideaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MideaScrollView(Context context) {
        this(context, null);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    void init() {
        scrollerTask = new Runnable() {

            @Override
            public void run() {
                int newPosition = getScrollY();
                // Equal samples 100 ms apart mean the motion has ended; nothing is re-posted, so
                // polling stops here.
                if (initialPosition - newPosition == 0) {// has stopped
                    FxLog.i(TAG, "stopScrollerTask~~~~~");
                    if (onScrollListener != null) {
                        onScrollListener.onScrollStopped();
                    }
                } else {// is scrolling
                    initialPosition = getScrollY();
                    MideaScrollView.this.postDelayed(scrollerTask, checkInterval);
                }
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    public void startScrollerTask() {
        FxLog.i(TAG, "startScrollerTask~~~~~");
        initialPosition = getScrollY();
        MideaScrollView.this.postDelayed(scrollerTask, checkInterval);
        // onScrollStart fires on every finger lift, even when the view is not moving; a stop
        // follows after one interval if scrollY holds still.
        if (onScrollListener != null) {
            onScrollListener.onScrollStart();
        }
    }

    public interface OnScrollListener {
        /**
         * stopping only
         */
        public void onScrollStopped();

        /**
         * Scrolling only
         */
        public void onScrollStart();
    }

    private OnScrollChangedListener onScrollChangedListener;

    public interface OnScrollChangedListener {
        public void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    public void setOnScrollChangedListener(final OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(x, y, oldX, oldY);
        }
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    public boolean isAtBottom() {
        // Needs at least one child. The bottom offset is the last child's bottom plus bottom
        // padding minus view height: bottom 2000, padding 0 and height 800 give 1200, and only an
        // exact match counts.
        return getScrollY() == getChildAt(getChildCount() - 1).getBottom()
                + getPaddingBottom() - getHeight();
    }

    public boolean isChildVisible(View child) {
        if (child == null) return false;

        Rect scrollBounds = new Rect();
        this.getHitRect(scrollBounds);
        // The hit rect serves only as a buffer: getLocalVisibleRect overwrites it with the child's
        // visible part and returns whether any part is visible.
        return child.getLocalVisibleRect(scrollBounds);
    }
}
