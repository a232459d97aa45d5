package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.bean.SettingBean;
import com.branoro.bean.SettingBean_;
import com.branoro.core.R;
import com.branoro.plugin.MideaCommonPlugin;

/**
 * [手势解锁]<br/>
 * The finger is drawn across the nine cells; the cells it crosses, as their numbers 0 to 8 in
 * order, must equal the pattern that SettingBean stores. Answers "lock" "1" when they do; after
 * five wrong patterns it answers "0" and the password has to be given instead. While no pattern is
 * set, the first one drawn is stored as the pattern.
 */
public class UnlockActivity extends BaseActivity {

    /**
     * After this many wrong patterns in a row, the password is asked for instead.
     */
    private static final int MAX_TRIES = 5;

    private SettingBean settingBean;
    private ViewGroup patternGrid;
    private TextView tipsTv;
    /**
     * One digit per crossed cell, 0 to 8, in the order crossed; e.g. the top row left to right
     * gives "012".
     */
    private StringBuilder mPattern = new StringBuilder();
    /**
     * Only this instance keeps the count; a new instance of the screen starts again at zero.
     */
    private int mTries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        settingBean = SettingBean_.getInstance_(this);
        tipsTv = (TextView) findViewById(R.id.unlock_tips_tv);
        patternGrid = (ViewGroup) findViewById(R.id.pattern_grid);
        patternGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, move and up events all test every cell; a selected cell is skipped, so
                // each cell joins the pattern at most once. Cell bounds are in the grid's
                // coordinates, the same as the event's, because the listener is on the grid.
                for (int i = 0; i < patternGrid.getChildCount(); i++) {
                    View cell = patternGrid.getChildAt(i);
                    if (!cell.isSelected() && event.getX() >= cell.getLeft() && event.getX() < cell.getRight()
                            && event.getY() >= cell.getTop() && event.getY() < cell.getBottom()) {
                        cell.setSelected(true);
                        mPattern.append(i);
                    }
                }
                // The pattern is judged when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    check();
                }
                // Consuming the down event is what keeps move and up events coming to this
                // listener.
                return true;
            }
        });
    }

    private void check() {
        // A lift that crossed no cell is ignored and does not count as a try.
        if (mPattern.length() == 0) {
            return;
        }
        // With no stored pattern, the one just drawn is stored, so the comparison below matches
        // and answers "1".
        if (!settingBean.isLockPatternSet()) {
            settingBean.setLockPattern(mPattern.toString());
            settingBean.setLockPatternSet(true);
        }
        if (mPattern.toString().equals(settingBean.getLockPattern())) {
            answer("1");
            return;
        }
        // E.g. after the third wrong pattern the tip says 2 tries are left; the fifth ends the
        // screen with "0".
        mTries++;
        if (mTries >= MAX_TRIES) {
            settingBean.setVerifyPwdPattern(true);
            answer("0");
            return;
        }
        tipsTv.setText(getString(R.string.unlock_pattern_wrong, MAX_TRIES - mTries));
        // Clears the drawn pattern and the selected cells for the next try.
        mPattern.setLength(0);
        for (int i = 0; i < patternGrid.getChildCount(); i++) {
            patternGrid.getChildAt(i).setSelected(false);
        }
    }

    private void answer(String lock) {
        Intent data = new Intent();
        data.putExtra(MideaCommonPlugin.EXTRA_LOCK, lock);
        setResult(RESULT_OK, data);
        finish();
    }
}
