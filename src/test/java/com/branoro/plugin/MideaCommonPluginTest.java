/*
 * Each test builds a fresh module web screen through Bridge and runs MideaCommon actions as a page
 * would. The callback scripts are compared with ok and error, which build the success and failure
 * forms. Callback ids count up per Bridge, so a test's n-th exec answers as MideaCommon plus n,
 * starting at 0; adding or removing an exec shifts every later expected id. Some tests sign in or
 * store a module first, and the app is reset after each test so that state does not carry over.
 * The barcode and map tests import ok and error too.
 */
package com.branoro.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.branoro.bean.RyConfigBean_;
import com.branoro.bean.SettingBean_;
import com.branoro.common.config.URL;
import com.branoro.common.util.DESUtils;
import com.branoro.core.R;
import com.branoro.database.ModuleDao_;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.open.AppRun;
import com.google.gson.Gson;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;


/** MideaCommonPlugin's actions, called from a page on a web screen. */
@RunWith(RobolectricTestRunner.class)
public class MideaCommonPluginTest {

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

    /**
     * The message goes in raw, so callers pass it already JSON-encoded. For example,
     * ok("MideaCommon0", "\"OK\"") gives
     * cordova.callbackFromNative("MideaCommon0",true,"OK",false);
     */
    static String ok(String id, String message) {
        return "cordova.callbackFromNative(\"" + id + "\",true," + message + ",false);";
    }

    static String error(String id, String message) {
        return "cordova.callbackFromNative(\"" + id + "\",false," + message + ",false);";
    }

    /**
     * The text is wrapped in quotes to match a JSON string answer; quotes or backslashes inside it
     * are not escaped.
     */
    private static String string(int id) {
        return "\"" + RuntimeEnvironment.getApplication().getString(id) + "\"";
    }

    /**
     * The JSON is built by joining strings, so identifier and name must not contain quotes. The
     * category office is the cid that selectWidget is expected to answer, and openRole is the uid
     * that startApp is expected to pass.
     */
    public static ModuleInfo storeModule(String identifier, String name) throws Exception {
        ModuleInfo module = new Gson().fromJson("{\"identifier\":\"" + identifier + "\",\"name\":\"" + name
                + "\",\"category\":\"office\",\"user\":\"openRole\"}", ModuleInfo.class);
        ModuleDao_.getInstance_(RuntimeEnvironment.getApplication()).insert(module);
        return module;
    }

    @Test
    public void copyThenPasteGivesTheTextBack() {
        assertEquals(ok("MideaCommon0", "\"OK\""), bridge.exec("MideaCommon", "copy", "[\"order 42\"]"));
        // paste is the second exec, so it answers as MideaCommon1 with the text copied just
        // before.
        assertEquals(ok("MideaCommon1", "\"order 42\""), bridge.exec("MideaCommon", "paste", "[]"));
    }

    @Test
    public void languageWebviewAndScreenSize() {
        assertEquals(ok("MideaCommon0", "{\"language\":\"en\"}"), bridge.exec("MideaCommon", "language", "[]"));
        // Only the shape of the answer is checked, with digits for both values, since the sizes
        // depend on the emulated screen.
        assertTrue(bridge.exec("MideaCommon", "webview", "[]").matches(".*\\{\"webviewWidth\":\\d+,\"webviewHeigh\":\\d+\\}.*"));
        // This pattern is also anchored on the script's closing ,false);.
        assertTrue(bridge.exec("MideaCommon", "screen", "[]").matches(".*\\{\"width\":\\d+,\"height\":\\d+\\},false\\);"));
    }

    @Test
    public void navAndFloatActionsChangeTheScreen() {
        bridge.exec("MideaCommon", "showNav", "[]");
        assertTrue(bridge.activity.getSupportActionBar().isShowing());
        bridge.exec("MideaCommon", "hideNav", "[]");
        assertFalse(bridge.activity.getSupportActionBar().isShowing());
        View floatButton = bridge.activity.findViewById(com.branoro.open.R.id.goback_iv);
        bridge.exec("MideaCommon", "showFloat", "[]");
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        bridge.exec("MideaCommon", "hideFloat", "[]");
        assertEquals(View.GONE, floatButton.getVisibility());
        bridge.exec("MideaCommon", "showMenu", "[]");
        // showMenu was the fifth exec, index 4, so h5LoginCallBack answers as MideaCommon5.
        assertEquals(ok("MideaCommon5", "\"\""), bridge.exec("MideaCommon", "h5LoginCallBack", "[\"signed\"]"));
        // Checked before goBack, to show that the finishing comes from goBack and not from an
        // earlier action.
        assertFalse(bridge.activity.isFinishing());
        bridge.exec("MideaCommon", "goBack", "[]");
        assertTrue(bridge.activity.isFinishing());
    }

    @Test
    public void logoutOpensSignIn() {
        assertEquals(ok("MideaCommon0", "\"\""), bridge.exec("MideaCommon", "logout", "[]"));
        // nextStarted removes the intent from the queue, so a later call sees the next one.
        assertEquals("com.branoro.action.LoginActivity", bridge.nextStarted().getAction());
        assertTrue(bridge.activity.isFinishing());
    }

    @Test
    public void showWidgetOpensAStoredModuleWithItsExtra() throws Exception {
        Bridge.signIn("secret");
        storeModule("com.branoro.mail", "Mail");
        // Both a missing identifier and an identifier with no stored module give the same error.
        assertEquals(error("MideaCommon0", string(R.string.tips_module_id_null)), bridge.exec("MideaCommon", "showWidget", "[]"));
        assertEquals(error("MideaCommon1", string(R.string.tips_module_id_null)), bridge.exec("MideaCommon", "showWidget", "[\"com.branoro.none\"]"));

        String answer = bridge.exec("MideaCommon", "showWidget", "[\"com.branoro.mail\",\"inbox\"]");
        // The optional second argument comes back under extra as showWidgetKey. The answer doubles
        // as the assertion message, so a failure shows it.
        assertTrue(answer, answer.contains("\"result\":true") && answer.contains("\"extra\":{\"showWidgetKey\":\"inbox\"}"));
        Intent started = bridge.nextStarted();
        assertEquals("com.branoro.action.ModuleWebActivity", started.getAction());
        assertEquals("com.branoro.mail", started.getStringExtra("identifier"));

        // The test expects the extra to be handed out once: the first getExtra returns it and the
        // second answers result false.
        assertTrue(bridge.exec("MideaCommon", "getExtra", "[\"com.branoro.mail\"]").contains("\"extra\":{\"showWidgetKey\":\"inbox\"}"));
        assertTrue(bridge.exec("MideaCommon", "getExtra", "[\"com.branoro.mail\"]").contains("\"result\":false"));
    }

    @Test
    public void smsCallBrowserAndOrientation() {
        bridge.exec("MideaCommon", "sendSms", "[\"10086\",\"hello\"]");
        Intent sms = bridge.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://10086", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        assertEquals(ok("MideaCommon1", "{\"result\":\"OK\"}"), bridge.exec("MideaCommon", "callPhone", "[\"10086\"]"));
        assertEquals("tel:10086", bridge.nextStarted().getDataString());
        // callPhone with no argument answers the call-failure string as an error.
        assertEquals(error("MideaCommon2", string(R.string.tips_plugin_call_phone_fail)), bridge.exec("MideaCommon", "callPhone", "[]"));

        bridge.exec("MideaCommon", "openSysBrowser", "[\"http://127.0.0.1/news\"]");
        assertEquals("http://127.0.0.1/news", bridge.nextStarted().getDataString());

        bridge.exec("MideaCommon", "orientation", "[1]");
        // An argument of 1 is expected to set landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, bridge.activity.getRequestedOrientation());
    }

    /**
     * Calls exec on the web view directly, so the given id is used and Bridge's counter does not
     * move. It idles so the password dialog exists, types the password into it and presses the
     * positive button.
     */
    private String enterPassword(String callbackId, String password) {
        bridge.webView.exec("MideaCommon", "authPassword", callbackId, "[]");
        Bridge.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return bridge.lastAnswer();
    }

    @Test
    public void authPasswordChecksTheSignedInPassword() {
        Bridge.signIn("secret");
        // A wrong password is answered as error "0" and the signed-in password as ok "1".
        assertEquals(error("auth0", "\"0\""), enterPassword("auth0", "wrong"));
        assertEquals(ok("auth1", "\"1\""), enterPassword("auth1", "secret"));
    }

    @Test
    public void authPasswordWithAPatternAsksTheUnlockScreen() {
        Bridge.signIn("secret");
        // With the lock pattern on, authPassword is expected to start the unlock screen for a
        // result. The lock extra of that result, "0" or "1", decides between error and ok.
        SettingBean_.getInstance_(bridge.activity).setLockPatternEnable(true);
        bridge.exec("MideaCommon", "authPassword", "[]");
        Intent started = shadowOf(bridge.activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.branoro.action.UnlockActivity", started.getAction());
        bridge.answer(Activity.RESULT_OK, new Intent().putExtra("lock", "0"));
        assertEquals(error("MideaCommon0", "\"0\""), bridge.lastAnswer());

        bridge.exec("MideaCommon", "authPassword", "[]");
        bridge.answer(Activity.RESULT_OK, new Intent().putExtra("lock", "1"));
        assertEquals(ok("MideaCommon1", "\"1\""), bridge.lastAnswer());
    }

    @Test
    public void shakeAnswersEachShakeUntilStopped() {
        // Gives every data source a 500 ms duration and no preparation delay, so any media player
        // created during the action can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
        SensorManager sensors = (SensorManager) bridge.activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Robolectric's sensor manager has no accelerometer until one is added, so it is added
        // before shake is called.
        shadowSensors.addSensor(accelerometer);
        bridge.exec("MideaCommon", "shake", "[]");

        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30f, 0f, 9.8f}).build();
        shadowSensors.sendSensorEventToListeners(event);
        assertEquals(ok("MideaCommon0", "\"\""), bridge.lastAnswer());

        assertEquals(ok("MideaCommon1", "\"\""), bridge.exec("MideaCommon", "shakeStop", "[]"));
        // After shakeStop, no sensor listener is expected to remain.
        assertTrue(shadowSensors.getListeners().isEmpty());
    }

    @Test
    public void deviceInfoTimestampAndSavedPageValues() {
        Bridge.signIn("secret");
        String info = bridge.exec("MideaCommon", "getDeviceInfo", "[]");
        // deviceId is only checked to be present, as its value depends on the device.
        assertTrue(info, info.contains("\"appKey\":\"" + URL.APPKEY + "\"") && info.contains("\"sessionKey\":\"session-1\"")
                && info.contains("\"platform\":\"android\"") && info.contains("\"deviceId\":\""));

        bridge.exec("MideaCommon", "saveEssNoticeTimeStamp", "[\"1700000000\"]");
        // The timestamp is expected to be stored unchanged, as a string, under
        // user_ess_gw_timeStamp.
        assertEquals("1700000000", RyConfigBean_.getInstance_(bridge.activity).getConfiguration().getString("user_ess_gw_timeStamp"));

        assertEquals(ok("MideaCommon2", "\"\""), bridge.exec("MideaCommon", "saveH5Info", "[\"city\",\"Foshan\"]"));
        // getH5Info reads back what saveH5Info stored under the same key.
        assertEquals(ok("MideaCommon3", "\"Foshan\""), bridge.exec("MideaCommon", "getH5Info", "[\"city\"]"));
    }

    @Test
    public void apkAndStartAppReachAnotherApp() {
        Bridge.signIn("secret");
        // While the package is not installed, apk answers the string "false".
        assertEquals(ok("MideaCommon0", "\"false\""), bridge.exec("MideaCommon", "apk", "[\"com.branoro.mail\"]"));
        ShadowPackageManager packages = shadowOf(bridge.activity.getPackageManager());
        // The app's own signatures are set to match the package installed next. The test expects
        // apk to answer "true", and startApp to pass a password when the signatures match and an
        // error when they differ.
        packages.getInternalMutablePackageInfo(bridge.activity.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.branoro.mail";
        mail.signatures = new Signature[]{new Signature("0a0b")};
        packages.installPackage(mail);
        assertEquals(ok("MideaCommon1", "\"true\""), bridge.exec("MideaCommon", "apk", "[\"com.branoro.mail\"]"));

        bridge.exec("MideaCommon", "startApp", "[\"com.branoro.mail\",\"12345678\"]");
        Intent sso = bridge.nextStarted();
        assertEquals("com.branoro.api.SsoActivity", sso.getComponent().getClassName());
        assertEquals("openRole", sso.getStringExtra("uid"));
        // The password extra is the second argument, encrypted with the signed-in password as the
        // key.
        assertEquals(DESUtils.encryptString("12345678", "secret"), sso.getStringExtra("password"));

        // An app signed by someone else gets no password.
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        other.signatures = new Signature[]{new Signature("0c0d")};
        packages.installPackage(other);
        assertEquals(error("MideaCommon3", "\"\""), bridge.exec("MideaCommon", "startApp", "[\"org.example.other\",\"12345678\"]"));
        // A null result shows that no activity was started for the differently signed package.
        assertNull(bridge.nextStarted());
    }

    @Test
    public void viewActionsOpenTheirScreens() throws Exception {
        Bridge.signIn("secret");
        bridge.exec("MideaCommon", "showSetView", "[]");
        assertEquals("com.branoro.activity.SettingActivity", resolve(bridge.nextStarted()));
        bridge.exec("MideaCommon", "showMyView", "[]");
        assertEquals("com.branoro.activity.MyInfoActivity", resolve(bridge.nextStarted()));
        assertEquals(ok("MideaCommon2", "\"\""), bridge.exec("MideaCommon", "showAppView", "[\"aboutView\"]"));
        assertEquals("com.branoro.activity.SettingAboutActivity", resolve(bridge.nextStarted()));
        bridge.exec("MideaCommon", "showAppView", "[\"messageView\"]");
        assertEquals("com.branoro.action.MessageActivity", bridge.nextStarted().getAction());
        // The second argument becomes the identifier of the message passed to the list screen.
        bridge.exec("MideaCommon", "showAppView", "[\"messageListView\",\"com.branoro.mail\"]");
        Intent list = bridge.nextStarted();
        assertEquals("com.branoro.action.MessageListActivity", list.getAction());
        assertEquals("com.branoro.mail", ((MessageInfo) list.getSerializableExtra("message_info")).getIdentifier());
    }

    /**
     * Gives the class name of the activity the package manager resolves the intent to. If nothing
     * matches, resolveActivity returns null and this throws a NullPointerException.
     */
    private static String resolve(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void selectWidgetAnswersTheModuleChosen() throws Exception {
        bridge.exec("MideaCommon", "selectWidget", "[]");
        Intent chooser = shadowOf(bridge.activity).peekNextStartedActivityForResult().intent;
        assertEquals("com.branoro.activity.ModuleChooserActivity", resolve(chooser));
        // The chosen module comes back as the widgetInfo extra. The answer maps its category,
        // identifier and name to cid, wid and wname.
        bridge.answer(Activity.RESULT_OK, new Intent().putExtra("widgetInfo", storeModule("com.branoro.mail", "Mail")));
        assertEquals(ok("MideaCommon0", "{\"cid\":\"office\",\"wid\":\"com.branoro.mail\",\"wname\":\"Mail\"}"), bridge.lastAnswer());

        bridge.exec("MideaCommon", "selectWidget", "[]");
        bridge.answer(Activity.RESULT_CANCELED, null);
        assertEquals(error("MideaCommon1", "\"\""), bridge.lastAnswer());
    }

    @Test
    public void statusBarColorColoursTheScreensStatusBar() {
        bridge.exec("MideaCommon", "statusBarColor", "[16,32,64,255]");
        // The values are used in reverse order: [16,32,64,255] gives red 64, green 32, blue 16 and
        // alpha 255.
        assertEquals(Color.argb(255, 64, 32, 16), bridge.activity.getWindow().getStatusBarColor());
        bridge.exec("MideaCommon", "statusBarColor", "[16,32]");
        // With only two values the colour is expected to stay as it was.
        assertEquals(Color.argb(255, 64, 32, 16), bridge.activity.getWindow().getStatusBarColor());
    }

    @Test
    public void inputActionsShowAndToggleTheKeyboard() {
        InputMethodManager imm = (InputMethodManager) bridge.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        bridge.exec("MideaCommon", "showInput", "[]");
        assertTrue(shadowOf(imm).isSoftInputVisible());
        bridge.exec("MideaCommon", "toggleInput", "[]");
        // toggleInput is expected to hide a keyboard that showInput has shown.
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
