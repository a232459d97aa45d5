package com.branoro;

import com.branoro.bean.AppBean;
import com.branoro.database.DatabaseHelper;
import com.branoro.model.UserInfo;
import com.branoro.rest.MdRestClient;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;

/**
 * The application of the data layer tests: no REST client, a visitor uid, and the signed-in user
 * that a test sets.
 */
public class TestCoreApplication extends CoreInjectApplication {

	public static final String VISITOR = "visitor";

	@Override
	public AppBean getAppBean() {
		return null;
	}

	@Override
	public MdRestClient getRestClient() {
		return null;
	}

	@Override
	public String getVisitorUid() {
		return VISITOR;
	}

	@Override
	public String getLastUid() {
		return null;
	}

	@Override
	public UserInfo getCurrentUser() {
		// Whatever signIn last set through setCurrentUser.
		return mCurrentUser;
	}

	public void signIn(String uid) {
		UserInfo user = new UserInfo();
		user.setUid(uid);
		setCurrentUser(user);
	}

	/**
	 * Forgets the singleton beans and the database helper that earlier tests left bound to their
	 * own application, so the beans are built again on this test's database.
	 */
	public static void resetBeans(Class<?>... beans) throws Exception {
		for (Class<?> bean : beans) {
			// Each class must declare a static field named instance_. Otherwise getDeclaredField
			// throws NoSuchFieldException, and setting null on an instance field throws.
			Field field = bean.getDeclaredField("instance_");
			field.setAccessible(true);
			field.set(null, null);
		}
		// With no helper stored, the next helper() call builds one for its own context.
		OpenHelperManager.setHelper(null);
	}

	public static DatabaseHelper helper(android.content.Context context) {
		return OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}
}
