/*
 * Application object that sets up shared services once its fields are injected. It initialises the
 * URL table, runs the app bean's unzip and load steps, and obtains the database helper. It points
 * the REST client at the base web service address with a 30 second read timeout and an error
 * handler, and registers a push message receiver. The uid getters return the fixed role id, while
 * the login user is only stored and returned.
 */
package com.branoro.open;

import android.content.IntentFilter;

import cn.jpush.android.api.JPushInterface;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.CoreInjectApplication;
import com.branoro.bean.AppBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.PackageType;
import com.branoro.common.config.URL;
import com.branoro.database.DatabaseHelper;
import com.branoro.database.UserDao;
import com.branoro.model.UserInfo;
import com.branoro.open.bean.JpushBean;
import com.branoro.open.bean.OpenAppBean;
import com.branoro.open.push.MessageReceiver;
import com.branoro.rest.MdRestClient;
import com.branoro.rest.MdRestErrorHandler;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EApplication
public class OpenApplication extends CoreInjectApplication {
	/**
	 * Fixed uid, used for the default current user and returned by getVisitorUid and getUid.
	 */
	private static final String ROLE_ID = "openRole";

	@RestService
	MdRestClient restClient;
	@Bean
	UserDao mUserDao;
	@Bean
	MdRestErrorHandler restErrorHandler;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	OpenAppBean appBean;
	@Bean
	JpushBean jpushBean;

	private UserInfo mCurrentLoginUser;

	/**
	 * Called from OpenApplication_.init_ after every injected field is assigned and before
	 * super.onCreate, so all beans and the REST client are non-null here.
	 */
	@AfterInject
	void afterInject() {
		// Must run first, because the root URL set below reads URL.BASE_WS.
		URL.initUrl(this);// 初始化URL地址

		// 预解压
		appBean.unzipApp();

		// Obtains the ORMLite helper so it is created at startup; the returned instance is not
		// kept here.
		OpenHelperManager.getHelper(this, DatabaseHelper.class);

		// 设置客户端使用URL连接工厂
		SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		// 30000 ms gives a 30 second read timeout for every call made through this REST template.
		requestFactory.setReadTimeout(30000);

		restClient.setRootUrl(URL.BASE_WS);
		restClient.setRestErrorHandler(restErrorHandler);

		// 使用自定义的请求工厂
		restClient.getRestTemplate().setRequestFactory(requestFactory);

		// Runs only after the unzip step and after the REST client is configured.
		appBean.loadApp();

		/************************** Jpush ***************************/
		// 初始化消息监听器
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY places this receiver ahead of normal-priority ones for ordered
		// broadcasts of these actions.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(JPushInterface.ACTION_REGISTRATION_ID);
		filter.addAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
		filter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		filter.addAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
		this.registerReceiver(mMessageReceiver, filter);

	}

	public AppBean getAppBean() {
		return appBean;
	}

	@Override
	public MdRestClient getRestClient() {
		return restClient;
	}

	@Override
	public String getVisitorUid() {
		return ROLE_ID;
	}

	@Override
	public String getLastUid() {
		return null;
	}

	/**
	 * When no user is set, builds one with the role id on the first call, then keeps returning
	 * that same object.
	 */
	public UserInfo getCurrentUser() {
		if (mCurrentUser == null) {
			mCurrentUser = new UserInfo();
			mCurrentUser.setUid(ROLE_ID);
		}
		return mCurrentUser;
	}

	@Override
	public void setCurrentUser(UserInfo mCurrentUser) {

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * @return the mCurrentLoginUser
	 */
	public UserInfo getCurrentLoginUser() {
		return mCurrentLoginUser;
	}

	public String getUid() {
		return ROLE_ID;
	}

	/**
	 * @param mCurrentLoginUser
	 *            the mCurrentLoginUser to set
	 */
	public void setCurrentLoginUser(UserInfo mCurrentLoginUser) {
		this.mCurrentLoginUser = mCurrentLoginUser;
	}

	/************************** Jpush ***************************/

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;

	/**
	 * @return the packType
	 */
	public PackageType getPackType() {
		return PackageType.OPEN;
	}

}
