/*
 * Exercises the service number DAOs under signed-in users. ServiceNoDao rows are kept per user.
 * ServiceSubscribeDao keeps one subscription per service id, listed in name order.
 * ServiceMessageDao pages, counts unread and deletes messages by service id, with rich texts
 * looked up by message id. ServiceMenuDao finds a menu by service id. The subscribe helper stores
 * subscriptions for the current user, and later tests use them as message owners.
 */
package com.branoro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.branoro.TestCoreApplication;
import com.branoro.model.ServiceMenuLocalInfo;
import com.branoro.model.ServiceMessageInfo;
import com.branoro.model.ServiceNoInfo;
import com.branoro.model.ServiceRichTextInfo;
import com.branoro.model.ServiceSubscribeInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApplication.class)
public class ServiceDaoTest {

	private TestCoreApplication app;
	private ServiceSubscribeDao subscribeDao;

	@Before
	public void setUp() throws Exception {
		TestCoreApplication.resetBeans(ServiceNoDao_.class, ServiceSubscribeDao_.class, ServiceMessageDao_.class,
				ServiceRichTextDao_.class, ServiceMenuDao_.class);
		app = (TestCoreApplication) RuntimeEnvironment.getApplication();
		app.signIn("u1");
		subscribeDao = ServiceSubscribeDao_.getInstance_(app);
	}

	/**
	 * Builds a subscription for app.getCurrentUser(), stores it with insert and returns the object
	 * passed in, whether or not insert kept it.
	 */
	private ServiceSubscribeInfo subscribe(String serviceId, String name) throws Exception {
		ServiceSubscribeInfo info = new ServiceSubscribeInfo();
		info.setUser(app.getCurrentUser());
		info.setServiceId(serviceId);
		info.setServiceName(name);
		subscribeDao.insert(info);
		return info;
	}

	@Test
	public void serviceNumbersAreKeptPerUser() throws Exception {
		ServiceNoDao dao = ServiceNoDao_.getInstance_(app);
		Gson gson = new Gson();
		dao.save(Arrays.asList(gson.fromJson("{serviceNo:'1',groupId:'g1'}", ServiceNoInfo.class),
				gson.fromJson("{serviceNo:'2',groupId:'g2'}", ServiceNoInfo.class)));

		assertEquals(2, dao.getCount());
		assertNotNull(dao.queryByGroupId("g2"));
		// After switching to u2, the same DAO counts none of u1's rows and finds no g2 group;
		// signing back in as u1 makes deleteAll act on u1's rows.
		app.signIn("u2");
		assertEquals(0, dao.getCount());
		assertNull(dao.queryByGroupId("g2"));
		app.signIn("u1");
		dao.deleteAll();
		assertEquals(0, dao.getCount());
	}

	@Test
	public void subscriptionsOncePerServiceInLetterOrder() throws Exception {
		// The repeated s1 leaves 2 rows and keeps the first name, Zoo. The escaped name sorts
		// ahead of Zoo, so s2 comes first.
		subscribe("s1", "Zoo");
		subscribe("s2", "\u963f\u91cc");
		subscribe("s1", "Zoo again");

		List<ServiceSubscribeInfo> all = subscribeDao.queryForAll();
		assertEquals(2, all.size());
		assertEquals("s2", all.get(0).getServiceId());
		assertEquals("Zoo", subscribeDao.queryForSid("s1").getServiceName());
		subscribeDao.deleteForId("s1");
		assertNull(subscribeDao.queryForSid("s1"));
	}

	@Test
	public void serviceMessagesOfASubscriptionWithTheirRichTexts() throws Exception {
		ServiceMessageDao messageDao = ServiceMessageDao_.getInstance_(app);
		ServiceRichTextDao richTextDao = ServiceRichTextDao_.getInstance_(app);
		ServiceSubscribeInfo mine = subscribe("s1", "Mine");
		ServiceSubscribeInfo other = subscribe("s2", "Other");
		ServiceMessageInfo news = null;
		// Three type 2 messages are created for s1 and one for s2.
		for (ServiceSubscribeInfo sub : Arrays.asList(mine, mine, mine, other)) {
			news = new ServiceMessageInfo();
			news.setSubscribe(sub);
			news.setType(2);
			news.setDao(messageDao.getDao());
			news.create();
		}
		ServiceMessageInfo first = messageDao.queryForSid("s1").get(0);
		ServiceRichTextInfo second = null;
		// Rich texts are created with index 2, then 1, and second keeps the first one created. The
		// test expects it at position 1 of queryForMessageId, so results come back by ascending
		// index.
		for (int index : new int[]{2, 1}) {
			ServiceRichTextInfo text = new ServiceRichTextInfo();
			text.setMessage(first);
			text.setIndex(index);
			text.setDao(richTextDao.getDao());
			text.create();
			second = second == null ? text : second;
		}

		assertEquals(3, messageDao.queryForSid("s1").size());
		// Paging s1 with 1 and 5 gives 2 of its three messages, and all 3 are still unread.
		assertEquals(2, messageDao.queryPageForSid("s1", 1, 5).size());
		assertEquals(3, messageDao.getUnRead("s1"));
		List<ServiceRichTextInfo> texts = richTextDao.queryForMessageId(messageDao.getDao().extractId(first));
		assertEquals(2, texts.size());
		assertEquals(richTextDao.getDao().extractId(second), richTextDao.getDao().extractId(texts.get(1)));

		// deleteForSid clears only s1, and the s2 message stays.
		messageDao.deleteForSid("s1");
		assertEquals(0, messageDao.queryForSid("s1").size());
		assertEquals(1, messageDao.queryForSid("s2").size());
	}

	@Test
	public void menuOfAService() throws Exception {
		ServiceMenuDao dao = ServiceMenuDao_.getInstance_(app);
		for (String id : new String[]{"s1", "s2"}) {
			ServiceMenuLocalInfo menu = new ServiceMenuLocalInfo();
			menu.setMenuId("menu-" + id);
			menu.setServiceId(id);
			// createOrUpdate writes one menu per service, and a service id with no menu gives
			// null.
			dao.createOrUpdate(menu);
		}
		assertEquals("menu-s2", dao.queryForServiceId("s2").getMenuId());
		assertNull(dao.queryForServiceId("s3"));
	}
}
