/*
 * Logs a user in against the REST backend, keeps the returned session credentials in the shared
 * configuration and refreshes the token on a timer. Both login methods send a DES-encrypted
 * password, persist the returned user and credentials, start a daemon timer that calls
 * updateToken, register the device tags, load apps and finally post a sticky LoginEvent. doRestart
 * replays a login from the stored user name and password. doLogout stops the timer and clears
 * those two values. updateToken reads back the password and session key that login stored.
 */
package com.branoro.bean;

import android.os.Build;
import android.text.TextUtils;

import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.DESUtils;
import com.branoro.common.util.DeviceInfoUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.common.util.TagEntryVo;
import com.branoro.database.UserDao;
import com.branoro.model.UserInfo;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.request.CheckinsTagsRequest;
import com.branoro.rest.request.LoginRequest;
import com.branoro.rest.request.UpdateTokenRequest;
import com.branoro.rest.result.BaseResult;
import com.branoro.rest.result.LoginResult;
import com.branoro.rest.result.UpdateTokenResult;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AlgorithmUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class LoginBean extends BaseBean {

	@Bean protected UserDao userDao;
	@Bean RyConfigBean configBean;
	@Bean protected MdRestErrorHandler mdRestErrorHandler;
	@Bean	protected ModuleBean moduleBean;
	/** 用于定时更新token */
	protected Timer timer;
	/**
	 * One hour in milliseconds. The refresh timer first fires after half of it (30 minutes) and
	 * then every full hour, and updateToken skips non-forced refreshes made within one hour of the
	 * last one.
	 */
	protected int DELAY = 60 * 60 * 1000;

	@AfterInject
	@Override
	protected void afterInject() {
		super.afterInject();
	}

	/**
	 * Same flow as doLogin, except that the server code is sent along and getLoginNew is called
	 * instead of getLogin. It runs on a background thread, so callers learn the outcome only
	 * through the sticky LoginEvent.
	 */
	@Background
	public void doLoginCode(String username, String originalPwd, String serverCode) {

		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setAppKey(URL.APPKEY);
		// The password goes out DES-encrypted with the app key, flagged by setEncrypt(true). The
		// user name is trimmed and lower-cased, e.g. " Alice " is sent as "alice".
		loginRequest.setPassword(DESUtils.encryptString(URL.APPKEY, originalPwd));
		loginRequest.setEncrypt(true);
		loginRequest.setUsername(username.trim().toLowerCase());
		loginRequest.setCode(serverCode);

		LoginResult result = getApplication().getRestClient().getLoginNew(loginRequest);
		FxLog.i("doLogin: username=" + username);
		// Success needs both a result accepted by the error handler and a non-null content; every
		// other case falls through to the Fail event at the end.
		if (mdRestErrorHandler.checkResult(result)) {
			FxLog.i("getLogin:" + result.toString());
			LoginResult.BaseContent content = result.getContent();
			String sessionKey;
			String cookie;
			String ssoToken;
			String rolesTag;
			UserInfo user;
			if (content != null) {
				sessionKey = content.getSessionKey();
				cookie = content.getCookie();
				ssoToken = content.getSsoToken();
				rolesTag = content.getRolesTag();
				user = ((LoginResult.Content) content).getUserInfo();
				getApplication().setCurrentUser(user);
				try {
					// A failed database write is only logged, so the login still succeeds with the
					// user held in memory.
					userDao.createOrUpdate(user);
				} catch (SQLException e) {
					FxLog.e(e.getMessage());
				}

				// 存储userJid
				configBean.getConfiguration().setUserJid(username);

				// The guard reads back the jid stored just above, so the credentials are written
				// only when that jid is non-empty.
				if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
					RyConfiguration.Editor editor = configBean.getConfiguration().edit();
					editor.putString("user_sessionkey", sessionKey);
					editor.putString("user_cookie", cookie);
					editor.putString("user_ssotoken", ssoToken);
					editor.putString("user_rolestag", rolesTag);
					// Stored reversibly through AlgorithmUtils because doRestart and updateToken
					// decrypt it to authenticate again.
					editor.putString("user_password", AlgorithmUtils.encryptString(originalPwd));
					editor.putString("sys_last_login_uid", username);
					editor.apply();
				}

				try {
					// The previous timer is cancelled first, so a repeated login replaces the old
					// refresh timer instead of adding a second one. The daemon flag keeps the
					// timer thread from holding the process alive.
					stopTimmer();
					timer = new Timer(true);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Forced, so the refresh goes ahead even if one was recorded less than
							// an hour ago.
							updateToken(true);
						}
					}, DELAY / 2, DELAY);
				} catch (Exception e) {
					FxLog.e(e.getMessage());
				}

				if (user != null) {
					// 增加标签
					checkinsTags(user.getUid(), rolesTag);
				}
				getApplication().getAppBean().loadApp();

				// Sticky, so a screen that subscribes after the background login has finished
				// still receives the result.
				EventBus.getDefault().postSticky(new MdEvent.LoginEvent(MdEvent.Status.Success));
				return;
			}
		}
		FxLog.e("Map登录失败");
		EventBus.getDefault().postSticky(new MdEvent.LoginEvent(MdEvent.Status.Fail));
	}

	/**
	 * Plain password login, also used by doRestart; it follows the same steps as doLoginCode
	 * without a server code.
	 */
	@Background
	public void doLogin(String username, String originalPwd) {

		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setAppKey(URL.APPKEY);
		loginRequest.setPassword(DESUtils.encryptString(URL.APPKEY, originalPwd));
		loginRequest.setEncrypt(true);
		loginRequest.setUsername(username.trim().toLowerCase());
		LoginResult result = getApplication().getRestClient().getLogin(loginRequest);
		FxLog.i("doLogin: username=" + username);
		if (mdRestErrorHandler.checkResult(result)) {
			FxLog.i("getLogin:" + result.toString());
			LoginResult.BaseContent content = result.getContent();
			String sessionKey;
			String cookie;
			String ssoToken;
			String rolesTag;
			UserInfo user;
			if (content != null) {
				sessionKey = content.getSessionKey();
				cookie = content.getCookie();
				ssoToken = content.getSsoToken();
				rolesTag = content.getRolesTag();
				user = ((LoginResult.Content) content).getUserInfo();
				getApplication().setCurrentUser(user);
				try {
					userDao.createOrUpdate(user);
				} catch (SQLException e) {
					FxLog.e(e.getMessage());
				}

				// 存储userJid
				configBean.getConfiguration().setUserJid(username);
				// 存储
				if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
					RyConfiguration.Editor editor = configBean.getConfiguration().edit();
					editor.putString("user_sessionkey", sessionKey);
					editor.putString("user_cookie", cookie);
					editor.putString("user_ssotoken", ssoToken);
					editor.putString("user_rolestag", rolesTag);
					editor.putString("user_password", AlgorithmUtils.encryptString(originalPwd));
					editor.putString("sys_last_login_uid", username);
					editor.apply();
				}

				try {
					stopTimmer();
					timer = new Timer(true);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							updateToken(true);
						}
					}, DELAY / 2, DELAY);
				} catch (Exception e) {
					FxLog.e(e.getMessage());
				}

				if (user != null) {
					// 增加标签
					checkinsTags(user.getUid(), rolesTag);
				}

				getApplication().getAppBean().loadApp();

				EventBus.getDefault().postSticky(new MdEvent.LoginEvent(MdEvent.Status.Success));
				return;
			}
		}
		FxLog.e("Map登录失败");
		EventBus.getDefault().postSticky(new MdEvent.LoginEvent(MdEvent.Status.Fail));
	}

	@Background
	public void doLogout() {
		// The refresh timer is cancelled before anything else, so no token refresh runs against a
		// session that is being closed.
		stopTimmer();
		moduleBean.shutDown();
		// The server is contacted only when a jid is stored; otherwise nothing happens and no
		// LogoutEvent is posted.
		if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
			String sessionKey = configBean.getConfiguration().getString("user_sessionkey");
			String cookie = configBean.getConfiguration().getString("user_cookie");
			String ssoToken = configBean.getConfiguration().getString("user_ssotoken");

			BaseResult result = getApplication().getRestClient().getLogout(sessionKey, cookie, ssoToken);
			try {
				if (mdRestErrorHandler.checkResult(result)) {
					// Clearing sys_last_login_uid and user_password makes a later doRestart do
					// nothing. The session key, cookie and token stay in the configuration.
					getApplication().setCurrentUser(null);
					RyConfiguration.Editor editor = configBean.getConfiguration().edit();
					editor.putString("sys_last_login_uid", "");
					editor.putString("user_password", "");
					editor.apply();

					EventBus.getDefault().postSticky(new MdEvent.LogoutEvent(MdEvent.Status.Success));
				} else {
					EventBus.getDefault().postSticky(new MdEvent.LogoutEvent(MdEvent.Status.Fail));
				}
			} catch (Exception e) {
				// An exception here is only logged, and no LogoutEvent is posted.
				FxLog.e(e.getMessage());
			}
		}
	}

	/**
	 * Nothing happens when no user name is stored, for example after a successful logout.
	 * Otherwise the stored jid is restored first and the decrypted password is passed to doLogin,
	 * which does the network work.
	 */
	public void doRestart() {
		String userName = configBean.getConfiguration().getString("sys_last_login_uid");
		if(!TextUtils.isEmpty(userName)){
			configBean.getConfiguration().setUserJid(userName);
			String password = AlgorithmUtils.decryptString(configBean.getConfiguration().getString("user_password"));
			doLogin(userName, password);
		}
	}

	/**
	 * 用于更新token，并保存新的认证信息
	 *
	 * @param force 在两次更新周期内是否必须更新
	 */
	@Background
	public void updateToken(boolean force) {
		String username = getApplication().getUid();

		// Returns without a request when either the stored jid or the application's uid is empty.
		if (TextUtils.isEmpty(configBean.getConfiguration().getUserJid()) || TextUtils.isEmpty(username)) return;

		String appKey = URL.APPKEY;
		String password = AlgorithmUtils.decryptString(configBean.getConfiguration().getString("user_password"));
		String sessionKey = configBean.getConfiguration().getString("user_sessionkey");
		long updateTime = configBean.getConfiguration().getLong("user_last_update_token");
		// Example: with the last update at time t, a call at t+40 minutes with force false returns
		// here. At t+61 minutes, or with force true, the refresh proceeds.
		if ((System.currentTimeMillis() - updateTime) < DELAY && !force) {
			return;
		}

		UpdateTokenRequest updateTokenRequest = new UpdateTokenRequest();
		updateTokenRequest.setAppKey(appKey);
		updateTokenRequest.setUsername(username);
		updateTokenRequest.setPassword(DESUtils.encryptString(URL.APPKEY, password));
		FxLog.d("updateToken: username=" + username);
		// The stored session key goes with the request. On success only the cookie, SSO token and
		// update time are replaced, and the session key is kept.
		UpdateTokenResult result = getApplication().getRestClient().updateToken(updateTokenRequest, sessionKey);
		try {
			if (mdRestErrorHandler != null && mdRestErrorHandler.checkResult(result)) {
				RyConfiguration.Editor editor = configBean.getConfiguration().edit();
				editor.putString("user_cookie", result.getContent().getCookie());
				editor.putString("user_ssotoken", result.getContent().getSsoToken());
				editor.putLong("user_last_update_token", System.currentTimeMillis());
				editor.apply();
			} else {
				FxLog.e("updateToken fail");
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		}
	}

	/**
	 * Runs on the caller's thread, which during login is the background thread. It registers the
	 * device under the uid as alias with the tags platform=Android and role=rolesTag, and only
	 * logs the server's reply.
	 */
	public void checkinsTags(String uid, String rolesTag) {
		CheckinsTagsRequest request = new CheckinsTagsRequest();
		request.setDeviceId(DeviceInfoUtil.getDeviceId(context));
		request.setAppId(URL.APPKEY);
		request.setPushToken(SystemUtil.getDeviceId(context));
		request.setChannelId("openfire");
		request.setDeviceName(Build.MODEL);
		request.setAppVersion(URL.APP_VERSION);
		request.setOsName("Android");
		request.setOsVersion(Build.VERSION.RELEASE);
		request.setGis("");
		request.setAlias(uid);
		TagEntryVo platform = new TagEntryVo("platform", "Android");
		TagEntryVo role = new TagEntryVo("role", rolesTag);
		request.setTags(new TagEntryVo[]{platform, role});
		String result = getApplication().getRestClient().checkinsTags(request);
		FxLog.d(result);
	}

	//----------------------------------辅助函数----------------------------------
	protected void stopTimmer() {
		// Does nothing when no timer is running, so login and logout can call it unconditionally.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
