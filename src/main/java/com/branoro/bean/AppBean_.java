/*
 * Concrete singleton for AppBean that wires its dependencies and runs its background methods.
 * getInstance_ creates the single instance lazily, injects the DAOs and beans, then calls
 * afterInject. The view-change notifier is cleared while the instance is built and restored
 * afterwards. loadApp and unzipApp are handed to the BackgroundExecutor, and any throwable is
 * passed to the default uncaught exception handler.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.database.CategoryDao_;
import com.branoro.database.ModuleDao_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppBean_ extends AppBean {
	private Context context_;
	private static AppBean_ instance_;

	private AppBean_(Context context) {
		context_ = context;
	}

	public static AppBean_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// Built on the application context, so the singleton never holds on to the caller's
			// context.
			instance_ = new AppBean_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		categoryDao = CategoryDao_.getInstance_(context_);
		moduleDao = ModuleDao_.getInstance_(context_);
		configBean = RyConfigBean_.getInstance_(context_);
		applicationBean = ApplicationBean_.getInstance_(context_);
		moduleBean = ModuleBean_.getInstance_(context_);
		context = context_;
		// Runs only after every injected field is set, because afterInject may rely on them.
		afterInject();
	}

	@Override
	public void loadApp() {
		// Tasks sharing the serial id "loadApp" run one after another.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "loadApp") {
			@Override
			public void execute() {
				try {
					AppBean_.super.loadApp();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void unzipApp() {
		// An empty serial id means unzipApp tasks are not queued behind one another.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					AppBean_.super.unzipApp();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
