/*
 * Sends pushes through the app's message-received broadcast and checks what is stored and
 * notified: a system push, one for a stored module and one for an unknown module. storeModule
 * waits for the start's module load before inserting, so the module it adds is not replaced by
 * that load. push settles after each broadcast, so each push is handled before the next is sent.
 * The test expects two unread messages, one of them a system message, and two notifications. Each
 * notification should open the message list with a message whose title is the notification's text.
 */
package com.branoro.open.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.branoro.database.ModuleDao_;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.open.AppRun;
import com.branoro.open.database.MessageExDao_;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

	@BeforeClass
	public static void freshApp() throws Exception {
		AppRun.fresh();
	}

	@After
	public void freshForNext() throws Exception {
		AppRun.fresh();
	}

	/** A push as the push service broadcasts it. */
	public static void push(Context context, String type, String identifier, String title, String content)
			throws Exception {
		// The payload travels as one JSON string in the message extra, with type, identifier,
		// title and content keys.
		JSONObject message = new JSONObject().put("type", type).put("identifier", identifier)
				.put("title", title).put("content", content);
		context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, message.toString()));
		AppRun.settle();
	}

	/** A module as the module list stores it. */
	public static void storeModule(Context context, String identifier, String name) throws Exception {
		// After the start's module list load, which replaces the stored modules when a backend answers.
		AppRun.settle();
		ModuleInfo module = new Gson().fromJson(
				new JSONObject().put("identifier", identifier).put("name", name).toString(), ModuleInfo.class);
		// The module belongs to openRole, the same user the plugin tests' stored modules carry.
		module.setUser("openRole");
		ModuleDao_.getInstance_(context).insert(module);
	}

	@Test
	public void sysAndKnownAppMessagesAreStoredAndNotifiedUnknownAppIsDropped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		storeModule(app, "com.example.mail", "Mail");

		push(app, "SYS", "", "Maintenance", "tonight");
		push(app, "APP", "com.example.mail", "New mail", "from Ann");
		// No module with this identifier is stored, so this push is expected to be dropped:
		// neither stored nor notified.
		push(app, "APP", "com.example.unknown", "Lost", "nobody");

		List<MessageInfo> stored = MessageExDao_.getInstance_(app).queryForUnread();
		assertEquals(2, stored.size());
		assertEquals(1, MessageExDao_.getInstance_(app).queryForSys().size());
		assertEquals("New mail", MessageExDao_.getInstance_(app).queryForApp("com.example.mail").get(0).getTitle());

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(2, shown.size());
		Notification mail = null;
		// The mail notification is found by its title, the module name Mail, rather than by its
		// position in the list.
		for (Notification n : shown) {
			if ("Mail".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				mail = n;
			}
			// Opening each shows the list of its own group, even after a later push for another.
			Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
			// The last saved intent is the one the pending intent opens; with a single intent this
			// is index 0.
			Intent open = opens[opens.length - 1];
			assertEquals("com.branoro.action.MessageListActivity", open.getAction());
			assertEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)),
					((MessageInfo) open.getSerializableExtra("message_info")).getTitle());
		}
		// If no notification had the title Mail, mail is still null here and this line fails with
		// a NullPointerException.
		assertEquals("New mail", String.valueOf(mail.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}
}
