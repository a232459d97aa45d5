/*
 * Creates the Intents that open the app's screens, each with an action made of a shared prefix
 * plus a screen name, and the Intents for sharing text and opening a browser. Optional extras are
 * put only when their argument is non-null, so a receiving screen finds no extra at all rather
 * than a null value.
 */
package com.branoro.helper;

import android.content.Intent;
import android.net.Uri;

import com.branoro.model.MessageInfo;

/**
 * Builds the implicit intents that start the screens; each screen declares its action in the
 * manifest.
 */
public class IntentBuilder {

	/**
	 * Prefix of every screen action; the actions below append a name, e.g.
	 * "com.branoro.action.LoginActivity".
	 */
	public static final String INTENT_ACTION_MIDEA = "com.branoro.action.";

	protected static final String INTENT_ACTION_ModuleWebActivity = INTENT_ACTION_MIDEA + "ModuleWebActivity";
	protected static final String INTENT_ACTION_LoginActivity = INTENT_ACTION_MIDEA + "LoginActivity";
	protected static final String INTENT_ACTION_UnlockActivity = INTENT_ACTION_MIDEA + "UnlockActivity";
	protected static final String INTENT_ACTION_CaptureActivity = INTENT_ACTION_MIDEA + "CaptureActivity";
	protected static final String INTENT_ACTION_ModuleChooserActivity = INTENT_ACTION_MIDEA + "ModuleChooserActivity";
	protected static final String INTENT_ACTION_SettingActivity = INTENT_ACTION_MIDEA + "SettingActivity";
	protected static final String INTENT_ACTION_SettingAboutActivity = INTENT_ACTION_MIDEA + "SettingAboutActivity";
	protected static final String INTENT_ACTION_MyInfoActivity = INTENT_ACTION_MIDEA + "MyInfoActivity";
	/**
	 * These two actions use names that differ from their constant names: "MessageActivity" and
	 * "MessageListActivity".
	 */
	protected static final String INTENT_ACTION_NotConnectMessageActivity = INTENT_ACTION_MIDEA + "MessageActivity";
	protected static final String INTENT_ACTION_NotConnectMessageListActivity = INTENT_ACTION_MIDEA + "MessageListActivity";

	/**
	 * Both extras are always put, null included, under the keys "from" and "identifier".
	 */
	public static Intent buildModuleWeb(String from, String identifier) {
		Intent intent = new Intent(INTENT_ACTION_ModuleWebActivity);
		intent.putExtra("from", from);
		intent.putExtra("identifier", identifier);
		return intent;
	}

	/**
	 * A null account or password leaves that extra out.
	 */
	public static Intent buildLogin(String account, String password) {
		Intent intent = new Intent(INTENT_ACTION_LoginActivity);
		if (account != null) {
			intent.putExtra("account", account);
		}
		if (password != null) {
			intent.putExtra("password", password);
		}
		return intent;
	}

	/**
	 * Screens without arguments get a bare Intent holding only their action.
	 */
	public static Intent buildUnlock() {
		return new Intent(INTENT_ACTION_UnlockActivity);
	}

	public static Intent buildCapture() {
		return new Intent(INTENT_ACTION_CaptureActivity);
	}

	public static Intent buildModuleChooser(boolean multiple, String identifier) {
		Intent intent = new Intent(INTENT_ACTION_ModuleChooserActivity);
		// multiple is always put; identifier only when it is non-null.
		intent.putExtra("multiple", multiple);
		if (identifier != null) {
			intent.putExtra("identifier", identifier);
		}
		return intent;
	}

	public static Intent buildSetting() {
		return new Intent(INTENT_ACTION_SettingActivity);
	}

	public static Intent buildSettingAbout() {
		return new Intent(INTENT_ACTION_SettingAboutActivity);
	}

	public static Intent buildMyInfo() {
		return new Intent(INTENT_ACTION_MyInfoActivity);
	}

	public static Intent buildNotConnectMessageActivity() {
		return new Intent(INTENT_ACTION_NotConnectMessageActivity);
	}

	public static Intent buildNotConnectMessageListActivity(MessageInfo message) {
		Intent intent = new Intent(INTENT_ACTION_NotConnectMessageListActivity);
		if (message != null) {
			// The message goes in as a Serializable extra under "message_info".
			intent.putExtra("message_info", message);
		}
		return intent;
	}

	public static Intent buildShare(String title, String url) {
		// ACTION_SEND with text/plain: the title goes in the subject and the url in the text body.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, url);
		return intent;
	}

	public static Intent buildBrowser(String url) {
		// ACTION_VIEW on the parsed url lets the system pick an app that handles its scheme, such
		// as a browser for http.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
