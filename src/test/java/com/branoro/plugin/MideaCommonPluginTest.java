package com.branoro.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MideaCommonPlugin's actions, called from a page on a web screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginTestApplication.class)
public class MideaCommonPluginTest {

    private Bridge bridge;

    @Before
    public void setUp() {
        bridge = new Bridge();
    }

    private static String ok(String id, String message) {
        return "cordova.callbackFromNative(\"" + id + "\",true," + message + ",false);";
    }

    private static String error(String id, String message) {
        return "cordova.callbackFromNative(\"" + id + "\",false," + message + ",false);";
    }

    @Test
    public void copyThenPasteGivesTheTextBack() {
        assertEquals(ok("MideaCommon0", "\"OK\""), bridge.exec("MideaCommon", "copy", "[\"order 42\"]"));
        assertEquals(ok("MideaCommon1", "\"order 42\""), bridge.exec("MideaCommon", "paste", "[]"));
    }

    @Test
    public void languageAndScreenSize() {
        assertEquals(ok("MideaCommon0", "{\"language\":\"en\"}"), bridge.exec("MideaCommon", "language", "[]"));
        String screen = bridge.exec("MideaCommon", "screen", "[]");
        assertTrue(screen, screen.matches(".*\\{\"width\":\\d+,\"height\":\\d+\\}.*"));
    }
}
