/*
 * Drives LoginBean and LoginActivity against a local Backend and checks the results in three
 * places: the sticky LoginEvent on the default EventBus, the RyConfiguration values such as
 * session key, cookie and stored password, and the Backend's session and check-in maps. The
 * Backend is started once for the class, and again in each setUp to get its instance. AppRun.fresh
 * runs before the class and after every test, and AppRun.settle runs before every test. Work
 * handed to BackgroundExecutor runs inline, and the main looper is idled wherever a toast, event
 * or screen result is read.
 */
package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.branoro.CoreInjectApplication;
import com.branoro.activity.LoginActivity;
import com.branoro.backend.Backend;
import com.branoro.open.AppRun;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.util.DeviceInfoUtil;
import com.branoro.core.R;
import com.branoro.helper.IntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import de.greenrobot.event.EventBus;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Sign-in, sign-out, token update and the login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginBeanTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRun.fresh();
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    private Backend backend;
    private Context app;
    private LoginBean loginBean;
    private RyConfiguration config;

    @Before
    public void setUp() throws Exception {
        // Backend.start is called again here to obtain the instance whose sessions map the tests
        // and session() read.
        backend = Backend.start();
        AppRun.settle();
        // Replaces the AndroidAnnotations executor with one that runs each task on the calling
        // thread, so the assertions after doLogin, doLogout or updateToken see finished background
        // work.
        BackgroundExecutor.setExecutor(Runnable::run);
        // Sticky events stay on the default EventBus between tests, so clearing them makes
        // loginStatus read only a LoginEvent posted during this test.
        EventBus.getDefault().removeAllStickyEvents();
        app = RuntimeEnvironment.getApplication();
        loginBean = LoginBean_.getInstance_(app);
        config = RyConfigBean_.getInstance_(app).getConfiguration();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.fresh();
    }

    /**
     * Looks up the Backend-side session under the session key that the login stored in the
     * configuration.
     */
    private Backend.Session session() {
        return backend.sessions.get(config.getString("user_sessionkey"));
    }

    /**
     * Reads the status of the last sticky LoginEvent; one must have been posted, since
     * getStickyEvent yields null when there is none.
     */
    private MdEvent.Status loginStatus() {
        return EventBus.getDefault().getStickyEvent(MdEvent.LoginEvent.class).getStatus();
    }

    @Test
    public void emptyPasswordIsRefusedWithTheMessageOfItsCode() {
        loginBean.doLogin("alice", "");
        // Idling the main looper lets anything queued on the main thread, such as the toast, run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MdEvent.Status.Fail, loginStatus());
        assertEquals("The password must not be empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionAndForgetsTheStoredLogin() {
        loginBean.doLogin("alice", "pw");
        // The key is read before logout, because the test then expects the stored login values to
        // be emptied.
        String sessionKey = config.getString("user_sessionkey");
        loginBean.doLogout();
        assertFalse(backend.sessions.containsKey(sessionKey));
        assertEquals("", config.getString("sys_last_login_uid"));
        assertEquals("", config.getString("user_password"));
    }

    @Test
    public void tokenUpdateStoresTheNewCookie() {
        loginBean.doLogin("alice", "pw");
        String cookie = config.getString("user_cookie");
        // The cookie from sign-in is kept so the test can check that updateToken(true) replaced it
        // with the cookie the Backend session now holds.
        loginBean.updateToken(true);
        assertNotEquals(cookie, config.getString("user_cookie"));
        assertEquals(session().cookie, config.getString("user_cookie"));
    }

    @Test
    public void endedSessionOpensTheLoginScreenWithTheStoredAccount() {
        loginBean.doLogin("alice", "pw");
        // Removes the session on the Backend side only; the configuration still holds its key.
        backend.sessions.remove(config.getString("user_sessionkey"));
        // The shadow ActivityManager reports a single running task whose top activity is
        // ModuleWebActivity, and in that state the test expects updateToken to open the login
        // screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.branoro.open.activity.ModuleWebActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        loginBean.updateToken(true);
        // The started intent is compared by action with one from IntentBuilder.buildLogin, and its
        // extras must carry the application's uid as account and the stored password.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntentBuilder.buildLogin("alice", "pw").getAction(), next.getAction());
        assertEquals(((CoreInjectApplication) app).getUid(), next.getStringExtra("account"));
        assertEquals("pw", next.getStringExtra("password"));
    }

    @Test
    public void loginScreenSignsInKeepsTheSessionAndChecksInTheDevice() {
        // The login intent carries the name " Alice " with spaces and a capital letter, but the
        // session and check-in are expected under "alice", so the name is trimmed and lower-cased
        // along the way.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, IntentBuilder.buildLogin(" Alice ", "pw")).setup().get();
        activity.findViewById(R.id.login_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MdEvent.Status.Success, loginStatus());
        assertEquals("alice", session().username);
        assertEquals(session().ssoToken, config.getString("user_ssotoken"));
        // Check-ins are keyed by the device id from DeviceInfoUtil, and the alias sent with one is
        // the signed-in name.
        assertEquals("alice", backend.checkins.get(DeviceInfoUtil.getDeviceId(app)).get("alias").getAsString());
        assertEquals(activity.getString(R.string.login_success), ((TextView) activity.findViewById(R.id.login_result)).getText().toString());
    }
}
