/*
 * Reads and deletes service messages that belong to the current user's subscription to one service
 * id. Each method builds a subscription query filtered by user_id and serviceId, then joins it
 * onto the message query, so only messages linked to a matching subscription row are used. The
 * injected subscription DAO must be set before any of these calls.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.model.ServiceMessageInfo;
import com.branoro.model.ServiceSubscribeInfo;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * @Title: ServiceMessageDao
 * @Package com.branoro.database
 */
@EBean(scope = EBean.Scope.Singleton)
public class ServiceMessageDao extends BaseDao<ServiceMessageInfo, Integer> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = ServiceMessageInfo.class)
    Dao<ServiceMessageInfo, Integer> mDao;

    @Bean
    ServiceSubscribeDao subscribeDao;

    @Override
    public Dao<ServiceMessageInfo, Integer> getDao() throws SQLException {
        return mDao;
    }


    /**
     * Returns every matching message with the newest updateTime first; an unknown sid gives an
     * empty list.
     */
    public List<ServiceMessageInfo> queryForSid(String sid) throws SQLException {
        QueryBuilder<ServiceMessageInfo, Integer> builder = getDao().queryBuilder();
        QueryBuilder<ServiceSubscribeInfo, Integer> subscribeBuilder = subscribeDao.getDao().queryBuilder();
        subscribeBuilder.where().eq("user_id", getApplication().getUid()).and().eq("serviceId", sid);
        builder.orderBy("updateTime", false);
        // The join adds the subscription conditions to the message query; without it the user and
        // service filters would not apply.
        builder.join(subscribeBuilder);
        return builder.query();
    }


    public List<ServiceMessageInfo> queryPageForSid(String sid, int leftCount, int pageCount) throws SQLException {
        QueryBuilder<ServiceMessageInfo, Integer> builder = getDao().queryBuilder();
        QueryBuilder<ServiceSubscribeInfo, Integer> subscribeBuilder = subscribeDao.getDao().queryBuilder();
        subscribeBuilder.where().eq("user_id", getApplication().getUid()).and().eq("serviceId", sid);
        builder.orderBy("updateTime", false);
        builder.join(subscribeBuilder);
        // Offset skips leftCount rows of the newest-first order and limit keeps pageCount rows, so
        // leftCount 20 and pageCount 10 return rows 21 to 30.
        builder.offset(leftCount);
        builder.limit(pageCount);
        return builder.query();
    }


    /**
     * Counts the unread messages of the current user's subscription for this service id.
     */
    public long getUnRead(String sid) throws SQLException {
        QueryBuilder<ServiceMessageInfo, Integer> builder = getDao().queryBuilder();
        QueryBuilder<ServiceSubscribeInfo, Integer> subscribeBuilder = subscribeDao.getDao().queryBuilder();
        subscribeBuilder.where().eq("user_id", getApplication().getUid()).and().eq("serviceId", sid);
        // Only rows with isRead false are counted, and the join still narrows them to the user's
        // subscription.
        builder.where().eq("isRead", false);
        builder.orderBy("updateTime", false);
        builder.join(subscribeBuilder);
        return builder.countOf();
    }

    public void deleteForSid(String sid) throws SQLException {
        QueryBuilder<ServiceMessageInfo, Integer> builder = getDao().queryBuilder();
        QueryBuilder<ServiceSubscribeInfo, Integer> subscribeBuilder = subscribeDao.getDao().queryBuilder();
        subscribeBuilder.where().eq("user_id", getApplication().getUid()).and().eq("serviceId", sid);
        builder.join(subscribeBuilder);

        DeleteBuilder<ServiceMessageInfo, Integer> delBuilder = getDao().deleteBuilder();
        // An IN subquery may select only one column, so the joined query is cut down to
        // message_id; the delete removes just the messages that subquery lists.
        delBuilder.where().in("message_id", builder.selectColumns("message_id"));
        delBuilder.delete();
    }
}
