/*
 * Tests MessageExDao's queries on messages of two users: search by a LIKE pattern, deletion by app
 * and by system type, the unread list, and switching the user id. setUp resets the DAO bean and
 * signs in "u1", and receive stores each message with an update time later than the one before.
 */
package com.branoro.open.database;

import static org.junit.Assert.assertEquals;

import com.branoro.TestCoreApplication;
import com.branoro.model.MessageInfo;
import com.branoro.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApplication.class)
public class MessageExDaoTest {

	private MessageExDao dao;
	/**
	 * Each receive adds 1000 first, so the messages get times 2000, 3000, 4000 and 5000 in the
	 * order they are received.
	 */
	private long time = 1000;

	@Before
	public void setUp() throws Exception {
		TestCoreApplication.resetBeans(MessageExDao_.class);
		TestCoreApplication app = (TestCoreApplication) RuntimeEnvironment.getApplication();
		app.signIn("u1");
		dao = MessageExDao_.getInstance_(app);
	}

	private void receive(String uid, String type, String identifier, String title, String content) throws Exception {
		UserInfo user = new UserInfo();
		user.setUid(uid);
		MessageInfo message = new MessageInfo();
		message.setUser(user);
		message.setType(type);
		message.setIdentifier(identifier);
		message.setTitle(title);
		message.setContent(content);
		message.setUpdateTime(new Date(time += 1000));
		// create writes the message through the DAO set on it.
		message.setDao(dao.getDao());
		message.create();
	}

	private static List<String> titles(List<MessageInfo> messages) {
		List<String> titles = new ArrayList<String>();
		for (MessageInfo message : messages) {
			titles.add(message.getTitle());
		}
		return titles;
	}

	@Test
	public void searchFindsTheUsersMessagesAndDeleteRemovesThem() throws Exception {
		receive("u1", "SYS", "", "Meeting at ten", "room 3");
		receive("u1", "APP", "mail", "Mail", "meeting notes");
		receive("u1", "APP", "news", "News", "lunch");
		receive("u2", "APP", "mail", "Theirs", "meeting too");

		// The pattern matches "Meeting at ten" by its title and "Mail" by its content "meeting
		// notes", and SQLite's LIKE ignores ASCII case. "Mail" comes first because it is newer.
		// u2's "Theirs" is left out.
		assertEquals(Arrays.asList("Mail", "Meeting at ten"), titles(dao.queryForSearch("%meeting%")));

		dao.deleteForApp("mail");
		dao.deleteForSys();
		// After the mail and system deletions, only "News" is still unread for u1.
		assertEquals(Arrays.asList("News"), titles(dao.queryForUnread()));
		// Switching the user id makes the app query see only u2's message.
		dao.setUserId("u2");
		assertEquals(Arrays.asList("Theirs"), titles(dao.queryForApp("mail")));
	}
}
