/*
 * A vertical letter index. Letters set through setLetter are drawn centred in equal rows, with the
 * touched row highlighted. Touching or dragging maps the y position to a row. Each change of row
 * notifies the listener and shows the letter in an optional dialog TextView, which lifting the
 * finger hides again.
 */
package com.branoro.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branoro.core.R;

public class Sidebar extends View {
    private Paint mPaint = new Paint();
    private TextView mDialog;
    private int singleHeight;
    /**
     * Index of the touched row, or -1 while no touch is in progress.
     */
    private int choose = -1;
    private String[] letter = new String[0];

    public Sidebar(Context context) {
        super(context);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLetter(final String[] letter) {
        this.letter = letter;
        invalidate();
    }

    public void setDialog(final TextView mDialog) {
        this.mDialog = mDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getMeasuredHeight();
        if (letter.length > 0) {
            // Integer division: a height of 520 with 26 letters gives rows of 20 pixels; with no
            // letters the whole height is one row.
            singleHeight = height / letter.length;
        } else {
            singleHeight = height;
        }
        final Resources res = getResources();
        int selectTextColor = res.getColor(R.color.blue);
        float textSize =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, res.getDisplayMetrics());
        if (letter.length > 0) {
            for (int i = 0; i < letter.length; i++) {
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mPaint.setAntiAlias(true);
                // Paint settings are applied anew for each letter because the reset at the end of
                // each pass clears the previous letter's highlight colour and bold.
                mPaint.setColor(0xff7b7b7b);
                mPaint.setTextSize(textSize);
                if (choose != -1) {
                    if (choose == i) {
                        mPaint.setColor(selectTextColor);
                        mPaint.setFakeBoldText(true);
                    }
                }
                float xPos = (getWidth() - mPaint.measureText(letter[i])) / 2f;
                // The text baseline sits at the bottom of its row: with 20-pixel rows, letter 0 is
                // drawn at y 20 and letter 25 at y 520.
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(letter[i], xPos, yPos, mPaint);
                mPaint.reset();
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letter.length > 0) {
            final int action = event.getAction();
            final int oldChoose = choose;
            final float y = event.getY();
            // The row index comes from the touch fraction: y 105 on a 520-pixel view with 26
            // letters gives 5.25, truncated to 5. A y just above the top, such as -10, gives -0.5,
            // which also truncates to 0.
            final int index = (int) (y / getHeight() * letter.length);

            switch (action) {
                case MotionEvent.ACTION_UP:
                    choose = -1;
                    setBackgroundColor(Color.TRANSPARENT);
                    invalidate();
                    if (mDialog != null) mDialog.setVisibility(View.INVISIBLE);
                    break;

                default:
                    setBackgroundColor(Color.TRANSPARENT);
                    // Callbacks fire only when the row changes, so dragging within one row
                    // notifies once. An out-of-range index still becomes choose, but it notifies
                    // no one and highlights nothing.
                    if (index != oldChoose) {
                        if (index >= 0 && index < letter.length) {

                            if (onTouchingChangedListener != null) {
                                onTouchingChangedListener.onTouchingChanged(letter[index]);
                            }
                            if (mDialog != null) {
                                mDialog.setText(letter[index]);
                                mDialog.setVisibility(View.VISIBLE);
                            }
                        }
                        choose = index;
                        invalidate();
                    }
                    break;
            }
        }
        // Returning true claims every touch stream, even when no letters are set.
        return true;
    }

    private OnTouchingChangedListener onTouchingChangedListener;

    public interface OnTouchingChangedListener {
        public void onTouchingChanged(String s);
    }

    public void setOnTouchingChangedListener(
            final OnTouchingChangedListener onTouchingChangedListener
    ) {
        this.onTouchingChangedListener = onTouchingChangedListener;
    }

}
