/*
 * Tests the session and user DAOs under a Robolectric application whose signed-in user can be
 * switched. The session test checks that rows are kept per user and per jid, and that they can be
 * updated by group and deleted. The user test checks that a head icon is stored. setUp resets both
 * generated DAO beans and signs in "u1" before each test, so every test starts from the same user.
 */
package com.branoro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branoro.TestCoreApplication;
import com.branoro.model.SessionInfo;
import com.branoro.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApplication.class)
public class SessionDaoTest {

	private TestCoreApplication app;

	@Before
	public void setUp() throws Exception {
		TestCoreApplication.resetBeans(SessionDao_.class, UserDao_.class);
		app = (TestCoreApplication) RuntimeEnvironment.getApplication();
		app.signIn("u1");
	}

	private static SessionInfo session(String jid, String groupId, String last) {
		SessionInfo session = new SessionInfo();
		session.setJid(jid);
		session.setGroupId(groupId);
		session.setLast(last);
		return session;
	}

	@Test
	public void sessionsOfTheUserByJidAndGroup() throws Exception {
		SessionDao dao = SessionDao_.getInstance_(app);
		dao.save(session("a", "g1", "2020-01-01 10:00:00"));
		dao.save(session("a", "g1", "2020-01-02 10:00:00"));
		dao.save(session("b", null, "2020-01-03 10:00:00"));
		// The fourth row is saved under "u2". The counts below then show that u1's queries leave
		// it out.
		app.signIn("u2");
		dao.save(session("a", "g1", "2020-01-04 10:00:00"));
		app.signIn("u1");

		// Three is u1's three saves. The two "a" rows are kept as separate rows, and u2's row is
		// not counted.
		assertEquals(3, dao.getCount());
		List<SessionInfo> groups = dao.query();
		assertEquals(1, groups.size());
		SessionInfo newest = dao.query("a");
		// Of u1's two "a" rows, the one returned is the one with the later "last" value, 01-02
		// rather than 01-01.
		assertEquals("2020-01-02 10:00:00", newest.getLast());
		newest.setGroupId("g2");
		// update returns the number of rows changed, and one row is expected here.
		assertEquals(1, dao.update(newest));
		assertEquals(1, dao.queryListByGroupId("g2").size());

		// Deleting "a" removes both of u1's "a" rows. The count drops from 3 to 1, leaving only
		// "b".
		dao.delete("a");
		assertNull(dao.query("a"));
		assertEquals(1, dao.getCount());
	}

	@Test
	public void userHeadIconIsUpdated() throws Exception {
		UserDao dao = UserDao_.getInstance_(app);
		UserInfo user = new UserInfo();
		user.setUid("u1");
		dao.createOrUpdate(user);
		dao.updateHeadIcon("u1", "head.png");
		assertEquals("head.png", dao.queryForId("u1").getHeadicon());
		assertNull(dao.queryForId("u2"));
	}
}
