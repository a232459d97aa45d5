/*
 * Checks that with a lock pattern set and enabled, a screen asks for the pattern when it is first
 * shown, does not ask again after a pause and resume, and asks again after the app stops and
 * restarts.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.branoro.bean.RyConfigBean_;
import com.branoro.bean.SettingBean;
import com.branoro.bean.SettingBean_;
import com.branoro.open.AppRun;
import com.branoro.open.activity.MessageSearchActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@BeforeClass
	public static void freshApp() throws Exception {
		AppRun.fresh();
	}

	@Test
	public void thePatternIsAskedOnceEachTimeTheAppComesToTheForeground() {
		Application app = RuntimeEnvironment.getApplication();
		RyConfigBean_.getInstance_(app).getConfiguration().setUserJid("u@host");
		SettingBean setting = SettingBean_.getInstance_(app);
		// These three setting calls together turn the lock on: a stored pattern, marked as set,
		// and enabled.
		setting.setLockPattern("0147");
		setting.setLockPatternSet(true);
		setting.setLockPatternEnable(true);

		ActivityController<MessageSearchActivity_> screen = Robolectric.buildActivity(MessageSearchActivity_.class).setup();
		// getNextStartedActivity removes the intent it returns, so later checks see only
		// activities started after this point.
		assertEquals("com.branoro.action.UnlockActivity", shadowOf(app).getNextStartedActivity().getAction());

		// back from the unlock screen
		screen.pause().resume();
		assertNull(shadowOf(app).getNextStartedActivity());

		// the app went to the background and came back
		screen.pause().stop().restart().start().resume();
		// The full stop and restart cycle is what brings the unlock screen back.
		assertEquals("com.branoro.action.UnlockActivity", shadowOf(app).getNextStartedActivity().getAction());
	}
}
