package com.branoro.plugin;

import static com.branoro.plugin.MideaCommonPluginTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;

import com.branoro.bean.PluginBean_;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.branoro.open.AppRun;

import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** MideaUserPlugin's actions, called from a page on a web screen. */
@RunWith(RobolectricTestRunner.class)
public class MideaUserPluginTest {

    @BeforeClass
    public static void freshApp() throws Exception {
        AppRun.fresh();
    }

    @After
    public void freshNext() throws Exception {
        AppRun.fresh();
    }

    private Bridge bridge;

    @Before
    public void setUp() {
        bridge = new Bridge();
    }

    @Test
    public void getUserAnswersTheVisitorOrTheSignedInUser() {
        String visitor = bridge.exec("MideaUser", "getUser", "[]");
        assertTrue(visitor, visitor.contains("{\"uid\":\"openRole\",") && !visitor.contains("sessionkey"));
        Bridge.signIn("secret");
        String user = bridge.exec("MideaUser", "getUser", "[]");
        assertTrue(user, user.contains("\"uid\":\"openRole\"") && user.contains("\"cn\":\"Alice Liu\"")
                && user.contains("\"sessionkey\":\"session-1\""));
    }

    @Test
    public void getUserMapAnswersTheMapKept() {
        assertEquals(ok("MideaUser0", "\"\""), bridge.exec("MideaUser", "getUserMap", "[]"));
        PluginBean_.getInstance_(bridge.activity).setUserMap(Collections.singletonMap("token", "t-1"));
        assertEquals(ok("MideaUser1", "{\"token\":\"t-1\"}"), bridge.exec("MideaUser", "getUserMap", "[]"));
    }

    @Test
    public void getContactPicksAContact() {
        bridge.exec("MideaUser", "getContact", "[]");
        Intent pick = shadowOf(bridge.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
    }
}
