/*
 * Scopes every query, count, delete and update on MessageInfo rows to one user id, which comes
 * from setUserId when non-empty and otherwise from the application's uid. Rows are split by a type
 * column holding a MessageType name, and APP and SER_NO rows are further grouped into threads by
 * an identifier column. Every builder starts from getDao, which returns the ORMLite Dao that the
 * generated subclass injects into mDao. queryForLasetUpdate assembles a conversation list from the
 * newest SYS and WALLET rows plus the newest row of each APP and SER_NO thread.
 */
package com.branoro.open.database;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.database.BaseDao;
import com.branoro.database.DatabaseHelper;
import com.branoro.model.MessageInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class MessageExDao extends BaseDao<MessageInfo, Integer>{

    /**
     * Each constant's toString name is what gets compared against the type column, so renaming a
     * constant stops it matching rows already stored under the old name.
     */
    public static enum  MessageType{
        SYS,APP,WALLET,SER_NO
    }

    @OrmLiteDao(helper = DatabaseHelper.class, model = MessageInfo.class)
    Dao<MessageInfo, Integer> mDao;

    /**
     * Optional override of the user whose rows are read and changed; while null or empty,
     * getUserId falls back to the application's uid.
     */
    private String mUserId;

    @Override
    public Dao<MessageInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    private String getUserId() {
        // TextUtils.isEmpty treats null and "" alike, so calling setUserId(null) or setUserId("")
        // restores the fallback to the application uid.
        return !TextUtils.isEmpty(mUserId) ? mUserId : getApplication().getUid();
    }

    /**
     * 查询所有关键字的信息
     *
     * @return
     * @throws SQLException
     */
    public List<MessageInfo> queryForSearch(String search) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        // user_id AND (title LIKE ? OR content LIKE ?). The search string is passed to LIKE as
        // given, so the caller supplies any % wildcards.
        Where<MessageInfo, Integer> where = query.where();
        where.and(where.eq("user_id", getUserId()),
                where.or(where.like("title", search), where.like("content", search)));
        // Descending updateTime puts the most recently updated matches first.
        query.orderBy("updateTime", false);
        return query.query();
    }

    /**
     * 查询某个消息thread信息
     *
     * @return
     * @throws SQLException
     */
    public List<MessageInfo> queryForIdentifier(int identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        // Filters the identifier column with an int here, while the per-thread methods below pass
        // it as a String.
        query.where().eq("user_id", getUserId()).and()
                .eq("identifier", identifier);
        query.orderBy("updateTime", false);
        return query.query();
    }

    /**
     * 查询最新的所有的sys,wallet,app,serno信息
     *
     * @return
     * @throws SQLException
     */
    public List<MessageInfo> queryForLasetUpdate() throws SQLException {

        // Results are appended in a fixed order of SYS, WALLET, APP threads, then SER_NO threads;
        // each group is ordered by updateTime on its own, so the whole list is not sorted by time.
        List<MessageInfo> lists = new ArrayList<>();
        QueryBuilder<MessageInfo, Integer> querySys = getDao().queryBuilder();
        querySys.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.SYS.toString());
        querySys.orderBy("updateTime", false);
        // queryForFirst yields null when the user has no row of this type, so that slot is simply
        // left out.
        MessageInfo lastSys = querySys.queryForFirst();
        if(lastSys != null){
            lists.add(lastSys);
        }

        QueryBuilder<MessageInfo, Integer> queryWallet = getDao().queryBuilder();
        queryWallet.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.WALLET.toString());
        queryWallet.orderBy("updateTime", false);
        MessageInfo lastWallet = queryWallet.queryForFirst();
        if(lastWallet != null){
            lists.add(lastWallet);
        }

        // Groups the user's APP rows by identifier and keeps the largest message_id of each group;
        // for example, thread A with ids 3 and 7 and thread B with id 5 yield ids 7 and 5. The
        // table name is written out here and must match the entity's table.
        GenericRawResults<String[]> resultsApp = getDao().queryRaw(
                "select max(message_id) as \"message_id\" from MessageTable where user_id=? and type=? group by identifier",
                getUserId(),MessageType.APP.toString());
        List<String> idsApp = new ArrayList<>();
        for(String[] result :resultsApp.getResults()) {
            // Each raw row holds the single selected column, read back as text and collected for
            // the IN filter below.
            idsApp.add(result[0]);
        }
        QueryBuilder<MessageInfo, Integer> queryApp = getDao().queryBuilder();
        // No user filter is needed here because every id came from the user-scoped raw query
        // above.
        queryApp.where().in("message_id", idsApp);
        queryApp.orderBy("updateTime", false);
        List<MessageInfo> lastApps = queryApp.query();
        if(lastApps != null && !lastApps.isEmpty()){
            lists.addAll(lastApps);
        }

        // Same per-thread selection as the APP block, applied to SER_NO rows, so each
        // service-number thread contributes its highest message_id.
        GenericRawResults<String[]> resultsSer = getDao().queryRaw(
                "select max(message_id) as \"message_id\" from MessageTable where user_id=? and type=? group by identifier",
                getUserId(),MessageType.SER_NO.toString());
        List<String> idsSer = new ArrayList<>();
        for(String[] result :resultsSer.getResults()) {
            idsSer.add(result[0]);
        }
        QueryBuilder<MessageInfo, Integer> querySer = getDao().queryBuilder();
        querySer.where().in("message_id", idsSer );
        querySer.orderBy("updateTime", false);
        List<MessageInfo> lastSerNos = querySer.query();
        if(lastSerNos != null && !lastSerNos.isEmpty()){
            lists.addAll(lastSerNos);
        }
        return lists;
    }

    /**
     * 获取未读的sys数量
     *
     * @return
     * @throws SQLException
     */
    public long queryUnreadForSys() throws SQLException {
        // countOf runs a COUNT over the matching rows instead of loading them, so only the number
        // crosses from the database.
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.SYS.toString()).and().eq("isRead", false);
        return query.countOf();
    }

    /**
     * 获取未读的wallet数量
     *
     * @return
     * @throws SQLException
     */
    public long queryUnreadForWallet() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.WALLET.toString()).and().eq("isRead", false);
        return query.countOf();
    }

    /**
     * 获取未读的app消息数量
     *
     * @return
     * @throws SQLException
     */
    public long queryUnreadForApp(String identifier) throws SQLException {
        // Counts unread APP messages of one thread only; an unknown identifier gives 0.
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.APP.toString()).and().eq("isRead", false).and()
                .eq("identifier", identifier);
        return query.countOf();
    }

    /**
     * 获取未读的订阅号的消息数量
     */
    public long queryUnreadForSerNo(String sid) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.SER_NO.toString()).and().eq("isRead", false).and()
                .eq("identifier", sid);
        return query.countOf();
    }

    /**
     * 删除某条消息
     * @throws SQLException
     */
    public void deleteForMessageId(int messageId) throws SQLException {
        // The user condition means a message_id that belongs to another user deletes nothing.
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("message_id", messageId);
        query.delete();
    }


    /**
     * 删除sys通知消息
     * @throws SQLException
     */
    public void deleteForSys() throws SQLException {
        // Removes every SYS row of the current user at once, read or not.
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.SYS.toString());
        query.delete();
    }

    /**
     * 删除wallet通知消息
     * @throws SQLException
     */
    public void deleteForWallet() throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.WALLET.toString());
        query.delete();
    }

    /**
     * 删除app消息
     * @throws SQLException
     */
    public void deleteForApp(String identifier) throws SQLException {
        // Removes one APP thread, identified by identifier, of the current user.
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.APP.toString()).and()
                .eq("identifier", identifier);
        query.delete();
    }

    /**
     * 删除Sno消息
     * @throws SQLException
     */
    public void deleteForSerNo(String sid) throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.SER_NO.toString()).and()
                .eq("identifier", sid);
        query.delete();
    }

    /**
     * 程序&系统通知
     *
     * @return
     * @throws SQLException
     */
    public List<MessageInfo> queryForSys() throws SQLException {
        // Returns every SYS row of the user, read and unread, newest first.
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.SYS.toString());
        query.orderBy("updateTime", false);
        return query.query();
    }

    /**
     * 组件消息
     *
     * @return
     * @throws SQLException
     */
    public List<MessageInfo> queryForApp(String identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.APP.toString()).and()
                .eq("identifier",identifier);
        query.orderBy("updateTime", false);
        return query.query();
    }

    /**
     * 订阅号消息
     *
     * @return
     * @throws SQLException
     */
    public List<MessageInfo> queryForSer(String identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.SER_NO.toString()).and()
                .eq("identifier",identifier);
        query.orderBy("updateTime", false);
        return query.query();
    }

    /**
     * 将订阅号消息置为已读
     * @param identifier
     * @return
     * @throws SQLException
     */
    public int updateUnreadForSer(String identifier) throws SQLException {
        // Only rows still unread are matched, so the returned count is just the rows that changed;
        // for example, a thread with 5 messages of which 3 are unread returns 3, and a second call
        // returns 0.
        UpdateBuilder<MessageInfo, Integer> query = getDao().updateBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("type", MessageType.SER_NO.toString()).and()
                .eq("identifier", identifier).and().eq("isRead",false);
        query.updateColumnValue("isRead",true);
        return query.update();
    }
    /**
     * 查询所有未读数据
     *
     * @return
     * @throws SQLException
     */
    public List<MessageInfo> queryForUnread() throws SQLException {
        // Spans all message types, unlike the per-type unread counts above.
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("isRead", false);
        return query.query();
    }

    /**
     * 获取未读消息数量
     *
     * @return
     * @throws SQLException
     */
    public long countForUnread() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("isRead", false);
        return query.countOf();
    }

    /**
     * 查询某个订阅号的未读数量
     *
     * @param sid
     * @return
     * @throws SQLException
     */
    public long countUnreadForSer(String sid) throws SQLException {
        // Unlike queryUnreadForSerNo, no type condition is applied, so unread rows of any type
        // that share this identifier are counted too.
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getUserId()).and()
                .eq("identifier",sid).and().eq("isRead",false);
        return query.countOf();
    }
}
