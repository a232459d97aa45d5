/*
 * Manages the current user's service subscriptions. Each lookup, count and delete filters by
 * user_id from getApplication().getUid(), plus serviceId where one is given. insert uses count to
 * avoid a second subscription row for the same service.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.model.ServiceSubscribeInfo;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * @Title: ServiceSubscribeDao
 * @Package com.branoro.database
 */
@EBean(scope = EBean.Scope.Singleton)
public class ServiceSubscribeDao extends BaseDao<ServiceSubscribeInfo, Integer> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = ServiceSubscribeInfo.class)
    Dao<ServiceSubscribeInfo, Integer> mDao;

    @Override
    public Dao<ServiceSubscribeInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    public long count(String serviceId) throws SQLException {
        QueryBuilder<ServiceSubscribeInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("user_id", getApplication().getUid()).and().eq("serviceId", serviceId);
        return builder.countOf();
    }

    /**
     * Lists all subscriptions of the current user, sorted by letter in ascending order.
     */
    public List<ServiceSubscribeInfo> queryForAll() throws SQLException {
        QueryBuilder<ServiceSubscribeInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("user_id", getApplication().getUid());
        builder.orderBy("letter", true);
        return builder.query();
    }

    /**
     * Returns the first match, or null when there is none.
     */
    public ServiceSubscribeInfo queryForSid(String sid) throws SQLException {
        QueryBuilder<ServiceSubscribeInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("user_id", getApplication().getUid()).and().eq("serviceId", sid);
        return builder.queryForFirst();
    }

    /**
     * A count of 0 leads to createIfNotExists, which can still skip the insert when a row with the
     * same id exists; any positive count leaves the table unchanged. The check uses the current
     * user's id, while the row is stored as passed.
     */
    public void insert(ServiceSubscribeInfo subscribe) throws SQLException {
        // A null subscribe throws here.
        long count = count(subscribe.getServiceId());
        if (count <= 0) {
            getDao().createIfNotExists(subscribe);
        }
    }

    public void deleteForId(String sid) throws SQLException {
        DeleteBuilder<ServiceSubscribeInfo, Integer> builder = getDao().deleteBuilder();
        builder.where().eq("user_id", getApplication().getUid()).and().eq("serviceId", sid);
        builder.delete();
    }
}
