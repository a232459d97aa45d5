package com.branoro.open.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.branoro.common.log.FxLog;
import com.branoro.open.bean.JpushBean_;

import org.json.JSONObject;

/**
 * Receives the push service's broadcasts; a custom message goes to JpushBean, which stores and
 * notifies it.
 */
public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Broadcasts without extras are ignored.
		if (bundle == null) {
			return;
		}
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			FxLog.d("JPush registration id: " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Any failure while building or handling the message is only logged.
			try {
				// JpushBean reads the message fields from the "msg_content" of the payload.
				JSONObject payload = new JSONObject();
				// A missing message extra puts null, which JSONObject treats as removing the key,
				// so the payload is then an empty object.
				payload.put("msg_content", bundle.getString(JPushInterface.EXTRA_MESSAGE));
				JpushBean_.getInstance_(context).receiveMessage(payload.toString());
			} catch (Exception e) {
				FxLog.e(e.getMessage());
			}
		}
	}
}
