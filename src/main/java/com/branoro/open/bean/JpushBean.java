/*
 * Turns incoming push payloads into stored messages and system notifications, and registers the
 * device alias with the JPush service. receiveMessage parses a payload on a background thread,
 * saves it, raises a per-identifier count, shows one notification per identifier, then posts an
 * event so message lists refresh. Notification ids and counts live in two maps shared by the
 * synchronized methods, and clearNotification and clearAllNotification reset them. Alias requests
 * go through mHandler, whose callbacks re-send a request after a minute on result code 6002 when a
 * network is connected.
 */
package com.branoro.open.bean;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.branoro.bean.BaseBean;
import com.branoro.bean.PluginBean;
import com.branoro.bean.ServiceBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.MessageDao;
import com.branoro.database.MessageDao.MessageType;
import com.branoro.database.ModuleDao;
import com.branoro.database.ServiceSubscribeDao;
import com.branoro.helper.IntentBuilder;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.open.OpenApplication;
import com.branoro.open.R;
import com.branoro.open.activity.MessageListActivity_;
import com.branoro.open.tools.ExampleUtil;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONObject;

/**
 * 极光推送管理接口
 */
@EBean(scope = EBean.Scope.Singleton)
public class JpushBean extends BaseBean {

	private static final String TAG = "JPush";

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	@App
	OpenApplication application;
	@Bean
	MessageDao messageDao;
	@Bean
	ModuleDao moduleDao;
	@Bean
	PluginBean pluginBean;
	@Bean
	ServiceBean serviceBean;
	@Bean
	ServiceSubscribeDao serviceSubscribeDao;

	private EventBus eventBus = EventBus.getDefault();
	// <identifier,msg_count>
	private HashMap<String, Integer> mMessageCountMap = new HashMap<String, Integer>();
	// <identifier,id>
	private HashMap<String, Integer> mNotifyIdMap = new HashMap<String, Integer>();
	/**
	 * Lowest id a new identifier may take; only clearAllNotification moves it back to 0.
	 */
	private Integer mNextNotifyId = 0;

	@Override
	@AfterInject
	protected void afterInject() {
		super.afterInject();
		mMessageCountMap.clear();
		mNotifyIdMap.clear();
	}

	@Background
	public void receiveMessage(String messageString) {
		try {
			// An empty or null payload is ignored and no event is posted.
			if (!TextUtils.isEmpty(messageString)) {

				String title = "";
				MessageInfo message = new MessageInfo();
				JSONObject object = new JSONObject(messageString);

				String msgContent = object.optString("msg_content");

				// msg_content holds a second JSON document as a string; when it is missing,
				// optString gives an empty string, this parse throws and the message is only
				// logged.
				JSONObject messageJson = new JSONObject(msgContent);
				message.setTitle(messageJson.optString("title"));
				message.setType(messageJson.optString("type"));
				message.setContent(messageJson.optString("content"));
				message.setIdentifier(messageJson.optString("identifier"));
				message.setExtrasString(messageJson.optString("extras"));
				message.setUser(application.getCurrentUser());

				// APP messages are kept only when their identifier names a known module, whose
				// name becomes the notification title; other types keep an empty title.
				if (message.getType().equals(MessageType.APP.toString())) {
					if (TextUtils.isEmpty(message.getIdentifier())) {
						return;
					}

					ModuleInfo module = moduleDao.queryForIdentifier(message
							.getIdentifier());
					if (module == null) {
						return;
					}

					title = module.getName();
				}

				// create() saves the message through this DAO, so it must be set first.
				message.setDao(messageDao.getDao());
				// 缓存
				message.create();

				// SER_NO messages are stored and announced by event but raise no count and no
				// notification.
				if (!message.getType()
						.equals(MessageType.SER_NO.toString())) {

					// Counting first lets showNotifation include this message: an identifier's
					// first message gives 1, its third gives 3.
					increaseMessageCount(message.getIdentifier());
					// 推送通知
					showNotifation(context, message, title);
				}
				// 更新消息
				eventBus.post(new MdEvent.PushMessageChangeEvent());
			}
		} catch (Exception e) {
			// Any failure before the event post is logged only, so lists are not told to refresh.
			FxLog.e(e.getMessage());
		}
	}

	/**
	 * Gives each identifier a stable id so its notifications replace one another; a new identifier
	 * gets the lowest id at or above mNextNotifyId that is not taken.
	 */
	private synchronized int getNotifyId(final String identifier) {

		// Ids already in use: {a:0, b:1} with mNextNotifyId 0 makes a new identifier get 2.
		if (!mNotifyIdMap.containsKey(identifier)) {
			Collection<Integer> usedIds = mNotifyIdMap.values();
			if (!usedIds.isEmpty()) {
				while (usedIds.contains(mNextNotifyId)) {
					mNextNotifyId++;
					FxLog.d("mNextNotifyId = " + mNextNotifyId);
				}
			}
			// A known identifier keeps its id even after clearNotification, so its later
			// notifications reuse it.
			mNotifyIdMap.put(identifier, mNextNotifyId);
		}
		return mNotifyIdMap.get(identifier);
	}

	/**
	 * 显示通知栏
	 */
	public void showNotifation(Context context, MessageInfo message,
			String title) {

		try {
			Uri alarmSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// Vibration pattern in milliseconds: wait 500, vibrate 500, wait 500.
			long[] pattern = { 500, 500, 500 };
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context);
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
			mBuilder.setContentTitle(title);

			Integer count = getMessageCount(message.getIdentifier());

			// One message shows its own title; more show the unread template, e.g. a count of 4 is
			// formatted into it. getMessageCount returns 0, not null, for an unknown identifier.
			if (count == null || count <= 1) {

				mBuilder.setContentText(message.getTitle());

			} else {

				mBuilder.setContentText(String.format(
						context.getString(R.string.unread_notify_msg), count));
			}

			mBuilder.setSound(alarmSound);
			mBuilder.setVibrate(pattern);
			mBuilder.setAutoCancel(true);

			 Intent resultIntent =
				IntentBuilder.buildNotConnectMessageListActivity(message);

			 TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			 stackBuilder.addParentStack(MessageListActivity_.class);
			 stackBuilder.addNextIntent(resultIntent);

			 // The request code equals the notification id, so each identifier has its own
			 // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the newest
			 // message's intent.
			 PendingIntent resultPendingIntent =
			stackBuilder.getPendingIntent(getNotifyId(message.getIdentifier()),
			PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// 按identifier区分通知
			mNotificationManager.notify(getNotifyId(message.getIdentifier()),
					mBuilder.build());
		} catch (Exception e) {
			// A failure while building or posting is logged; the message stays stored and counted.
			FxLog.e(e.getMessage());
		}

	}

	/**
	 * Both maps are plain HashMaps, and every method touching them is synchronized on this object.
	 */
	private synchronized void increaseMessageCount(String identifier) {
		if (mMessageCountMap.containsKey(identifier)) {
			mMessageCountMap.put(identifier, mMessageCountMap.get(identifier) + 1);
		} else {
			mMessageCountMap.put(identifier, 1);
		}
	}

	private synchronized Integer getMessageCount(String identifier) {
		if (mMessageCountMap.containsKey(identifier)) {
			return mMessageCountMap.get(identifier);
		}
		return 0;
	}

	/**
	 * Drops the identifier's count, so its next notification counts from 1 and shows the message
	 * title, and cancels its notification; the id mapping stays in place.
	 */
	public synchronized void clearNotification(String identifier) {
		if (mMessageCountMap.containsKey(identifier)) {
			mMessageCountMap.remove(identifier);
		}

		if (mNotifyIdMap.containsKey(identifier)) {
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(mNotifyIdMap.get(identifier));
		}

	}

	/**
	 * Cancels every mapped notification and empties both maps, so ids are handed out again from 0.
	 */
	public synchronized void clearAllNotification() {

		// 取消通知栏
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Collection<Integer> ids = mNotifyIdMap.values();
		if (!ids.isEmpty()) {
			for (Integer id : ids) {
				if (id != null) {
					mNotificationManager.cancel(id.intValue());
				}
			}
		}

		mMessageCountMap.clear();
		mNotifyIdMap.clear();
		mNextNotifyId = 0;
	}

	/**
	 * Goes through mHandler, the same path a timeout retry takes; the request sets the alias with
	 * null tags.
	 */
	public void subscribe(String alias) {
		mHandler.sendMessage(mHandler
				.obtainMessage(MSG_SET_ALIAS, alias));
	}
	
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// 0 is success; on 6002 the same alias is sent again after 60,000 ms if a network is
			// connected; any other code is logged as an error. Every outcome, success included, is
			// shown as a toast.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(context)) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

			ExampleUtil.showToast(logs, context);
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(context)) {
					// A retry here re-sends the tag set, not an alias.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

			ExampleUtil.showToast(logs, context);
		}

	};

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// MSG_SET_ALIAS sends the alias with null tags and MSG_SET_TAGS the tags with a null
			// alias; each has its own callback, so a retry repeats the same kind of request.
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(context,
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(context, null,
						(Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				break;
			}
		}
	};
}
