/*
 * Keeps chat session rows for the current user. Every query, update and delete matches uid against
 * getApplication().getUid(), and save stamps that uid on new rows. Lookups return either one row,
 * the most recent by last, or lists sorted newest first.
 */
package com.branoro.database;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.model.SessionInfo;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * @Title: SessionDao
 * @Package com.branoro.database
 */
@EBean(scope = EBean.Scope.Singleton)
public class SessionDao extends BaseDao<SessionInfo, Integer> {
    @OrmLiteDao(helper = DatabaseHelper.class, model = SessionInfo.class)
    Dao<SessionInfo, Integer> dao;

    @Override
    public Dao<SessionInfo, Integer> getDao() throws SQLException {
        return dao;
    }

    /**
     * Returns one row per non-null groupId, ordered by last descending; sessions without a groupId
     * are left out.
     */
    public List<SessionInfo> query() throws SQLException {
        QueryBuilder<SessionInfo, Integer> builder = getDao().queryBuilder();
        builder.where().isNotNull("groupId").and().eq("uid", getApplication().getUid());
        builder.groupBy("groupId");
        builder.orderBy("last", false);
        return builder.query();
    }

    /**
     * Several rows can share a jid. The one with the greatest last is returned, or null if none
     * matches.
     */
    public SessionInfo query(String jid) throws SQLException {
        QueryBuilder<SessionInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("uid", getApplication().getUid()).and().eq("jid", jid);
        builder.orderBy("last", false);
        return builder.queryForFirst();
    }

    public SessionInfo query(SessionInfo.Type type) throws SQLException {
        QueryBuilder<SessionInfo, Integer> builder = getDao().queryBuilder();
        // Matches on the enum's ordinal, so stored rows depend on the order of constants in
        // SessionInfo.Type; a null type throws.
        builder.where().eq("uid", getApplication().getUid()).and().eq("typeOrdinal", type.ordinal());
        builder.orderBy("last", false);
        return builder.queryForFirst();
    }

    public List<SessionInfo> queryListByGroupId(String groupId) throws SQLException {
        QueryBuilder<SessionInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("uid", getApplication().getUid()).and().eq("groupId", groupId);
        builder.orderBy("last", false);
        return builder.query();
    }

    /**
     * Null input is ignored. The uid is set before create so that the row belongs to the current
     * user.
     */
    public void save(SessionInfo info) throws SQLException {
        if (info != null) {
            info.setUid(getApplication().getUid());
            getDao().create(info);
        }
    }

    /**
     * A null list throws; null elements are skipped by the single save.
     */
    public void save(List<SessionInfo> list) throws SQLException {
        for (SessionInfo info : list) {
            save(info);
        }
    }

    /**
     * Only serviceNo and groupId are written, on the row with this id that belongs to the current
     * user. The returned count is 0 when no such row exists.
     */
    public int update(SessionInfo info) throws SQLException {
        UpdateBuilder<SessionInfo, Integer> builder = getDao().updateBuilder();
        builder.where().eq("uid", getApplication().getUid()).and().eq("id", info.getId());
        builder.updateColumnValue("serviceNo", info.getServiceNo());
        builder.updateColumnValue("groupId", info.getGroupId());
        return builder.update();
    }

    public void deleteAll() throws SQLException {
        DeleteBuilder<SessionInfo, Integer> builder = getDao().deleteBuilder();
        builder.where().eq("uid", getApplication().getUid());
        builder.delete();
    }

    public void delete(SessionInfo sessionInfo) throws SQLException {
        DeleteBuilder<SessionInfo, Integer> builder = getDao().deleteBuilder();
        builder.where().eq("uid", getApplication().getUid()).and().eq("id", sessionInfo.getId());
        builder.delete();
    }

    public void delete(String jid) throws SQLException {
        DeleteBuilder<SessionInfo, Integer> builder = getDao().deleteBuilder();
        // SQL equality never matches NULL, so a null or empty jid switches to an IS NULL test. An
        // empty string therefore deletes rows whose jid is null, not rows whose jid is "".
        if (TextUtils.isEmpty(jid)) {
            builder.where().eq("uid", getApplication().getUid()).and().isNull("jid");
        } else {
            builder.where().eq("uid", getApplication().getUid()).and().eq("jid", jid);
        }
        builder.delete();
    }


    public long getCount() throws SQLException {
        QueryBuilder<SessionInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("uid", getApplication().getUid());
        return builder.countOf();
    }
}
