/*
 * Drives each screen that plugin actions open under Robolectric: it builds the screen's intent,
 * opens it through AppRun and acts on its views. The pattern tests share the draw helper, which
 * feeds the grid a touch gesture through chosen cells. Tests that wait on background work poll
 * with short sleeps and Bridge.idle until a result appears or 200 rounds pass. AppRun.fresh runs
 * before the class and after each test, so each test starts after the same reset.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.bean.SettingBean;
import com.branoro.bean.SettingBean_;
import com.branoro.core.R;
import com.branoro.helper.IntentBuilder;
import com.branoro.model.ModuleInfo;
import com.branoro.open.AppRun;
import com.branoro.plugin.Bridge;
import com.branoro.plugin.MideaCommonPluginTest;
import com.branoro.widget.SwitchButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that plugin actions open: module chooser, settings, about, my info, pattern unlock. */
@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest {

    @BeforeClass
    public static void freshApp() throws Exception {
        AppRun.fresh();
    }

    @After
    public void freshNext() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void moduleChooserReturnsTheModuleTapped() throws Exception {
        Bridge.signIn("secret");
        MideaCommonPluginTest.storeModule("com.branoro.mail", "Mail");
        Activity chooser = AppRun.open(IntentBuilder.buildModuleChooser(false, null));
        ListView list = (ListView) chooser.findViewById(R.id.module_list);
        int mail = 0;
        // Stops at the first item equal to the string Mail; if no item is, getItem past the end
        // throws and the test fails there.
        while (!"Mail".equals(list.getAdapter().getItem(mail))) {
            mail++;
        }
        // The item's position is passed as both the position and the id, with no view.
        list.performItemClick(null, mail, mail);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chosen module comes back as a serializable extra named widgetInfo.
        ModuleInfo chosen = (ModuleInfo) shadowOf(chooser).getResultIntent().getSerializableExtra("widgetInfo");
        assertEquals("com.branoro.mail", chosen.getIdentifier());
    }

    @Test
    public void settingsSwitchSavesItsSetting() throws Exception {
        Bridge.signIn("secret");
        SettingBean setting = SettingBean_.getInstance_(RuntimeEnvironment.getApplication());
        Activity settings = AppRun.open(IntentBuilder.buildSetting());
        View root = settings.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so this line also needs the window
        // to be laid out by now.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        AppRun.settle();
        SwitchButton notify = (SwitchButton) settings.findViewById(R.id.notify_switch);
        assertTrue(notify.isChecked());
        notify.performClick();
        // Runs up to 200 rounds of 10 ms, about two seconds of sleep, and ends early once the
        // setting reads false.
        for (int i = 0; i < 200 && setting.isNotifyMessageEnable(); i++) {
            SystemClock.sleep(10);
            Bridge.idle();
        }
        assertFalse(setting.isNotifyMessageEnable());
    }

    @Test
    public void aboutShowsTheVersionAndMyInfoTheUser() throws Exception {
        Activity about = AppRun.open(IntentBuilder.buildSettingAbout());
        assertEquals("Version 1.0.1", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        Bridge.signIn("secret");
        Activity myInfo = AppRun.open(IntentBuilder.buildMyInfo());
        assertEquals("Alice Liu", ((TextView) myInfo.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("openRole", ((TextView) myInfo.findViewById(R.id.uid_tv)).getText().toString());
    }

    /**
     * Sends a down event at the first cell's centre, a move at each later cell's centre and an up
     * at the last one, all with one timestamp; the coordinates come from each cell's position
     * within the grid. At least one cell is required, since the up event reads the last entry.
     */
    private static void draw(ViewGroup grid, int... cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            View cell = grid.getChildAt(cells[i]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
        }
        View last = grid.getChildAt(cells[cells.length - 1]);
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, last.getLeft() + last.getWidth() / 2f, last.getTop() + last.getHeight() / 2f, 0));
    }

    @Test
    public void lockSwitchSetsThePatternFirstDrawnThatAuthPasswordThenAsks() throws Exception {
        Bridge.signIn("secret");
        Activity settings = AppRun.open(IntentBuilder.buildSetting());
        View root = settings.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        settings.findViewById(R.id.lock_pattern_switch).performClick();
        Intent asked = null;
        // Polls in the same way until the settings screen has started its next activity; asked
        // stays null if all 200 rounds pass.
        for (int i = 0; i < 200 && asked == null; i++) {
            SystemClock.sleep(10);
            Bridge.idle();
            asked = shadowOf(settings).getNextStartedActivity();
        }
        Activity unlock = AppRun.open(asked);
        // The first pattern drawn after the switch is turned on is stored, and the screen reports
        // lock 1.
        draw((ViewGroup) unlock.findViewById(R.id.pattern_grid), 0, 1, 2, 5);
        assertEquals("1", shadowOf(unlock).getResultIntent().getStringExtra("lock"));

        Bridge bridge = new Bridge();
        // An authPassword call through the bridge opens the unlock screen for a result, and
        // drawing the same cells must finish it.
        bridge.exec("MideaCommon", "authPassword", "[]");
        unlock = AppRun.open(shadowOf(bridge.activity).peekNextStartedActivityForResult().intent);
        draw((ViewGroup) unlock.findViewById(R.id.pattern_grid), 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        bridge.answer(Activity.RESULT_OK, shadowOf(unlock).getResultIntent());
        // The answer reaches the page as a callback carrying 1.
        assertEquals("cordova.callbackFromNative(\"MideaCommon0\",true,\"1\",false);", bridge.lastAnswer());
    }

    @Test
    public void unlockGivesUpAfterFiveWrongPatterns() throws Exception {
        Bridge.signIn("secret");
        SettingBean setting = SettingBean_.getInstance_(RuntimeEnvironment.getApplication());
        setting.setLockPattern("0125");
        setting.setLockPatternSet(true);
        Activity unlock = AppRun.open(IntentBuilder.buildUnlock());
        ViewGroup grid = (ViewGroup) unlock.findViewById(R.id.pattern_grid);
        // Four wrong tries leave the screen open with one try left, so the fifth try is the last
        // one allowed.
        for (int i = 0; i < 4; i++) {
            draw(grid, 0, 3, 6);
        }
        assertFalse(unlock.isFinishing());
        assertEquals("Wrong pattern, 1 tries left", ((TextView) unlock.findViewById(R.id.unlock_tips_tv)).getText().toString());
        draw(grid, 0, 3, 6);
        // After the fifth wrong try the result is lock 0 and the five-tries flag is set.
        assertEquals("0", shadowOf(unlock).getResultIntent().getStringExtra("lock"));
        assertTrue(setting.isVerifyPwdPattern5Times());
    }
}
