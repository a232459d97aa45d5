/*
 * Base activity that gives subclasses a loading dialog and a gesture filter keyed by screen name.
 * showLoading and hideLoading post their work to a main-thread handler, so background methods can
 * call them. They work only after onCreate has created that handler. onPause hides the dialog on
 * every pause.
 */
package com.branoro.open.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.zxing.client.android.CaptureActivity;
import com.branoro.activity.BaseActivity;
import com.branoro.bean.PatternBean;
import com.branoro.common.crop.CropImageActivity;
import com.branoro.common.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity
 *
 */
public class MdBaseActivity extends BaseActivity implements PatternBean.Filter {

	protected Handler mainHandler;// main thread handler

	protected Dialog mDialog;

	/**
	 * Screens whose simple class names apply matches against; filled once in onCreate.
	 */
	private List<Class<?>> filterClasses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainHandler = new Handler(Looper.getMainLooper());

		filterClasses = new ArrayList<Class<?>>();
		filterClasses.add(SplashActivity.class);
		filterClasses.add(CropImageActivity.class);
		filterClasses.add(CaptureActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideLoading();
	}

	public void showLoading() {
		showLoading(true);
	}

	/**
	 * The flag sets both back-key cancel and touch-outside cancel on the dialog.
	 */
	public void showLoading(final boolean cancelled) {

		mainHandler.post(new Runnable() {

			@Override
			public void run() {

				// Skips showing once the activity is finishing.
				if (isFinishing()) {
					return;
				}

				// A dialog already on screen is dismissed and replaced, so repeated calls leave
				// one fresh dialog.
				if ((null != mDialog) && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}

				if (mDialog == null) {
					mDialog = DialogUtil.showDialog(MdBaseActivity.this);
				}

				if ((mDialog != null) && !mDialog.isShowing() && (mDialog.getContext() != null)) {
					mDialog.setCancelable(cancelled);
					mDialog.setCanceledOnTouchOutside(cancelled);
					mDialog.show();
				}

			}
		});

	}

	/**
	 * Unlike showLoading, this runs on the calling thread and only creates the dialog when none
	 * exists.
	 */
	public void createLoading() {
		if (mDialog == null) {
			mDialog = DialogUtil.showDialog(this);
		}
	}

	public void hideLoading() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if ((null != mDialog) && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
	}

	/*
	 * @see
	 * com.branoro.bean.PatternBean.Filter#apply(java
	 * .lang.String)
	 */
	public boolean apply(String filterContext) {
		// Substring match on simple names: "Capture" matches CaptureActivity, "Activity" matches
		// all three, and null or empty input returns false.
		if (!TextUtils.isEmpty(filterContext)) {
			for (Class<?> clazz : filterClasses) {
				String className = clazz.getSimpleName();
				if (className.contains(filterContext)) {/*
														 * 包含指定的activity
														 * ，手势无效
														 */
					return true;
				}
			}
		}
		return false;
	}

}
