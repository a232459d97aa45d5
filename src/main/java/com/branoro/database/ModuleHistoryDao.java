/*
 * Keeps usage history for modules, where increaseCount either raises the count of the first
 * history row found for a module by one or creates a row at 1, setting lastTime to now in both
 * cases. The rows are read back by module id, by highest count or by newest lastTime. The two list
 * reads and deleteAll join or subquery ModuleInfo through mModuleDao to keep only modules whose
 * user_id is the current uid. queryForModuleId and deleteForModuleId match on module_id alone.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.branoro.model.ModuleHistoryInfo;
import com.branoro.model.ModuleInfo;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class ModuleHistoryDao extends BaseDao<ModuleHistoryInfo, Integer> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = ModuleHistoryInfo.class)
    Dao<ModuleHistoryInfo, Integer> moduleHistoryDao;

    @Bean
    ModuleDao mModuleDao;

    @Override
    public Dao<ModuleHistoryInfo, Integer> getDao() throws SQLException {
        return moduleHistoryDao;
    }

    /**
     * Returns the first history row with this module_id, or null; increaseCount treats null as the
     * signal to create a row.
     */
    public ModuleHistoryInfo queryForModuleId(int id) throws SQLException {
        QueryBuilder<ModuleHistoryInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("module_id", id);
        return qb.queryForFirst();
    }

    /**
     * Orders by count descending and keeps up to limit rows; the join with the module query
     * restricts history to modules of the current user.
     */
    public List<ModuleHistoryInfo> queryForCount(int limit) throws SQLException {
        QueryBuilder<ModuleHistoryInfo, Integer> qb = getDao().queryBuilder();
        QueryBuilder<ModuleInfo, Integer> qbm = mModuleDao.getDao().queryBuilder();
        qbm.where().eq("user_id", getApplication().getUid());
        qb.join(qbm);
        qb.orderBy("count", false);
        qb.limit(limit);
        return qb.query();
    }

    /**
     * Same user join as queryForCount, but ordered newest lastTime first and capped at limit rows.
     */
    public List<ModuleHistoryInfo> queryForLastTime(int limit) throws SQLException {
        QueryBuilder<ModuleHistoryInfo, Integer> qb = getDao().queryBuilder();
        QueryBuilder<ModuleInfo, Integer> qbm = mModuleDao.getDao().queryBuilder();
        qbm.where().eq("user_id", getApplication().getUid());
        qb.join(qbm);
        qb.orderBy("lastTime", false);
        qb.limit(limit);
        return qb.query();
    }

    public void deleteAll() throws SQLException {
        DeleteBuilder<ModuleHistoryInfo, Integer> delete = getDao().deleteBuilder();
        QueryBuilder<ModuleInfo, Integer> query = mModuleDao.getDao().queryBuilder();
        query.where().eq("user_id", getApplication().getUid());
        // The subquery selects only module_id, as an IN clause needs a single column, so only
        // history of the current user's modules is deleted.
        delete.where().in("module_id", query.selectColumns("module_id"));
        delete.delete();
    }

    public void deleteForModuleId(int id) throws SQLException {
        DeleteBuilder<ModuleHistoryInfo, Integer> delete = getDao().deleteBuilder();
        delete.where().eq("module_id", id);
        delete.delete();
    }

    /**
     * Returns the row count that update or create reports. An existing row with count 4 becomes 5
     * with lastTime set to now; without a row, a new one linked to info starts at count 1.
     */
    public int increaseCount(ModuleInfo info) throws SQLException {
        ModuleHistoryInfo history = queryForModuleId(info.getId());
        int count = 0;
        if (history != null) {
            history.setCount(history.getCount() + 1);
            history.setLastTime(new Date());
            count = history.update();
        } else {
            history = new ModuleHistoryInfo();
            history.setModule(info);
            history.setCount(1);
            history.setLastTime(new Date());
            count = getDao().create(history);
        }

        return count;
    }

}
