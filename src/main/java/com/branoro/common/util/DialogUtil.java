/*
 * Builds the app's dialogs and toasts from its own layouts and styles: a centred waiting dialog, a
 * centred radial-progress dialog, a custom toast, a stock progress dialog and a password prompt.
 * The three Dialog builders return their dialog without showing it, so the caller decides when to
 * show it, while the toasts and the progress dialog are shown at once.
 */
package com.branoro.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.core.R;
import com.branoro.widget.RadialProgressWidget;

public class DialogUtil {

	/**
	 * 
	 * @Title: showDialog
	 * @Description: 显示默认提示文字的等待对话框
	 * @return Dialog 返回类型
	 */
	public static Dialog showDialog(Activity act) {

		// A null or finishing activity gets null, so callers must null-check; otherwise the
		// default waiting text resource is used.
		if (act != null && !act.isFinishing()) {

			return DialogUtil.showDialog(act, act.getString(R.string.waite));

		} else {

			return null;
		}
	}

	/**
	 * 
	 * @Title: showDialog
	 * @Description: 显示等待对话框
	 * @param act
	 * @param message
	 * @return Dialog 返回类型
	 */
	public static Dialog showDialog(Activity act, String message) {

		Dialog dialog = null;

		// Null or finishing activities get null back, as in the one-argument overload.
		if (act != null && !act.isFinishing()) {

			dialog = new Dialog(act, R.style.common_dialog);

			LayoutInflater inflater = (LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.view_dialog, null);

			TextView tv = (TextView) view.findViewById(R.id.dialog_text);

			// An empty message keeps whatever text the layout defines.
			if (tv != null && !TextUtils.isEmpty(message)) {

				tv.setText(message);
			}

			dialog.setContentView(view);

			Window dialogWindow = dialog.getWindow();

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			dialogWindow.setGravity(Gravity.CENTER);

			// Fixed 300 by 300 pixel window; the changed params are written back with
			// setAttributes so they take effect.
			lp.width = 300;
			lp.height = 300;

			dialogWindow.setAttributes(lp);

			return dialog;

		} else {

			return dialog;
		}
	}

	/**
	 * 
	 * @Title: showCommonToast
	 * @Description: 自定义布局的Toast
	 * @param context
	 * @param message
	 * @return Toast 返回类型
	 */
	public static Toast showCommonToast(Context context, String message) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.view_toast, null);

		// The toast is made with the plain text, then its view is swapped for the custom layout,
		// whose text view gets the same message.
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.setView(view);

		TextView tv = (TextView) view.findViewById(R.id.view_toast_text);

		tv.setText(message);

		toast.show();

		return toast;
	}
	
	public static Toast showCommonToast(Context context, int message) {
		// Resolves the string resource id to text and delegates.
		return DialogUtil.showCommonToast(context, context.getString(message));
	}
	
	/**
	 * 
	 * @Title: ShowLoading
	 * @Description: 进度条
	 * @param context
	 * @param msg
	 * @return ProgressDialog 返回类型
	 */
	public static ProgressDialog ShowLoading(Context context, String msg) {
		// The fourth argument turns off indeterminate mode, and no title is shown.
		return ProgressDialog.show(context, null, msg, false);
	}

	public static Dialog showRadialProgressDialog(Activity activity,
			String message) {
		Dialog dialog = new Dialog(activity, R.style.common_dialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.view_common_radial_progress, null);
		RadialProgressWidget radialWidget = (RadialProgressWidget) view.findViewById(R.id.radial_view);
		radialWidget.setSecondaryText(message);
		// Starts the ring at zero and disables touch, so only code can move the value.
		radialWidget.setCurrentValue(0);
		radialWidget.setTouchEnabled(false);
		dialog.setContentView(view);
		// Not cancelable, so the back key does not dismiss it and the caller must dismiss it.
		dialog.setCancelable(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = 300;
		lp.height = 300;
		dialogWindow.setAttributes(lp);

		return dialog;
	}

	public static AlertDialog showAuthPasswordDialog(final Activity activity,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {

		// Inflated with no parent and handed to the builder; the dialog is not cancelable, so only
		// the two buttons close it, with clicks going to the given listeners.
		final View layout = LayoutInflater.from(activity).inflate(R.layout.view_plugin_dialog, null, false);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(R.string.midea_plugin_auth_password);
		builder.setView(layout);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel, cancelListener);
		builder.setPositiveButton(R.string.ok, okListener);

		return builder.create();
	}
}
