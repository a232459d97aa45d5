package com.branoro.bean;

import android.content.Context;

import com.branoro.CoreInjectApplication;

/**
 * Base of every bean. The generated subclass sets context (the application context) and then
 * calls afterInject.
 */
public class BaseBean {

	protected Context context;

	protected void afterInject() {
	}

	public CoreInjectApplication getApplication() {
		// The cast requires the app's Application class to be CoreInjectApplication.
		return (CoreInjectApplication) context.getApplicationContext();
	}
}
