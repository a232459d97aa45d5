/*
 * Stores, counts, finds and clears service-number records, and tags each saved record with the
 * current user's id in its jid column. Saves, deleteAll, getCount and queryByGroupId are scoped to
 * that id; query is not.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.model.ServiceNoInfo;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * @Title: ServiceNoDao
 * @Package com.branoro.database
 */
@EBean(scope = EBean.Scope.Singleton)
public class ServiceNoDao extends BaseDao<ServiceNoInfo, Integer> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = ServiceNoInfo.class)
    Dao<ServiceNoInfo, Integer> infoDao;

    @Override
    public Dao<ServiceNoInfo, Integer> getDao() throws SQLException {
        return infoDao;
    }

    /**
     * Returns all rows in the table, with no jid filter.
     */
    public List<ServiceNoInfo> query() throws SQLException {
        QueryBuilder<ServiceNoInfo, Integer> builder = getDao().queryBuilder();
        return builder.query();
    }


    /**
     * A null record is skipped. Otherwise jid is overwritten with the current uid before the
     * insert.
     */
    public void save(ServiceNoInfo info) throws SQLException {
        if (info != null) {
            info.setJid(getApplication().getUid());
            getDao().create(info);
        }
    }

    /**
     * Each element goes through the single save, so null elements are skipped; a null list throws.
     */
    public void save(List<ServiceNoInfo> list) throws SQLException {
        for (ServiceNoInfo info : list) {
            save(info);
        }
    }

    public void deleteAll() throws SQLException {
        DeleteBuilder<ServiceNoInfo, Integer> builder = getDao().deleteBuilder();
        builder.where().eq("jid", getApplication().getUid());
        builder.delete();
    }

    public long getCount() throws SQLException {
        QueryBuilder<ServiceNoInfo, Integer> builder = getDao().queryBuilder();
        builder.where().eq("jid", getApplication().getUid());
        return builder.countOf();
    }

    public ServiceNoInfo queryByGroupId(String groupId) throws SQLException {
        QueryBuilder<ServiceNoInfo, Integer> builder = getDao().queryBuilder();
        // The like test treats groupId as a pattern, so % and _ in it act as wildcards; with
        // neither, it matches the whole value. The first match is returned, or null.
        builder.where().eq("jid", getApplication().getUid())
                .and().like("groupId", groupId);
        return builder.queryForFirst();
    }
}
