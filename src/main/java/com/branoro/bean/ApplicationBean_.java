/*
 * The generated singleton subclass. getInstance_ builds it once with the application context,
 * copies that context into the base field and runs afterInject. Both showToast overrides post to a
 * main-looper Handler, so toasts can be requested from any thread.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApplicationBean_ extends ApplicationBean {
	private Context context_;
	private static ApplicationBean_ instance_;
	private Handler handler_ = new Handler(Looper.getMainLooper());

	private ApplicationBean_(Context context) {
		context_ = context;
	}

	public static ApplicationBean_ getInstance_(Context context) {
		if (instance_ == null) {
			// The view-change notifier is cleared during construction and restored afterwards, so
			// building the bean registers nothing with whichever notifier was active.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// The application context is used, so the singleton does not hold on to the activity
			// that first asked for it.
			instance_ = new ApplicationBean_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		context = context_;
		afterInject();
	}

	@Override
	public void showToast(final String message) {
		// Always posted, even on the main thread, so the toast shows once the current main-thread
		// message has finished.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				ApplicationBean_.super.showToast(message);
			}
		});
	}

	@Override
	public void showToast(final int resId) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				ApplicationBean_.super.showToast(resId);
			}
		});
	}
}
