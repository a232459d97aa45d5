/*
 * Stand-in for the push SDK's JPushInterface (the push service and its client library, which
 * can't be had here). The push service hands the app its messages as broadcasts with the actions
 * and extras below; alias and tag registration is kept on this device and reported back as done.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/** Extra of ACTION_MESSAGE_RECEIVED: the custom message's content. */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** Extra of ACTION_REGISTRATION_ID: the id the push service gave this device. */
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

	private static String sAlias;
	private static Set<String> sTags;

	/**
	 * Sets the alias and the tags this device receives pushes for; a null argument leaves that
	 * part as it was. The result (0: done) reaches the callback on the main thread.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			sAlias = alias;
		}
		if (tags != null) {
			sTags = tags;
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// Always reports 0 without contacting any server, unlike the SDK, which
					// registers remotely and can report failure codes.
					callback.gotResult(0, sAlias, sTags);
				}
			});
		}
	}
}
