/*
 * Loads the rich-text parts of one service message in display order, using the message DAO to
 * filter by message id.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.model.ServiceMessageInfo;
import com.branoro.model.ServiceRichTextInfo;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * @Title: ServiceRichTextDao
 * @Package com.branoro.database
 */
@EBean(scope = EBean.Scope.Singleton)
public class ServiceRichTextDao extends BaseDao<ServiceRichTextInfo, Integer> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = ServiceRichTextInfo.class)
    Dao<ServiceRichTextInfo, Integer> mDao;

    @Bean
    ServiceMessageDao messageDao;

    @Override
    public Dao<ServiceRichTextInfo, Integer> getDao() throws SQLException {
        return mDao;
    }

    /**
     * Joins on the message table with message_id equal to messageId and then sorts the parts; an
     * id with no message gives an empty list.
     */
    public List<ServiceRichTextInfo> queryForMessageId(int messageId) throws SQLException {
        QueryBuilder<ServiceRichTextInfo, Integer> builder = getDao().queryBuilder();
        QueryBuilder<ServiceMessageInfo, Integer> messageBuilder = messageDao.getDao().queryBuilder();
        messageBuilder.where().eq("message_id", messageId);
        builder.join(messageBuilder);
        // Ascending order on the index column puts parts with a lower index first.
        builder.orderBy("index", true);
        return builder.query();
    }
}
