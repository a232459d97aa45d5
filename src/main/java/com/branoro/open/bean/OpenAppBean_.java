/*
 * Keeps one OpenAppBean per process, bound to the application context, and fills its collaborator
 * fields from each one's getInstance_ before calling afterInject. loadApp and unzipApp return at
 * once: each queues the inherited work as a BackgroundExecutor task. Any Throwable from that work
 * is passed to the default uncaught-exception handler.
 */
package com.branoro.open.bean;

import android.content.Context;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ModuleBean_;
import com.branoro.bean.RyConfigBean_;
import com.branoro.database.CategoryDao_;
import com.branoro.database.ModuleDao_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenAppBean_ extends OpenAppBean {
	private Context context_;
	private static OpenAppBean_ instance_;

	private OpenAppBean_(Context context) {
		context_ = context;
	}

	public static OpenAppBean_ getInstance_(Context context) {
		if (instance_ == null) {
			// The notifier is set to null while the bean is built, so nothing created here
			// registers with the notifier of a screen being built at the same time; the old one is
			// restored after.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// The static instance outlives any Activity, so it holds the application context, not
			// the one passed in.
			instance_ = new OpenAppBean_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	/**
	 * The fields are assigned before afterInject, so that method can already use them.
	 */
	private void init_() {
		configBean = RyConfigBean_.getInstance_(context_);
		categoryDao = CategoryDao_.getInstance_(context_);
		moduleDao = ModuleDao_.getInstance_(context_);
		applicationBean = ApplicationBean_.getInstance_(context_);
		moduleBean = ModuleBean_.getInstance_(context_);
		context = context_;
		afterInject();
	}

	@Override
	public void loadApp() {
		// The task has zero delay, so the inherited work starts in the background pool instead of
		// on the calling thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					// OpenAppBean_.super calls the parent's method; calling loadApp() here would
					// only queue another task.
					OpenAppBean_.super.loadApp();
				} catch (Throwable e) {
					// Passes the error to the default handler so it is reported as an uncaught
					// error and is not lost inside the pool.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void unzipApp() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					OpenAppBean_.super.unzipApp();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
