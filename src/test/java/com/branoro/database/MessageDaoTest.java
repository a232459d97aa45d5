/*
 * Fills the message table for two users and checks MessageDao's grouped latest list and its unread
 * counts for the signed-in user u1. Messages are created through MessageInfo.create with the DAO
 * attached, and the single u2 row shows up in none of the checked results.
 */
package com.branoro.database;

import static org.junit.Assert.assertEquals;

import com.branoro.TestCoreApplication;
import com.branoro.database.MessageDao.MessageType;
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
public class MessageDaoTest {

	private MessageDao dao;

	@Before
	public void setUp() throws Exception {
		TestCoreApplication.resetBeans(MessageDao_.class);
		TestCoreApplication app = (TestCoreApplication) RuntimeEnvironment.getApplication();
		// u1 signs in before the DAO is taken, and the queries below answer for that user.
		app.signIn("u1");
		dao = MessageDao_.getInstance_(app);
	}

	private void receive(String uid, MessageType type, String identifier, String title, long time) throws Exception {
		UserInfo user = new UserInfo();
		user.setUid(uid);
		MessageInfo message = new MessageInfo();
		message.setUser(user);
		message.setType(type.toString());
		message.setIdentifier(identifier);
		message.setTitle(title);
		message.setUpdateTime(new Date(time));
		// create on the model writes through the DAO set here, so setDao must come first.
		message.setDao(dao.getDao());
		message.create();
	}

	@Test
	public void latestMessageOfEachGroupWithUnreadCounts() throws Exception {
		// There are six u1 rows with rising times: two SYS, two APP for mail, one APP for news and
		// one SER_NO for s1. The u2 row is the newest but belongs to another user.
		receive("u1", MessageType.SYS, "", "sys old", 1000);
		receive("u1", MessageType.SYS, "", "sys new", 2000);
		receive("u1", MessageType.APP, "mail", "mail old", 3000);
		receive("u1", MessageType.APP, "mail", "mail new", 4000);
		receive("u1", MessageType.APP, "news", "news", 5000);
		receive("u1", MessageType.SER_NO, "s1", "service", 6000);
		receive("u2", MessageType.SYS, "", "other user", 9000);

		List<String> titles = new ArrayList<String>();
		for (MessageInfo message : dao.queryForLasetUpdate()) {
			titles.add(message.getTitle());
		}
		// One latest row per group is expected: SYS first, then the app groups newest first (news
		// at 5000 before mail at 4000), then the service number.
		assertEquals(Arrays.asList("sys new", "news", "mail new", "service"), titles);
		// No row is marked read, so the counts are 2 for SYS, 2 for mail and 6 in total for u1.
		assertEquals(2, dao.queryUnreadForSys());
		assertEquals(2, dao.queryUnreadForApp("mail"));
		assertEquals(6, dao.countForUnread());

		// Marking s1 read changes its one row, which leaves 5 unread.
		assertEquals(1, dao.updateUnreadForSer("s1"));
		assertEquals(0, dao.queryUnreadForSerNo("s1"));
		assertEquals(5, dao.queryForUnread().size());
	}
}
