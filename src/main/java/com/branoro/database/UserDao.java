/*
 * Reads a user record by user_id and updates its head icon. Unlike the other DAOs here, it takes
 * the user id from the caller rather than from getApplication.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.model.UserInfo;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * @Title: UserDao
 * @Package com.branoro.database
 */
@EBean(scope = EBean.Scope.Singleton)
public class UserDao extends BaseDao<UserInfo, String> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = UserInfo.class)
    Dao<UserInfo, String> userInfoDao;

    @Override
    public Dao<UserInfo, String> getDao() throws SQLException {
        return userInfoDao;
    }

    /**
     * Filters on the user_id column and returns the first row, or null when none matches.
     */
    public UserInfo queryForId(String id) throws SQLException {
        QueryBuilder<UserInfo, String> builder = getDao().queryBuilder();
        builder.where().eq("user_id", id);
        return builder.queryForFirst();
    }

    public void updateHeadIcon(String uid, String headIcon) throws SQLException {
        UpdateBuilder<UserInfo, String> builder = getDao().updateBuilder();
        builder.where().eq("user_id", uid);
        // Only the headicon column changes; a uid with no row updates nothing.
        builder.updateColumnValue("headicon", headIcon);
        builder.update();
    }
}
