/*
 * Reads, counts, marks and deletes message rows, almost always filtered on user_id equal to
 * getApplication().getUid(), so results are per user. Each message has one of the four MessageType
 * values, stored as its name in the type column. APP and SER_NO messages are further grouped by
 * identifier. List queries return the newest first by updateTime, and queryForLasetUpdate combines
 * the grouping to build one summary row per conversation.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.model.MessageInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class MessageDao extends BaseDao<MessageInfo, Integer> {
    /**
     * The injected ORMLite Dao; getDao() returns it unchanged.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = MessageInfo.class)
    Dao<MessageInfo, Integer> mDao;

    @Override
    public Dao<MessageInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    public List<MessageInfo> queryForSearch(String search) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        // user_id AND (title LIKE ? OR content LIKE ?)
        Where<MessageInfo, Integer> where = query.where();
        where.and(where.eq("user_id", getApplication().getUid()),
                where.or(where.like("title", search), where.like("content", search)));
        query.orderBy("updateTime", false);
        return query.query();
    }

    public List<MessageInfo> queryForIdentifier(int identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        // Here identifier is compared as an int, while the other methods pass it as a string.
        // There is no type filter, so a message of any type with this identifier matches.
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("identifier", identifier);
        query.orderBy("updateTime", false);
        return query.query();
    }

    /**
     * Builds the summary in a fixed order: the latest SYS message, then the latest WALLET message,
     * then the latest message of each APP identifier, then of each SER_NO identifier. Each group
     * is sorted by updateTime on its own, so the whole list is not sorted as one.
     */
    public List<MessageInfo> queryForLasetUpdate() throws SQLException {
        List<MessageInfo> lists =new ArrayList<>();
        QueryBuilder<MessageInfo, Integer> querySys = getDao().queryBuilder();
        querySys.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.SYS.toString());
        querySys.orderBy("updateTime", false);
        // queryForFirst returns null when the user has no SYS message, and that slot is then left
        // out.
        MessageInfo lastSys = querySys.queryForFirst();
        if (lastSys!=null){
            lists.add(lastSys);
        }
        QueryBuilder<MessageInfo, Integer> queryWallet = getDao().queryBuilder();
        queryWallet.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.WALLET.toString());
        queryWallet.orderBy("updateTime", false);
        MessageInfo lastWallet = queryWallet.queryForFirst();
        if (lastWallet!=null){
            lists.add(lastWallet);
        }
        // Takes the highest message_id in each identifier group as that group's latest message.
        // For example, APP rows with identifier a at ids 3 and 7 and identifier b at id 5 yield
        // the ids 7 and 5.
        GenericRawResults<String[]> resultsApp = getDao().queryRaw(
                "select max(message_id) as \"message_id\" from MessageTable where user_id=? and type=? group by identifier",
                getApplication().getUid(),
                MessageType.APP.toString());
        List<String> idsApp = new ArrayList<String>();
        for (String[] columns : resultsApp.getResults()) {
            // Raw results come back as string arrays, and the single selected column sits at index
            // 0.
            idsApp.add(columns[0]);
        }
        QueryBuilder<MessageInfo, Integer> queryApp = getDao().queryBuilder();
        // These rows are matched on message_id alone. The user and type filters were already
        // applied by the raw query that produced the ids.
        queryApp.where().in("message_id", idsApp);
        queryApp.orderBy("updateTime", false);
        List<MessageInfo> lastApps =queryApp.query();
        if (lastApps != null && !lastApps.isEmpty()) {
            lists.addAll(lastApps);
        }

        // The same per-identifier pick as above, this time for SER_NO messages.
        GenericRawResults<String[]> resultsSer = getDao().queryRaw(
                "select max(message_id) as \"message_id\" from MessageTable where user_id=? and type=? group by identifier",
                getApplication().getUid(),
                MessageType.SER_NO.toString());
        List<String> idsSer = new ArrayList<String>();
        for (String[] columns : resultsSer.getResults()) {
            idsSer.add(columns[0]);
        }
        QueryBuilder<MessageInfo, Integer> querySer = getDao().queryBuilder();
        querySer.where().in("message_id", idsSer);
        querySer.orderBy("updateTime", false);
        List<MessageInfo> lastSerNos =querySer.query();
        if (lastSerNos != null && !lastSerNos.isEmpty()) {
            lists.addAll(lastSerNos);
        }
        return lists;
    }

    public long queryUnreadForSys() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.SYS.toString())
                .and()
                .eq("isRead", false);
        // countOf returns the number of matching rows without changing them.
        return query.countOf();
    }

    public long queryUnreadForWallet() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.WALLET.toString())
                .and()
                .eq("isRead", false);
        return query.countOf();
    }

    public long queryUnreadForApp(String identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.APP.toString())
                .and()
                .eq("isRead", false).and()
                .eq("identifier", identifier);
        // Like the SYS and WALLET counts, but narrowed to one APP identifier.
        return query.countOf();
    }

    public long queryUnreadForSerNo(String sid) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.SER_NO.toString())
                .and()
                .eq("isRead", false).and()
                .eq("identifier", sid);
        return query.countOf();
    }

    public void deleteForMessageId(int messageId) throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("message_id", messageId);
        // A row with this id is deleted only if it belongs to the current user.
        query.delete();
    }

    public void deleteForSys() throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.SYS.toString());
        query.delete();
    }

    public void deleteForWallet() throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.WALLET.toString());
        query.delete();
    }

    public void deleteForApp(String identifier) throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.APP.toString())
                .and()
                .eq("identifier", identifier);
        query.delete();
    }

    public void deleteForAppCurUser() throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        // Removes the current user's messages of every type, not only APP messages.
        query.where().eq("user_id", getApplication().getUid());
        query.delete();
    }

    public void deleteForSerNo(String sid) throws SQLException {
        DeleteBuilder<MessageInfo, Integer> query = getDao().deleteBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.SER_NO.toString())
                .and()
                .eq("identifier", sid);
        query.delete();
    }

    @Override
    public List<MessageInfo> queryAll() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid());
        query.orderBy("updateTime", false);
        return query.query();
    }

    public List<MessageInfo> queryForSys() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.SYS.toString());
        query.orderBy("updateTime", false);
        return query.query();
    }

    public List<MessageInfo> queryForApp(String identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.APP.toString())
                .and()
                .eq("identifier", identifier);
        query.orderBy("updateTime", false);
        return query.query();
    }

    public List<MessageInfo> queryForSer(String identifier) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.SER_NO.toString())
                .and()
                .eq("identifier", identifier);
        query.orderBy("updateTime", false);
        return query.query();
    }

    public int updateUnreadForSer(String identifier) throws SQLException {
        UpdateBuilder<MessageInfo, Integer> query = getDao().updateBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("type", MessageType.SER_NO.toString())
                .and()
                .eq("identifier", identifier)
                .and()
                .eq("isRead", false);
        query.updateColumnValue("isRead", true);
        // Only rows that are still unread are touched. The return value is the number of rows
        // changed, which is 0 when nothing was unread.
        return query.update();
    }

    public List<MessageInfo> queryForUnread() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("isRead", false);
        // Unlike the list queries above, this result has no ordering.
        return query.query();
    }

    public long countForUnread() throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("isRead", false);
        return query.countOf();
    }

    public long countUnreadForSer(String sid) throws SQLException {
        QueryBuilder<MessageInfo, Integer> query = getDao().queryBuilder();
        // There is no type filter here, so unread messages of any type with this identifier are
        // counted, unlike queryUnreadForSerNo.
        query.where().eq("user_id", getApplication().getUid())
                .and()
                .eq("identifier", sid)
                .and()
                .eq("isRead", false);
        return query.countOf();
    }

    /**
     * Each type is saved in the type column through toString(), which is the constant's name, so
     * renaming a constant stops it from matching rows already stored.
     */
    public enum MessageType {
        SYS, APP, WALLET,SER_NO
    }
}
