package com.branoro.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.branoro.CoreInjectApplication;
import com.branoro.bean.RyConfigBean_;
import com.branoro.model.UserInfo;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import org.apache.cordova.CordovaWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * Runs plugin actions from a page's bridge on a web screen and reads what goes back to the page.
 */
public class Bridge {

    public final ActivityController<PluginHost> controller;
    public final PluginHost activity;
    public final CordovaWebView webView;
    private int callbackId;

    public Bridge() {
        resetSingletons();
        controller = Robolectric.buildActivity(PluginHost.class).setup();
        activity = controller.get();
        webView = activity.webView();
    }

    /** Calls the action as a page does, lets the main thread run, and returns the page's callback script. */
    public String exec(String service, String action, String argsJson) {
        webView.evaluateJavascript("//", null);
        webView.exec(service, action, service + (callbackId++), argsJson);
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The callback script of the last answer. */
    public String lastAnswer() {
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the screen started last, taken off the queue. */
    public Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers the activity the screen started for a result. */
    public void answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    /** Signs in a user, as the sign-in screen leaves the app. */
    public static UserInfo signIn(String uid, String password) {
        CoreInjectApplication application = (CoreInjectApplication) RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setCn("Alice Liu");
        user.setMail(uid + "@example.com");
        application.setCurrentUser(user);
        RyConfiguration configuration = RyConfigBean_.getInstance_(application).getConfiguration();
        configuration.setUserJid(uid);
        configuration.edit().putString("sys_last_login_uid", uid)
                .putString("user_password", com.lannonix.unicorn.tools.AlgorithmUtils.encryptString(password))
                .putString("user_sessionkey", "session-1").apply();
        return user;
    }

    /** The beans and DAOs keep one instance per process; each test starts with new ones. */
    static void resetSingletons() {
        String[][] singletons = {
                {"com.branoro.bean.RyConfigBean_", "instance_"}, {"com.branoro.bean.SettingBean_", "instance"},
                {"com.branoro.bean.PluginBean_", "instance_"}, {"com.branoro.database.ModuleDao_", "instance_"},
                {"com.branoro.database.MessageDao_", "instance_"}, {"com.branoro.bean.ApplicationBean_", "instance_"}};
        for (String[] singleton : singletons) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (Exception e) {
                throw new AssertionError(singleton[0], e);
            }
        }
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
    }
}
