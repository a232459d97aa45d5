/*
 * Checks that SettingBean values read back only once a user jid is set, and that
 * PatternBean.checkAndStartUnlockActivity starts the unlock screen when a lock pattern is on. With
 * the jid cleared, the lock is still read under sys_last_login_uid. A Filter that returns true for
 * a class name keeps the unlock screen from starting.
 */
package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingBeanTest {

    @Test
    public void settingsAndThePatternCheckReadBackWhatWasSet() {
        final Application app = RuntimeEnvironment.getApplication();
        RyConfiguration configuration = RyConfigBean_.getInstance_(app).getConfiguration();
        SettingBean setting = SettingBean_.getInstance_(app);
        // A filter that returns false for every class name, so no screen is exempt from the lock
        // check.
        PatternBean.Filter noScreenSkips = new PatternBean.Filter() {
            @Override
            public boolean apply(String className) {
                return false;
            }
        };

        // before sign-in nothing is kept and no lock is asked for
        setting.setLockPatternEnable(true);
        assertFalse(setting.isLockPatternEnable());
        assertFalse(PatternBean_.getInstance_(app).checkAndStartUnlockActivity(noScreenSkips));

        // The settings below are stored once the jid is set; before it, the enable flag above read
        // back false.
        configuration.setUserJid("u@host");
        setting.setLockPattern("0147");
        setting.setLockPatternSet(true);
        setting.setLockPatternEnable(true);
        setting.setMessageVoice(false);
        // Adds the address to the do-not-disturb set, and isDisturb reports whether it is a
        // member.
        setting.addDistuibSet("x@host");
        assertEquals("0147", setting.getLockPattern());
        // Message notifications are never set in this test, so true is their default.
        assertTrue(setting.isNotifyMessageEnable());
        assertFalse(setting.isMessageVoiceEnable());
        assertTrue(setting.isDisturb("x@host"));
        setting.removeDistuibSet("x@host");
        assertFalse(setting.isDisturb("x@host"));

        // the lock is read under the last signed-in account before its session is restored
        configuration.edit().putString("sys_last_login_uid", "u@host").commit();
        // With the jid cleared, the lock settings stored under u@host are still expected, found
        // through sys_last_login_uid.
        configuration.setUserJid(null);
        assertTrue(setting.isLockPatternSet());
        assertEquals("0147", setting.getLockPattern());

        // The check returns true and starts the unlock screen with the action
        // com.branoro.action.UnlockActivity.
        assertTrue(PatternBean_.getInstance_(app).checkAndStartUnlockActivity(noScreenSkips));
        assertEquals("com.branoro.action.UnlockActivity",
                shadowOf(app).getNextStartedActivity().getAction());
        // This filter returns true for the application class's simple name. With it, the check
        // returns false and starts nothing, which the null next intent confirms.
        assertFalse(PatternBean_.getInstance_(app).checkAndStartUnlockActivity(
                new PatternBean.Filter() {
                    @Override
                    public boolean apply(String className) {
                        return className.equals(app.getClass().getSimpleName());
                    }
                }));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
