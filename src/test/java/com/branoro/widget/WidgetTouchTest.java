/*
 * Drives four widgets with made-up touch events and checks what they report: Sidebar's letter
 * picks and dialog, DrawableEditText's taps on a compound drawable, MideaScrollView's start and
 * stop, and SwitchButton's checked changes. Views are measured and laid out at a fixed size first,
 * because the widgets map touch positions using their size. Listeners append to the shared calls
 * list, so each test checks the whole order of reports as one string. SwitchButton changes state
 * over time, so its tests sleep and idle the main looper until the state settles.
 */
package com.branoro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTouchTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<String>();

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are the same moment, as for a gesture that has just begun.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view would ask for, so touch positions
        // land where the test expects.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void sidebarReportsTheTouchedLetterAndHidesTheDialogOnRelease() {
        Sidebar sidebar = new Sidebar(context);
        TextView dialog = new TextView(context);
        sidebar.setLetter(new String[]{"A", "B", "C", "D"});
        sidebar.setDialog(dialog);
        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChanged(String s) {
                calls.add(s);
            }
        });
        layout(sidebar, 20, 400);

        // Four letters over 400 px give 100 px each; y 250 falls in index 2, C, and the move to
        // 260 stays on C.
        sidebar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 250));
        sidebar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 260));
        assertEquals("C", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        sidebar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 50));
        sidebar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 50));

        // C is reported once although two events fell on it, and the release at 50 adds nothing
        // after A, so only changes of letter are reported.
        assertEquals("[C, A]", calls.toString());
        // Release hides the dialog with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    @Test
    public void drawableEditTextReportsATapOnItsRightDrawable() {
        // as in a layout: android:drawableRight
        DrawableEditText editText = new DrawableEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableRight, "@drawable/ic_device_other").build());
        // The drawable object is kept so the listener can tell that it got the same one back.
        final Drawable clear = editText.getCompoundDrawables()[DrawableEditText.RightDrawable];
        editText.setOnCompoundDrawableClick(new DrawableEditText.DrawableClickListener() {
            @Override
            public void onClick(int position, Drawable drawable) {
                calls.add(position + (drawable == clear ? " clear" : " other"));
            }
        });
        layout(editText, 300, 60);

        // x 100 is clear of the right drawable, so no click is reported.
        editText.onTouchEvent(touch(MotionEvent.ACTION_UP, 100, 30));
        // This tap is 10 px inside the right padding edge, within the drawable at the right end.
        editText.onTouchEvent(touch(MotionEvent.ACTION_UP, 300 - editText.getPaddingRight() - 10, 30));

        assertEquals("[" + DrawableEditText.RightDrawable + " clear]", calls.toString());

        // moved to the left later: a tap there is reported, one on the right no more
        calls.clear();
        // The same drawable moves to the left slot: the right-side tap now reports nothing, and
        // the left-side tap reports LeftDrawable.
        editText.setCompoundDrawables(clear, null, null, null);
        editText.onTouchEvent(touch(MotionEvent.ACTION_UP, 300 - editText.getPaddingRight() - 10, 30));
        editText.onTouchEvent(touch(MotionEvent.ACTION_UP, editText.getPaddingLeft() + 10, 30));
        assertEquals("[" + DrawableEditText.LeftDrawable + " clear]", calls.toString());
    }

    @Test
    public void scrollViewReportsStartOnReleaseAndStopOnceTheScrollRests() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MideaScrollView scrollView = new MideaScrollView(activity);
        activity.setContentView(scrollView);
        scrollView.setOnScrollListener(new MideaScrollView.OnScrollListener() {
            @Override
            public void onScrollStopped() {
                calls.add("stop");
            }

            @Override
            public void onScrollStart() {
                calls.add("start");
            }
        });

        scrollView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        scrollView.onTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        // Start is reported on release, with no stop yet.
        assertEquals("[start]", calls.toString());

        // Stop arrives only after the main looper has run 100 ms of posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[start, stop]", calls.toString());
    }

    @Test
    public void switchButtonTurnsOnWhenTappedAndTellsItsListener() throws InterruptedException {
        SwitchButton button = new SwitchButton(context);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                calls.add("checked " + isChecked);
            }
        });
        layout(button, 100, 40);

        button.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20));
        button.onTouchEvent(touch(MotionEvent.ACTION_UP, 20, 20));
        // The change may complete later, so the test waits up to 200 rounds of 10 ms, idling the
        // main looper each round.
        for (int i = 0; i < 200 && !button.isChecked(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(button.isChecked());
        assertEquals("[checked true]", calls.toString());
    }

    /**
     * Waits up to 2 s for the wanted state, then 100 ms more and one idle, so trailing work ends
     * before the test checks state or acts again.
     */
    private static void settle(SwitchButton button, boolean checked) throws InterruptedException {
        for (int i = 0; i < 200 && button.isChecked() != checked; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchButtonStartsAsItsLayoutSaysAndTellsOnlyChangesAlsoAfterACancelledTouch()
            throws InterruptedException {
        // as in a layout: android:checked="true"
        SwitchButton button = new SwitchButton(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.checked, "true").build());
        layout(button, 100, 40);
        // Draws once so the widget paints its starting state.
        button.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
        settle(button, true);
        assertTrue(button.isChecked());

        // The listener is set after settling, so the starting state never reaches it.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                calls.add("checked " + isChecked);
            }
        });
        // The button is already true, so setting true again is no change and adds nothing to
        // calls.
        button.setChecked(true);
        settle(button, true);
        // a parent that takes over the gesture cancels it
        button.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 80, 20));
        // A down at x 80 followed by a cancel must not toggle the button.
        button.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 80, 20));
        button.setChecked(false);
        settle(button, false);

        assertFalse(button.isChecked());
        // Only the change to false is reported.
        assertEquals("[checked false]", calls.toString());
    }
}
