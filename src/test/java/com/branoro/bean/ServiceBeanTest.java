/*
 * Drives ServiceBean against a local Backend and reads back the ServiceSubscribeDao and
 * ServiceMessageDao tables. The tests cover the subscription list, subscribe with its welcome
 * message, fetching published messages and history, keyword replies, and clearing and
 * unsubscribing. Each setUp signs in a user name made unique with System.nanoTime, and
 * BackgroundExecutor runs tasks inline. The Backend's subscriptions map is keyed by that user
 * name, and some tests fill it directly instead of going through subscribe.
 */
package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branoro.backend.Backend;
import com.branoro.open.AppRun;
import com.branoro.database.ServiceMessageDao;
import com.branoro.database.ServiceMessageDao_;
import com.branoro.database.ServiceSubscribeDao;
import com.branoro.database.ServiceSubscribeDao_;
import com.branoro.model.ServiceSubscribeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;

/** Service numbers through ServiceRestClient against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceBeanTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRun.fresh();
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * Service id shared by every test and helper here.
     */
    private static final String SID = "svc-notice";

    private Backend backend;
    private String user;
    private ServiceBean serviceBean;
    private ServiceSubscribeDao subscribeDao;
    private ServiceMessageDao messageDao;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        AppRun.settle();
        BackgroundExecutor.setExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        // A new name for each test keeps entries made under users of earlier tests out of this
        // test's Backend lookups.
        user = "user" + System.nanoTime();
        // Signs in before the beans are taken, so the service calls below run as this user.
        LoginBean_.getInstance_(app).doLogin(user, "pw");
        serviceBean = ServiceBean_.getInstance_(app);
        subscribeDao = ServiceSubscribeDao_.getInstance_(app);
        messageDao = ServiceMessageDao_.getInstance_(app);
    }

    @After
    public void tearDown() throws Exception {
        AppRun.fresh();
    }

    /**
     * Gson reads the single-quoted JSON with unquoted keys leniently, and the method returns the
     * local row for SID, or null if addSubscribe stored none.
     */
    private ServiceSubscribeInfo subscribe() throws Exception {
        serviceBean.addSubscribe(new Gson().fromJson("{id:'" + SID + "',serviceName:'通知'}", ServiceSubscribeInfo.class));
        return subscribeDao.queryForSid(SID);
    }

    /**
     * Returns the content of the row with the highest message_id, that is, the message stored
     * last; getFirstResult gives null on an empty table, so at least one message must exist.
     */
    private String lastMessage() throws Exception {
        return messageDao.getDao().queryRaw("SELECT content FROM ServiceMessageTable ORDER BY message_id DESC LIMIT 1")
                .getFirstResult()[0];
    }

    private static JsonObject text(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        return o;
    }

    @Test
    public void loadServiceStoresTheSubscribedServices() throws Exception {
        // Registers the subscription on the Backend directly, with no local row, so only
        // loadService can bring it in.
        backend.subscriptions.put(user, new HashSet<String>(Collections.singleton(SID)));
        serviceBean.loadService();
        assertNotNull(subscribeDao.queryForSid(SID));
    }

    @Test
    public void subscribeStoresTheServiceAndItsWelcome() throws Exception {
        assertNotNull(subscribe());
        assertTrue(backend.subscriptions.get(user).contains(SID));
        assertEquals(1, messageDao.queryForSid(SID).size());
        assertEquals("欢迎订阅通知服务号，回复 help 查看帮助", lastMessage());
    }

    @Test
    public void publishedMessagesAreFetchedAndKeptInHistory() throws Exception {
        backend.subscriptions.put(user, new HashSet<String>(Collections.singleton(SID)));
        // History is read before publishing. Page 1 holds at most 10 entries, so after one more
        // message the expected size is min(10, before + 1): 3 grows to 4, and 10 stays 10.
        int before = serviceBean.fetchHistory(SID, 1).size();
        backend.publish(SID, "text", text("会议改到三点"));
        // fetchMessage returns true and stores the published text as the only local message for
        // SID.
        assertTrue(serviceBean.fetchMessage(SID));
        assertEquals(1, messageDao.queryForSid(SID).size());
        assertEquals("会议改到三点", lastMessage());
        assertEquals(Math.min(10, before + 1), serviceBean.fetchHistory(SID, 1).size());
    }

    @Test
    public void keywordsGetTheServiceNumbersReply() throws Exception {
        ServiceSubscribeInfo info = subscribe();
        // The welcome counts as 1, and each keyword send stores the sent text and its reply, so
        // help and weather give 1 + 2 + 2 = 5.
        serviceBean.sendMessage(info, "help", false, null);
        assertEquals("回复 today 查看今日通知", lastMessage());
        // A keyword with no reply rule gets the fallback text.
        serviceBean.sendMessage(info, "weather", false, null);
        assertEquals("亲，不明白你的意思哦！", lastMessage());
        assertEquals(5, messageDao.queryForSid(SID).size());
    }

    @Test
    public void unsubscribeAndClearRemoveServiceAndMessages() throws Exception {
        ServiceSubscribeInfo info = subscribe();
        // clearMessage empties only the local messages, and delSubscribe then removes the
        // subscription both on the Backend and from the local table.
        serviceBean.clearMessage(info);
        assertEquals(0, messageDao.queryForSid(SID).size());
        serviceBean.delSubscribe(info);
        assertFalse(backend.subscriptions.get(user).contains(SID));
        assertNull(subscribeDao.queryForSid(SID));
    }
}
