/*
 * The generated singleton subclass of LoginBean. getInstance_ builds one instance with the
 * application context, injects four collaborator beans and the context, then runs afterInject.
 * doLoginCode, doLogin, doLogout and updateToken each run on BackgroundExecutor, so every call
 * returns at once. Results have to come back by other means; LoginActivity, for one, waits for a
 * LoginEvent on the EventBus.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.database.UserDao_;
import com.branoro.rest.MdRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginBean_ extends LoginBean {
	private Context context_;
	private static LoginBean_ instance_;

	private LoginBean_(Context context) {
		context_ = context;
	}

	public static LoginBean_ getInstance_(Context context) {
		if (instance_ == null) {
			// Clears the view-change notifier while building the bean, then restores the previous
			// one, so construction registers nothing with it.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new LoginBean_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		// The collaborators and the context are all set before afterInject, so afterInject can
		// already use every injected field.
		userDao = UserDao_.getInstance_(context_);
		configBean = RyConfigBean_.getInstance_(context_);
		mdRestErrorHandler = MdRestErrorHandler_.getInstance_(context_);
		moduleBean = ModuleBean_.getInstance_(context_);
		context = context_;
		afterInject();
	}

	@Override
	public void doLoginCode(final String username, final String originalPwd, final String serverCode) {
		// The caller gets no return value and no exception. A Throwable thrown by the login itself
		// goes to the default uncaught handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					LoginBean_.super.doLoginCode(username, originalPwd, serverCode);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void doLogin(final String username, final String originalPwd) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					LoginBean_.super.doLogin(username, originalPwd);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void doLogout() {
		// Logout also runs off the calling thread, so anything that depends on it must wait for
		// its result by other means.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					LoginBean_.super.doLogout();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void updateToken(final boolean force) {
		// force is passed through unchanged, and the token refresh runs on the executor like the
		// other three calls.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					LoginBean_.super.updateToken(force);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
