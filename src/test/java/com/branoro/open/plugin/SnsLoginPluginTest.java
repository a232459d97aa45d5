/*
 * Drives the SnsLogin service through Bridge on a fresh app with the backend running, and checks
 * the exact callback scripts the page receives. Callback ids are the service name plus a counter
 * that starts again with each new Bridge. So a test's first call answers as SnsLogin0 and its
 * second as SnsLogin1.
 */
package com.branoro.open.plugin;

import static org.junit.Assert.assertEquals;

import com.branoro.backend.Backend;
import com.branoro.open.AppRun;
import com.branoro.plugin.Bridge;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SnsLoginPlugin's actions, called from a page on a web screen. */
@RunWith(RobolectricTestRunner.class)
public class SnsLoginPluginTest {

    private Bridge bridge;

    @BeforeClass
    public static void freshApp() throws Exception {
        Backend.start();
        AppRun.fresh();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @After
    public void freshNext() throws Exception {
        // The app is reset after each test too, since setUp builds a new screen on whatever app
        // the previous test left.
        AppRun.fresh();
    }

    @Before
    public void setUp() {
        bridge = new Bridge();
    }

    @Test
    public void versionActionsAnswerTheAppVersion() throws Exception {
        assertEquals("cordova.callbackFromNative(\"SnsLogin0\",true,{\"version\":\"1.0.1\"},false);",
                bridge.exec("SnsLogin", "getVersion", "[]"));
        // This action answers after exec returns, so the test settles the app and reads the last
        // script instead of exec's return value.
        bridge.exec("SnsLogin", "version", "[]");
        AppRun.settle();
        assertEquals("cordova.callbackFromNative(\"SnsLogin1\",true,{\"result\":1},false);", bridge.lastAnswer());
    }

    @Test
    public void snsLoginWithNoAccountSaysSo() {
        bridge.exec("SnsLogin", "snsLogin", "[\"wechat\"]");
        // The failing call both shows a toast with this text and answers the page with false and
        // an empty string.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals("cordova.callbackFromNative(\"SnsLogin0\",false,\"\",false);", bridge.lastAnswer());
    }
}
