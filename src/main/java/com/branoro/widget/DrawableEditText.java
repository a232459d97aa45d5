/*
 * An EditText that reports taps on its compound drawables. It keeps its own copy of the four
 * drawables in left, top, right, bottom order, refreshed in the constructors and whenever
 * setCompoundDrawables runs. On each finger lift it tests the touch point against a strip beside
 * each non-null drawable. The first strip hit calls the registered listener with that drawable's
 * index and the drawable, and the touch is then passed on as a cancel.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class DrawableEditText extends EditText {
    /**
     * These values match the positions in the array from getCompoundDrawables and are the position
     * handed to the listener.
     */
    public final static int LeftDrawable = 0;
    public final static int TopDrawable = 1;
    public final static int RightDrawable = 2;
    public final static int BottomDrawable = 3;
    private Rect rBounds;
    private Drawable[] mDrawables;
    private DrawableClickListener mDrawableClickListener;

    public DrawableEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DrawableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableEditText(final Context context) {
        super(context);
        init();
    }

    private void init() {
        // Captured here and again whenever setCompoundDrawables replaces them.
        mDrawables = getCompoundDrawables();
    }

    @Override
    public void setCompoundDrawables(final Drawable left, final Drawable top, final Drawable right,
                                     final Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // Re-reading after super keeps the cached array in step with what is drawn; without this,
        // taps would be tested against the drawables present at construction.
        mDrawables = getCompoundDrawables();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        //如果手指离开屏幕刹那  
        if (event.getAction() == MotionEvent.ACTION_UP && mDrawables != null) {
            // Only ACTION_UP is tested, so a press that starts elsewhere and lifts over a drawable
            // still counts. Each region's size comes from the drawable's bounds, not its intrinsic
            // size.
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            int length = mDrawables.length;

            for (int i = 0; i < length; i++) {
                final Drawable currentDrawable = mDrawables[i];
                if (currentDrawable == null) continue;
                rBounds = currentDrawable.getBounds();

                //左边刷选
                if (i == LeftDrawable) {
                    // The left strip spans from the left padding to padding plus drawable width,
                    // over the padded height. Top and bottom strips span the full padded width, so
                    // they overlap the side strips, and the loop order left, top, right, bottom
                    // decides which fires.
                    if (x >= getPaddingLeft()
                            && x <= rBounds.width() + getPaddingLeft()
                            && y >= getPaddingTop()
                            && y <= (getHeight() - getPaddingBottom())) {
                        callDrawableClickListener(i, currentDrawable);
                        // Turning the lift into a cancel makes the superclass treat the gesture as
                        // aborted rather than as a completed tap, and break stops after the first
                        // hit.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        break;
                    }
                } else if (i == TopDrawable) {
                    //顶部
                    if (x >= getPaddingLeft()
                            && x <= (getWidth() - getPaddingRight())
                            && y >= getPaddingTop()
                            && y <= (getPaddingTop() + rBounds.height())) {
                        callDrawableClickListener(i, currentDrawable);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        break;
                    }
                } else if (i == RightDrawable) {
                    //右边
                    if (x >= (getWidth() - rBounds.width() - getPaddingRight())
                            && x <= (getWidth() - getPaddingRight())
                            && y >= getPaddingTop()
                            && y <= (getHeight() - getPaddingBottom())) {
                        callDrawableClickListener(i, currentDrawable);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        break;
                    }
                } else if (i == BottomDrawable) {
                    //底部
                    if (x >= getPaddingLeft()
                            && x <= (getWidth() - getPaddingRight())
                            && y >= (getHeight() - getPaddingBottom() - rBounds.height())
                            && y <= (getHeight() - getPaddingBottom())) {
                        callDrawableClickListener(i, currentDrawable);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        break;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void callDrawableClickListener(int position, Drawable drawable) {
        if (mDrawableClickListener != null) {
            mDrawableClickListener.onClick(position, drawable);
        }
    }

    public void setOnCompoundDrawableClick(DrawableClickListener mDrawableClickListener) {
        this.mDrawableClickListener = mDrawableClickListener;
    }

    public interface DrawableClickListener {
        void onClick(int position, Drawable drawable);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            mDrawables = null;
            rBounds = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finalize();
    }
}
