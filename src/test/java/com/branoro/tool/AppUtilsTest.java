/*
 * Checks two AppUtils helpers. The first lists the accounts that have signed in, read from a
 * RyConfiguration. The second turns an implicit service intent into an explicit one through the
 * package manager. Both tests build their inputs in Robolectric's application and its shadow
 * package manager.
 */
package com.branoro.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.lannonix.unicorn.storage.impl.RySharePreferencesConfiguration;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void listsTheSignedInAccountsNewestFirst() {
        RyConfiguration configuration =
                new RySharePreferencesConfiguration(RuntimeEnvironment.getApplication());
        // With no login history the result is null, not an empty list.
        assertNull(AppUtils.getLoginJids(configuration));

        configuration.setUserJid("b@host");
        // The history is a string set, and each account's last login time is stored under its own
        // jid, so the order can come only from those times.
        configuration.edit()
                .putStringSet("user_login_history", new HashSet<String>(Arrays.asList("a@host", "b@host", "c@host")))
                .putLong("a@host", "user_last_login", 300L)
                .putLong("b@host", "user_last_login", 100L)
                .putLong("c@host", "user_last_login", 200L)
                .commit();

        // The list is sorted by last login, newest first: 300, 200, 100. The current jid, b@host,
        // stays in the list, at the end.
        assertEquals(Arrays.asList("a@host", "c@host", "b@host"), AppUtils.getLoginJids(configuration));
    }

    @Test
    public void makesAnImplicitServiceIntentExplicitOnlyWhenOneServiceAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName service = new ComponentName(app.getPackageName(), "com.example.OneService");
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter("com.branoro.action.OpenService"));

        // Exactly one service answers the action, so its component is set on the returned intent.
        Intent intent = AppUtils.createExplicitFromImplicitIntent(app, new Intent("com.branoro.action.OpenService"));
        assertEquals(service, intent.getComponent());

        ComponentName other = new ComponentName(app.getPackageName(), "com.example.OtherService");
        packageManager.addServiceIfNotPresent(other);
        packageManager.addIntentFilterForService(other, new IntentFilter("com.branoro.action.OpenService"));
        // With two services answering, no intent is made and null comes back.
        assertNull(AppUtils.createExplicitFromImplicitIntent(app, new Intent("com.branoro.action.OpenService")));
    }
}
