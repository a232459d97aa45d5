package com.branoro.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.branoro.CoreInjectApplication;
import com.branoro.bean.RyConfigBean_;
import com.branoro.model.UserInfo;
import com.branoro.open.activity.ModuleWebActivity_;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AlgorithmUtils;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * Runs plugin actions from a page's bridge on a module web screen and reads what goes back to the
 * page. Test classes call AppRun.fresh() before each application is made (@BeforeClass, @After).
 */
public class Bridge {

    public final ModuleWebActivity_ activity;
    public final CordovaWebView webView;
    private int callbackId;

    public Bridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleWebActivity_.class)
                .putExtra("from", "web").putExtra("url", "file:///android_asset/page.html").putExtra("title", "Page");
        activity = Robolectric.buildActivity(ModuleWebActivity_.class, intent).setup().get();
        try {
            // appView is not public in CordovaActivity, so it is read by reflection. Any failure
            // becomes an AssertionError, so the constructor throws no checked exception.
            Field appView = CordovaActivity.class.getDeclaredField("appView");
            appView.setAccessible(true);
            webView = (CordovaWebView) appView.get(activity);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs the page load work queued by setup before the first action.
        idle();
    }

    /** Calls the action as a page does, lets the main thread run, and returns the page's callback script. */
    public String exec(String service, String action, String argsJson) {
        // Resets the last evaluated script to "//". An action that answers nothing at once then
        // returns "//" instead of an earlier answer.
        webView.evaluateJavascript("//", null);
        // Callback ids count per Bridge, including calls that never answer. For example, the sixth
        // call on MideaCommon gets MideaCommon5.
        webView.exec(service, action, service + (callbackId++), argsJson);
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The callback script of the last answer. */
    public String lastAnswer() {
        // Runs answers posted to the main thread. This does not reset, so it may return an earlier
        // answer.
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the screen started last, taken off the queue. */
    public Intent nextStarted() {
        // Null when the screen started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers the activity the screen started for a result. */
    public void answer(int resultCode, Intent data) {
        // Takes the started intent off the queue, so a second answer needs a second start.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    /** Signs in the app's user (its one fixed account), as the sign-in screen leaves the app. */
    public static UserInfo signIn(String password) {
        CoreInjectApplication application = (CoreInjectApplication) RuntimeEnvironment.getApplication();
        // Keeps the current user's uid and fills in only what signed-in screens read.
        UserInfo user = application.getCurrentUser();
        String uid = user.getUid();
        user.setCn("Alice Liu");
        user.setMail("alice@example.com");
        RyConfiguration configuration = RyConfigBean_.getInstance_(application).getConfiguration();
        configuration.setUserJid(uid);
        configuration.edit().putString("sys_last_login_uid", uid)
                .putString("user_password", AlgorithmUtils.encryptString(password))
                .putString("user_sessionkey", "session-1").apply();
        return user;
    }
}
