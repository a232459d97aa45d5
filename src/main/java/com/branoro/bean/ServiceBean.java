/*
 * Keeps a local store of service-account subscriptions and their messages in step with a remote
 * REST service. Every call goes through serviceRestClient, whose root URL and error handler are
 * set in afterInject, and each response is gated by mdRestErrorHandler.checkResult before use.
 * Replies arrive as typed JSON (text, news, mult) and become ServiceMessageInfo rows with ordered
 * ServiceRichTextInfo children. fetchMessage and sendMessage store these rows, while fetchHistory
 * only builds them in memory. Changes are announced on the default EventBus so listeners can
 * reload, and the session key is read from configuration on each call.
 */
package com.branoro.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.ServiceMessageDao;
import com.branoro.database.ServiceRichTextDao;
import com.branoro.database.ServiceSubscribeDao;
import com.branoro.model.ServiceMessageInfo;
import com.branoro.model.ServiceRichTextInfo;
import com.branoro.model.ServiceSubscribeInfo;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.ServiceRestClient;
import com.branoro.rest.request.SubcriptionRequest;
import com.branoro.rest.result.BaseResult;
import com.branoro.rest.result.KeywordResult;
import com.branoro.rest.result.ServiceContentResult;
import com.branoro.rest.result.ServiceListResult;
import com.branoro.rest.result.ServicePushResult;
import com.branoro.rest.result.ServiceResult;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import opensource.jpinyin.PinyinFormat;
import opensource.jpinyin.PinyinHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

@EBean
public class ServiceBean extends BaseBean {

    @Bean
    ApplicationBean applicationBean;
    @Bean
    ServiceMessageDao serviceMessageDao;
    @Bean
    ServiceSubscribeDao serviceSubscribeDao;
    @Bean
    ServiceRichTextDao serviceRichTextDao;
    @RestService
    ServiceRestClient serviceRestClient;
    @Bean
    MdRestErrorHandler mdRestErrorHandler;
    /**
     * Source of the session key, the receive-messages switch and the user JID read by the methods
     * below.
     */
    @Bean
    RyConfigBean configBean;

    /**
     * Toast texts shown by addSubscribe and delSubscribe, filled from string resources.
     */
    @StringRes
    String service_delete_success;
    @StringRes
    String service_add_success;
    @StringRes
    String service_delete_failed;
    @StringRes
    String service_add_failed;

    /**
     * Must run before any REST call: it points the client at URL.MXP and routes HTTP errors to
     * mdRestErrorHandler, which every method below then queries through checkResult. The
     * superclass hook runs first.
     */
    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
        serviceRestClient.setRootUrl(URL.MXP);
        serviceRestClient.setRestErrorHandler(mdRestErrorHandler);
    }

    /**
     * Callback used by sendMessage. It runs on sendMessage's background thread, once with the
     * user's own echoed message (unless isMenu) and once with the stored reply.
     */
    public interface SendMessageListener {
        void refreshMessageList(ServiceMessageInfo info);
    }

    /**
     * Returns false without any network call when receiving is switched off in configuration or
     * sid is empty. Otherwise it resolves the subscription, possibly fetching it remotely, and
     * delegates to fetchMessage(ServiceSubscribeInfo), which returns false if that lookup gave
     * null.
     */
    public boolean fetchMessage(String sid) {
        boolean result = false;

        // 判断是否接收消息
        boolean isReceiveMsg = configBean.getConfiguration().getBoolean("user_service_receive");

        if (isReceiveMsg && ! TextUtils.isEmpty(sid)) {
            ServiceSubscribeInfo info = fetchSubscribe(sid);
            result = fetchMessage(info);
        }

        return result;
    }

    /**
     * Looks in the local store first and returns a database hit as is. On a miss or a database
     * error it asks the server, derives the index letter, tags the current user if logged in and
     * inserts the row. Returns null when the server check fails. Insert errors are only logged, so
     * the returned object may not be stored.
     */
    public ServiceSubscribeInfo fetchSubscribe(String sid) {
        ServiceSubscribeInfo info = null;
        try {
            info = serviceSubscribeDao.queryForSid(sid);
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
        if (info == null) {
            String session = configBean.getConfiguration().getString(
                    "user_sessionkey");
            ServiceResult subResult = serviceRestClient.getServiceById(session, sid,
                    URL.APPKEY);
            if (mdRestErrorHandler.checkResult(subResult)) {
                info = subResult.getContent();

                // The letter is the toneless pinyin of the name, joined with no separator and
                // upper-cased, so a name "服务" becomes "FUWU".
                info.setLetter(PinyinHelper.convertToPinyinString(info.getServiceName(), "",
                        PinyinFormat.WITHOUT_TONE).toUpperCase());

                if (getApplication().isLogin()) {
                    info.setUser(getApplication().getCurrentUser());
                }

                try {
                    serviceSubscribeDao.insert(info);
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
            }
        }
        return info;
    }

    /**
     * Pulls pending pushed messages for one service and stores each one as a received message.
     * Returns false for a null info, a failed check or a null content list. An empty list returns
     * true and stores nothing. Each item is handled in its own try block, so one bad item is
     * logged and skipped while the rest are still stored.
     */
    public boolean fetchMessage(ServiceSubscribeInfo info) {
        boolean isSuccess = true;

        if (info == null) {
            isSuccess = false;
        } else {
            String session = configBean.getConfiguration().getString(
                    "user_sessionkey");
            ServicePushResult result = serviceRestClient.getFetch(session, URL.APPKEY,
                    getApplication().getUid(), info.getServiceId());

            if (mdRestErrorHandler.checkResult(result)) {
                if (result.getContent() == null) {
                    isSuccess = false;
                } else {
                    // Gson uses this pattern to parse date strings inside the rich-text JSON.
                    GsonBuilder builder = new GsonBuilder();
                    builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    Gson gson = builder.create();
                    boolean hasMsg = false;
                    for (int i = 0; i < result.getContent().size(); i ++) {
                        try {
                            ServiceContentResult curResult = result.getContent().get(i);

                            ServiceMessageInfo replyInfo = new ServiceMessageInfo();
                            replyInfo.setSubscribe(info);
                            replyInfo.setSend(false);

                            String type = curResult.getType();
                            JsonElement json = curResult.getResult();
                            List<ServiceRichTextInfo> richTextLists = new ArrayList<ServiceRichTextInfo>();
                            // Type codes: text becomes 0 with the body taken from the "text"
                            // member, news becomes 1 with one rich-text object, and mult becomes 2
                            // with a JSON array of them. Any other type is given no type or
                            // content here and no children, yet the message is still created.
                            if (type.equals("text")) {
                                replyInfo.setType(0);
                                JsonObject textJson = (JsonObject) json;
                                replyInfo.setContent(textJson.get("text").getAsString());
                            } else if (type.equals("news")) {
                                replyInfo.setType(1);
                                replyInfo.setContent("");
                                ServiceRichTextInfo richTextInfo = gson.fromJson(json,
                                        ServiceRichTextInfo.class);
                                richTextLists.add(richTextInfo);
                            } else if (type.equals("mult")) {
                                replyInfo.setType(2);
                                replyInfo.setContent("");
                                Type richTextListType = new TypeToken<List<ServiceRichTextInfo>>() { }.getType();
                                richTextLists = gson.fromJson(json, richTextListType);
                            }

                            // The parent is created before its children, so each child's
                            // setMessage points at a message that is already stored.
                            replyInfo.setDao(serviceMessageDao.getDao());
                            replyInfo.create();

                            for(int k = 0; k < richTextLists.size(); k ++){
                                ServiceRichTextInfo richTextInfo = richTextLists.get(k);
                                richTextInfo.setMessage(replyInfo);
                                // Indexes are 1-based in array order, so a three-item mult reply
                                // gives 1, 2, 3.
                                richTextInfo.setIndex(k + 1);
                                richTextInfo.setDao(serviceRichTextDao.getDao());
                                richTextInfo.create();
                            }
                            hasMsg = true;
                        } catch (Exception e) {
                            FxLog.e(e.getMessage());
                        }
                    }

                    // One change event per batch, posted only if at least one item was stored.
                    if (hasMsg) {
                        EventBus.getDefault().post(new MdEvent.SerivceMessageChangeEvent());
                    }
                }
            } else {
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * Parses one page of history the same way as fetchMessage but keeps everything in memory:
     * nothing is created in the database and no subscription is set on the messages. Returns null
     * for an empty sid, a failed check or null content. Otherwise it returns a list that may be
     * shorter than the page when items fail to parse.
     */
    public List<ServiceMessageInfo> fetchHistory(String sid, int page) {
        List<ServiceMessageInfo> lists = null;
        if (! TextUtils.isEmpty(sid)) {
            String session = configBean.getConfiguration().getString(
                    "user_sessionkey");
            ServicePushResult result = serviceRestClient.getHistory(session, URL.APPKEY,
                    getApplication().getUid(), sid, page);

            lists = new ArrayList<ServiceMessageInfo>();
            if (mdRestErrorHandler.checkResult(result)) {
                if (result.getContent() == null) {
                    lists = null;
                } else {
                    GsonBuilder builder = new GsonBuilder();
                    builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    Gson gson = builder.create();
                    for (int i = 0; i < result.getContent().size(); i ++) {
                        try {
                            ServiceContentResult curResult = result.getContent().get(i);

                            ServiceMessageInfo replyInfo = new ServiceMessageInfo();
                            replyInfo.setSend(false);

                            String type = curResult.getType();
                            JsonElement json = curResult.getResult();
                            List<ServiceRichTextInfo> richTextLists = new ArrayList<ServiceRichTextInfo>();
                            if (type.equals("text")) {
                                replyInfo.setType(0);
                                JsonObject textJson = (JsonObject) json;
                                replyInfo.setContent(textJson.get("text").getAsString());
                            } else if (type.equals("news")) {
                                replyInfo.setType(1);
                                replyInfo.setContent("");
                                ServiceRichTextInfo richTextInfo = gson.fromJson(json,
                                        ServiceRichTextInfo.class);
                                richTextLists.add(richTextInfo);
                            } else if (type.equals("mult")) {
                                replyInfo.setType(2);
                                replyInfo.setContent("");
                                Type richTextListType = new TypeToken<List<ServiceRichTextInfo>>() { }.getType();
                                richTextLists = gson.fromJson(json, richTextListType);
                            }

                            for(int k = 0; k < richTextLists.size(); k ++){
                                ServiceRichTextInfo richTextInfo = richTextLists.get(k);
                                richTextInfo.setMessage(replyInfo);
                                richTextInfo.setIndex(k + 1);
                            }

                            // Children are attached in memory, because no DAO is set on them here.
                            // A text message gets an empty list.
                            replyInfo.setRichTexts(richTextLists);

                            lists.add(replyInfo);
                        } catch (Exception e) {
                            FxLog.e(e.getMessage());
                        }
                    }
                }
            } else {
                lists = null;
            }
        }
        return lists;
    }

    /**
     * Runs off the UI thread. A null subscription or an empty keyword does nothing. Unless isMenu,
     * the user's text is first stored as a sent type-0 message and echoed to the listener. The
     * keyword is then matched on the server, and the reply is stored and passed to the listener.
     * If the check fails, no reply is stored and the listener only gets the echo.
     */
    @Background
    public void sendMessage(ServiceSubscribeInfo curSubscribeInfo, String keyword, boolean isMenu, SendMessageListener listener) {
        if (curSubscribeInfo != null && ! TextUtils.isEmpty(keyword)) {
            if (! isMenu) {
                ServiceMessageInfo myInfo = new ServiceMessageInfo();
                myInfo.setSubscribe(curSubscribeInfo);
                myInfo.setContent(keyword);
                myInfo.setSend(true);
                myInfo.setType(0);

                try {
                    myInfo.setDao(serviceMessageDao.getDao());
                    myInfo.create();
                    if (listener != null) {
                        listener.refreshMessageList(myInfo);
                    }
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
            }

            String session = configBean.getConfiguration().getString(
                    "user_sessionkey");
            KeywordResult result = serviceRestClient.matchKeyword(session,
                    curSubscribeInfo.getServiceId(), keyword);

            if (mdRestErrorHandler.checkResult(result)) {
                try {
                    GsonBuilder builder = new GsonBuilder();
                    builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    Gson gson = builder.create();

                    String type = result.getContent().getType();

                    ServiceMessageInfo replyInfo = new ServiceMessageInfo();
                    replyInfo.setSubscribe(curSubscribeInfo);
                    replyInfo.setSend(false);

                    List<ServiceRichTextInfo> richTextLists = new ArrayList<ServiceRichTextInfo>();
                    // A passing response with a null result still yields a stored type-0 reply
                    // that carries a fixed fallback text.
                    if (result.getContent().getResult() == null) {
                        replyInfo.setType(0);
                        replyInfo.setContent("亲，不明白你的意思哦！");
                        replyInfo.setDao(serviceMessageDao.getDao());
                        replyInfo.create();
                    } else {
                        JsonElement json = result.getContent().getResult();
                        if (type.equals("text")) {
                            replyInfo.setType(0);
                            JsonObject textJson = (JsonObject) json;
                            replyInfo.setContent(textJson.get("text").getAsString());
                        } else if (type.equals("news")) {
                            replyInfo.setType(1);
                            replyInfo.setContent("");
                            ServiceRichTextInfo richTextInfo = gson.fromJson(json,
                                    ServiceRichTextInfo.class);
                            richTextLists.add(richTextInfo);
                        } else if (type.equals("mult")) {
                            replyInfo.setType(2);
                            replyInfo.setContent("");
                            Type richTextListType = new TypeToken<List<ServiceRichTextInfo>>() { }.getType();
                            richTextLists = gson.fromJson(json, richTextListType);
                        }

                        replyInfo.setDao(serviceMessageDao.getDao());
                        replyInfo.create();

                        // The same 1-based child ordering and parent-before-child creation as in
                        // fetchMessage.
                        for(int k = 0; k < richTextLists.size(); k ++){
                            ServiceRichTextInfo richTextInfo = richTextLists.get(k);
                            richTextInfo.setMessage(replyInfo);
                            richTextInfo.setIndex(k + 1);
                            richTextInfo.setDao(serviceRichTextDao.getDao());
                            richTextInfo.create();
                        }
                    }

                    if (listener != null) {
                        listener.refreshMessageList(replyInfo);
                    }
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Replaces the local subscriptions with the server's full list. Matching rows are updated in
     * place, rows whose service id is absent from the server list are deleted, and every server
     * entry is then inserted with its letter and user. When no user JID is configured it returns
     * early and posts no event at all. Otherwise it posts a load event with Success or Fail,
     * followed by a change event.
     */
    @Background
    public void loadService() {
        try {
            if (TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
                return;
            }
            String session = configBean.getConfiguration().getString(
                    "user_sessionkey");
            ServiceListResult result = serviceRestClient.getServiceAll(session, URL.APPKEY,
                    getApplication().getUid(), 1, -1);

            if (mdRestErrorHandler.checkResult(result)) {
                List<ServiceSubscribeInfo> infos = serviceSubscribeDao.queryForAll();
                List<ServiceSubscribeInfo> newInfos = result.getContent();

                List<String> newSids = new ArrayList<String>();

                for (ServiceSubscribeInfo info : infos) {
                    for (ServiceSubscribeInfo newInfo : newInfos) {
                        // newSids is filled inside the inner loop, so it collects the server ids
                        // once per local row. It stays empty when there are no local rows, but
                        // then there is nothing to delete either.
                        newSids.add(newInfo.getServiceId());

                        if (info.getServiceId().equals(newInfo.getServiceId())) {
                            info.setServiceName(newInfo.getServiceName());
                            info.setCategory(newInfo.getCategory());
                            info.setType(newInfo.getType());
                            info.setSummary(newInfo.getSummary());
                            info.setIcon(newInfo.getIcon());

                            serviceSubscribeDao.getDao().update(info);
                        }
                    }
                }

                Iterator<ServiceSubscribeInfo> infoIter = infos.iterator();
                while (infoIter.hasNext()) {
                    ServiceSubscribeInfo info = infoIter.next();
                    if (! newSids.contains(info.getServiceId())) {
                        serviceSubscribeDao.deleteForId(info.getServiceId());
                    }
                }

                // Every server entry goes through insert, including ids that were just updated
                // above.
                for (ServiceSubscribeInfo newInfo : newInfos){
                    newInfo.setLetter(PinyinHelper.convertToPinyinString(newInfo.getServiceName(), "",
                            PinyinFormat.WITHOUT_TONE).toUpperCase());

                    if (getApplication().isLogin()) {
                        newInfo.setUser(getApplication().getCurrentUser());
                    }

                    serviceSubscribeDao.insert(newInfo);
                }

                EventBus.getDefault().post(new MdEvent.SerivceSubscribeLoadEvent(MdEvent.Status.Success));
            } else {
                EventBus.getDefault().post(new MdEvent.SerivceSubscribeLoadEvent(MdEvent.Status.Fail));
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            EventBus.getDefault().post(new MdEvent.SerivceSubscribeLoadEvent(MdEvent.Status.Fail));
        }

        // Posted on every path that gets past the JID check, including after an exception.
        EventBus.getDefault().post(new MdEvent.SerivceSubscribeChangeEvent());
    }

    /**
     * Subscribes on the server. On success it stores the subscription locally and reloads it by
     * id, so the welcome message links to the stored row. It stores a received welcome message,
     * shows a toast and posts a change event. A failed check only shows the failure toast. Storage
     * errors are logged and do not suppress the success toast.
     */
    @Background
    public void addSubscribe(ServiceSubscribeInfo info) {
        if (info != null) {
            String session = configBean.getConfiguration().getString(
                    "user_sessionkey");
            SubcriptionRequest request = new SubcriptionRequest();
            request.setAppKey(URL.APPKEY);
            request.setUsername(getApplication().getUid());
            request.setSid(info.getServiceId());
            KeywordResult result = serviceRestClient.addSubcription(session, request);
            if (mdRestErrorHandler.checkResult(result)) {
                info.setLetter(PinyinHelper.convertToPinyinString(info.getServiceName(), "",
                        PinyinFormat.WITHOUT_TONE).toUpperCase());
                if (getApplication().isLogin()) {
                    info.setUser(getApplication().getCurrentUser());
                }
                try {
                    serviceSubscribeDao.insert(info);

                    ServiceSubscribeInfo curItem = serviceSubscribeDao.queryForSid(info.getServiceId());
                    ServiceMessageInfo replyInfo = new ServiceMessageInfo();
                    replyInfo.setSubscribe(curItem);
                    replyInfo.setSend(false);

                    String type = result.getContent().getType();
                    JsonElement json = result.getContent().getResult();
                    // Only text replies get a type and content here. Other types still create the
                    // message, with neither assigned.
                    if (type.equals("text")) {
                        replyInfo.setType(0);
                        JsonObject textJson = (JsonObject) json;
                        JsonElement textElement = textJson.get("text");
                        // A JSON null in the text member falls back to the fixed reply text.
                        if (textElement.isJsonNull()) {
                            replyInfo.setContent("亲，不明白你的意思哦！");
                        } else {
                            replyInfo.setContent(textJson.get("text").getAsString());
                        }
                    }

                    replyInfo.setDao(serviceMessageDao.getDao());
                    replyInfo.create();
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }

                applicationBean.showToast(service_add_success);
                EventBus.getDefault().post(new MdEvent.SerivceSubscribeChangeEvent());
            } else {
                applicationBean.showToast(service_add_failed);
            }
        }
    }

    /**
     * Unsubscribes on the server first and removes the local row only when that succeeds. The
     * success toast and change event still follow if the local delete throws SQLException.
     */
    @Background
    public void delSubscribe(ServiceSubscribeInfo info) {
        if (info != null) {
            String session = configBean.getConfiguration().getString(
                    "user_sessionkey");
            SubcriptionRequest request = new SubcriptionRequest();
            request.setAppKey(URL.APPKEY);
            request.setUsername(getApplication().getUid());
            request.setSid(info.getServiceId());
            BaseResult result = serviceRestClient.delSubcription(session, request);
            if (mdRestErrorHandler.checkResult(result)) {
                try {
                    serviceSubscribeDao.deleteForId(info.getServiceId());
                } catch (SQLException e) {
                    FxLog.e(e.getMessage());
                }

                applicationBean.showToast(service_delete_success);
                EventBus.getDefault().post(new MdEvent.SerivceSubscribeChangeEvent());
            } else {
                applicationBean.showToast(service_delete_failed);
            }
        }
    }

    /**
     * Deletes every stored message for the subscription's service id, synchronously on the
     * caller's thread. It posts a message change event only if the delete did not throw.
     */
    public void clearMessage(ServiceSubscribeInfo info) {
        if (info != null) {
            try {
                serviceMessageDao.deleteForSid(info.getServiceId());
                EventBus.getDefault().post(new MdEvent.SerivceMessageChangeEvent());
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
        }
    }
}
