/*
 * Gives access to ServiceMenuLocalInfo rows keyed by String through the injected ORMLite DAO, with
 * one lookup by serviceId.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.model.ServiceMenuLocalInfo;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class ServiceMenuDao extends BaseDao<ServiceMenuLocalInfo, String> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = ServiceMenuLocalInfo.class)
    Dao<ServiceMenuLocalInfo, String> mDao;

    @Override
    public Dao<ServiceMenuLocalInfo, String> getDao() throws SQLException {
        return mDao;
    }

    /**
     * Not filtered by user; returns the first row whose serviceId equals id, or null when none
     * matches.
     */
    public ServiceMenuLocalInfo queryForServiceId(String id) throws SQLException {
        QueryBuilder<ServiceMenuLocalInfo, String> qb = getDao().queryBuilder();
        qb.where().eq("serviceId", id);
        return qb.queryForFirst();
    }

}
