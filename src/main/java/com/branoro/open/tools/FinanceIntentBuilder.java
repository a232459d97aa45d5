/*
 * Adds action strings formed by appending activity names to the inherited action prefix, plus
 * static factories that turn them into intents for message list, message search and service.
 */
package com.branoro.open.tools;

import android.content.Context;
import android.content.Intent;

import com.branoro.helper.IntentBuilder;
import com.branoro.model.MessageInfo;
import com.branoro.tool.AppUtils;

public class FinanceIntentBuilder extends IntentBuilder {

	protected static final String INTENT_ACTION_MainActivity = INTENT_ACTION_MIDEA + "MainActivity";
	protected static final String INTENT_ACTION_MessageListActivity = INTENT_ACTION_MIDEA + "MessageListActivity";
	protected static final String INTENT_ACTION_MessageSearchActivity = INTENT_ACTION_MIDEA + "MessageSearchActivity";
	protected static final String INTENT_ACTION_OpenService = INTENT_ACTION_MIDEA + "OpenService";

	public static Intent buildMessageList(MessageInfo message) {
		Intent intent = new Intent(INTENT_ACTION_MessageListActivity);
		// A null message gives a bare intent with no "message_info" extra, so the receiver must
		// handle its absence.
		if (message != null) {
			intent.putExtra("message_info", message);
		}
		return intent;
	}

	public static Intent buildMessageSearch() {
		return new Intent(INTENT_ACTION_MessageSearchActivity);
	}

	public static Intent buildService(Context context) {
		// The implicit action is passed to AppUtils together with the context, and its result is
		// returned unchanged.
		Intent intent = new Intent(INTENT_ACTION_OpenService);
		return AppUtils.createExplicitFromImplicitIntent(context, intent);
	}
}
