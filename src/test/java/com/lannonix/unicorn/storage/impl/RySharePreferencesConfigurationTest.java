package com.lannonix.unicorn.storage.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RySharePreferencesConfigurationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesSystemAndUserValuesInTheAppPreferencesAndReadsThemBack() {
        RyConfiguration configuration = new RySharePreferencesConfiguration(context);
        configuration.setUserJid("a b@host");
        configuration.edit()
                .putString("sys_last_login_uid", "a b@host")
                .putBoolean("user_lock_pattern_enable", true)
                .putLong("user_last_update_token", 42L)
                .putStringSet("user_no_disturb_list", Collections.singleton("x@host"))
                .commit();

        configuration = new RySharePreferencesConfiguration(context);
        assertEquals("a b@host", configuration.getString("sys_last_login_uid"));
        assertTrue(configuration.getBoolean("a b@host", "user_lock_pattern_enable"));
        assertEquals(42L, configuration.getLong("a b@host", "user_last_update_token"));
        assertEquals(Collections.singleton("x@host"),
                configuration.getStringSet("a b@host", "user_no_disturb_list"));
        // another account reads the defaults of default_config.xml
        assertFalse(configuration.getBoolean("b@host", "user_lock_pattern_enable"));
        assertTrue(configuration.getBoolean("b@host", "user_reminder_accept_msg"));

        SharedPreferences preferences =
                context.getSharedPreferences(configuration.getPreferencesName(), Context.MODE_PRIVATE);
        assertEquals("a b@host", preferences.getString("sys_last_login_uid", null));
        assertTrue(preferences.getBoolean("a%20b%40host_user_lock_pattern_enable", false));
    }

    @Test
    public void clearUserDropsOnlyThatAccountsValues() {
        RyConfiguration configuration = new RySharePreferencesConfiguration(context);
        configuration.edit()
                .putString("a@host", "user_sessionkey", "ka")
                .putString("b@host", "user_sessionkey", "kb")
                .putString("sys_last_login_uid", "a@host")
                .commit();

        configuration.edit().clearUser("a@host").commit();

        assertFalse(configuration.contains("a@host", "user_sessionkey"));
        assertEquals("kb", configuration.getString("b@host", "user_sessionkey"));
        assertEquals("a@host", configuration.getString("sys_last_login_uid"));
    }

    @Test(expected = RyConfiguration.KeyNotDefinedException.class)
    public void refusesAKeyThatDefaultConfigDoesNotDeclare() {
        new RySharePreferencesConfiguration(context).edit().putString("sys_no_such_key", "v");
    }

    @Test(expected = RyConfiguration.UserNotInitException.class)
    public void refusesAUserKeyWithoutAnAccount() {
        new RySharePreferencesConfiguration(context).getString("user_sessionkey");
    }
}
