/*
 * Reads and writes ModuleInfo rows through ORMLite, and nearly every query, count, update and
 * delete is first narrowed to rows whose user_id equals getApplication().getUid(). The two
 * exceptions are deleteClear, which empties the whole table, and queryForIdentifierNoUser, which
 * searches across users. Filters on category, installed, hidden, favorited, updatable and the auto
 * flags are joined with AND, and several readers add an ORDER BY on favTime, favSortNum or
 * sortingWeight. Any SQLException passes straight to the caller.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;
import com.branoro.model.ModuleInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class ModuleDao extends BaseDao<ModuleInfo, Integer> {

    /**
     * ORMLite DAO for ModuleInfo with Integer ids; getDao returns it and every method here builds
     * its statements from it.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = ModuleInfo.class)
    Dao<ModuleInfo, Integer> moduleDao;

    @Override
    public Dao<ModuleInfo, Integer> getDao() throws SQLException {
        return moduleDao;
    }

    /**
     * Counts the current user's rows with this identifier; insert relies on a result above 0 to
     * skip identifiers already stored.
     */
    public long count(String identifier) throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().eq("identifier", identifier);
        return qb.countOf();
    }

    /**
     * Counts only visible (hidden = false) modules of the category, so hidden rows are left out of
     * the total.
     */
    public long countByCategory(String catalog) throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().eq("category_id", catalog).and()
                .eq("hidden", false);
        return qb.countOf();
    }

    /**
     * Removes only the current user's rows and leaves other users' modules in place, unlike
     * deleteClear.
     */
    public void deleteAll() throws SQLException {
        DeleteBuilder<ModuleInfo, Integer> delete = getDao().deleteBuilder();
        delete.where().eq("user_id", getApplication().getUid());
        delete.delete();
    }

    /**
     * Removes every ModuleInfo row regardless of user_id, using TableUtils.clearTable on the DAO's
     * connection source.
     */
    public void deleteClear() throws SQLException {
        TableUtils.clearTable(getDao().getConnectionSource(), ModuleInfo.class);
    }

    public void deleteForIdentifier(String identifier) throws SQLException {
        DeleteBuilder<ModuleInfo, Integer> delete = getDao().deleteBuilder();
        delete.where().eq("user_id", getApplication().getUid())
                .and().eq("identifier", identifier);
        delete.delete();
    }

    public List<ModuleInfo> queryForAll() throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid());
        return qb.query();
    }
    
    /**
     * Groups the current user's rows by module_id and keeps groups with more than one row; the
     * grouped query returns one row per such group, and each returned row is then deleted through
     * the DAO.
     */
    public void deleteSame() throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid());
        qb.groupBy("module_id").having("count(module_id)>1");
        List<ModuleInfo> same = qb.query();
        if (!same.isEmpty()) {
            for (ModuleInfo mi : same) {
                getDao().delete(mi);
            }

        }
    }

    /**
     * The key is wrapped in % on both sides, so this is a substring match on name: "map" matches
     * "Sitemap" and "maps". An empty key matches all visible rows, and any % or _ inside the key
     * acts as a wildcard.
     */
    public List<ModuleInfo> queryForSearch(String key) throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().like("name", "%" + key + "%").and().eq("hidden", false);
        return qb.query();
    }

    /**
     * Returns the first of the current user's rows with this identifier, or null when there is
     * none.
     */
    public ModuleInfo queryForIdentifier(String identifier) throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().eq("identifier", identifier);
        return qb.queryForFirst();
    }

	public long countForIdentifier(String identifier) throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("user_id", getApplication().getUid())
				.and().eq("identifier", identifier);
		return qb.countOf();
	}
    
    /**
     * Requires installed and not hidden; queryForCategory drops the installed test, while
     * queryForInstall and queryForUnstall keep hidden rows.
     */
    public List<ModuleInfo> queryForMain(String category_id) throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().eq("category_id", category_id).and().eq("installed", true)
                .and().eq("hidden", false);
        return qb.query();
    }

    public List<ModuleInfo> queryForCategory(String category_id) throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().eq("category_id", category_id)
                .and().eq("hidden", false);
        return qb.query();
    }

    /**
     * Matches installed = false without a hidden test, so hidden modules are included.
     */
    public List<ModuleInfo> queryForUnstall(String category_id) throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().eq("category_id", category_id).and().eq("installed", false);
        return qb.query();
    }

    public List<ModuleInfo> queryForInstall(String category_id) throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().eq("category_id", category_id).and().eq("installed", true);
        return qb.query();
    }

    /**
     * Installed, updatable, visible modules across all of the user's categories; the overload
     * below adds a category_id test.
     */
    public List<ModuleInfo> queryForUpdateable() throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().eq("updatable", true).and()
                .eq("installed", true)
                .and().eq("hidden", false);
        return qb.query();
    }

    public List<ModuleInfo> queryForUpdateable(String category_id) throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().eq("category_id", category_id)
                .and().eq("updatable", true)
                .and().eq("installed", true)
                .and().eq("hidden", false);
        return qb.query();
    }

    public List<ModuleInfo> queryForFavUpdateable() throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().eq("updatable", true).and()
                .eq("installed", true)
                .and().eq("favorited", true)
                .and().eq("hidden", false);
        return qb.query();
    }

    /**
     * The false argument sorts favTime descending, so the largest favTime comes first.
     */
    public List<ModuleInfo> queryForFavorited() throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid()).and()
            .eq("favorited", true)
            .and().eq("hidden", false);
        qb.orderBy("favTime", false);
        return qb.query();
    }
    
    /**
     * Sets favSortNum to 0 on all of the current user's rows, after which queryForFavoritedBySort
     * ties on its first key and orders by sortingWeight alone.
     */
    public void clearSort() throws SQLException {
    	UpdateBuilder<ModuleInfo, Integer> ub = getDao().updateBuilder();
    	ub.updateColumnValue("favSortNum", 0);
    	ub.where().eq("user_id", getApplication().getUid());
        ub.update();
    }

	/**
	 * Sorts by favSortNum ascending, then by sortingWeight descending for ties: rows (favSortNum,
	 * sortingWeight) of (1,5), (0,2), (0,9) come out as (0,9), (0,2), (1,5).
	 */
	public List<ModuleInfo> queryForFavoritedBySort() throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("user_id", getApplication().getUid())
				.and().eq("favorited", true).and()
				.eq("hidden", false);
		qb.orderBy("favSortNum", true); 
		qb.orderBy("sortingWeight", false);
		return qb.query();
	}

	/**
	 * Flags autoDownload on rows not yet installed; hidden rows are not excluded here.
	 */
	public List<ModuleInfo> queryForAutoDownload() throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("user_id", getApplication().getUid())
				.and().eq("autoDownload", true)
				.and().eq("installed", false);
		return qb.query();
	}

	/**
	 * Only autoUpdate and updatable are tested; installed and hidden are not checked.
	 */
	public List<ModuleInfo> queryForAutoUpdate() throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("user_id", getApplication().getUid())
			.and().eq("autoUpdate", true).and()
			.eq("updatable", true);
		return qb.query();
	}

	public List<ModuleInfo> queryForAutoFav() throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("user_id", getApplication().getUid())
				.and().eq("autoFav", true)
				.and().eq("favorited", false)
				.and().eq("hidden", false);
		return qb.query();
	}

	public List<ModuleInfo> queryForAutoShow() throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("user_id", getApplication().getUid())
				.and().eq("isAutoShow", true)
				.and().eq("hidden", false);
		return qb.query();
	}

    /**
     * Does nothing unless id is positive and params has entries. Each key is taken as a column
     * name and its value as the new value, and only the current user's row with module_id equal to
     * id changes. For example, update(5, {installed=true}) sets installed on module 5.
     */
    public void update(int id, HashMap<String, Object> params) throws SQLException {
        if (id > 0 && !params.isEmpty()) {
            UpdateBuilder<ModuleInfo, Integer> ub = getDao().updateBuilder();
            if (!params.isEmpty()) {
                Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    // Each entry adds one column assignment, so all given columns change in the
                    // single UPDATE below.
                    ub.updateColumnValue(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            ub.where().eq("user_id", getApplication().getUid()).and()
                .eq("module_id", id);
            ub.update();
        }
    }

    /**
     * Stores info only when count finds no row of the current user with the same identifier;
     * createIfNotExists then also skips it if a row with the same id already exists.
     */
    public void insert(ModuleInfo info) throws SQLException {
        boolean isStored = (count(info.getIdentifier()) > 0);
        if (!isStored) {
            getDao().createIfNotExists(info);
        }
    }

    /**
     * No wildcards are added here, so any % or _ for a looser match must come in the argument
     * itself.
     */
    public List<ModuleInfo> queryByGroupId(String groupId) throws SQLException {
        QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
        qb.where().eq("user_id", getApplication().getUid())
                .and().like("groupId", groupId);
        return qb.query();
    }
    
    /**
     * Uses the same LIKE rule on serviceNo and returns the first match or null.
     */
    public ModuleInfo queryByServiceNo(String serviceNo) throws SQLException{
    	QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
    	qb.where().eq("user_id", getApplication().getUid())
    	.and().like("serviceNo", serviceNo);
    	return qb.queryForFirst();
    }

	/**
	 * Selects only the serviceNo column as raw strings, so each result row is a one-element array.
	 * The HashSet drops repeats, and a row with a null serviceNo adds null to the set.
	 */
	public Set<String> queryForServiceNo() throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.selectColumns("serviceNo");
		qb.where().eq("user_id", getApplication().getUid());
		List<String[]> rawResult = qb.queryRaw().getResults();
        Set<String> service = new HashSet<String>();
        for (String[] columns : rawResult) {
            if (columns != null) {
            	service.add(columns[0]);
            }
        }
        return service;
	}

	public List<ModuleInfo> queryByCategory(String category_id) throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("user_id", getApplication().getUid())
				.and().eq("category_id", category_id);
		return qb.query();
	}
	
	/**
	 * An order of true sorts sortingWeight ascending; false sorts it descending.
	 */
	public List<ModuleInfo> queryByCategory(String category_id, boolean order) throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("user_id", getApplication().getUid()).and()
			.eq("category_id", category_id);
		
		qb.orderBy("sortingWeight", order);
		return qb.query();
	}
	
	public List<ModuleInfo> query(boolean order) throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("user_id", getApplication().getUid());
		qb.orderBy("sortingWeight", order);
		return qb.query();
	}
	
	public List<ModuleInfo> queryForAutoShow(boolean order)throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
		qb.where().eq("user_id", getApplication().getUid())
				.and().eq("isAutoShow", true)
				.and().eq("hidden", false);
		qb.orderBy("sortingWeight", order);
		return qb.query();
	}

	/**
	 * Leaves out the user_id test, so it can return another user's row; it gives the first match
	 * or null.
	 */
	public ModuleInfo queryForIdentifierNoUser(String identifier) throws SQLException {
		QueryBuilder<ModuleInfo, Integer> qb = getDao().queryBuilder();
    	qb.where().eq("identifier", identifier);
    	return qb.queryForFirst();
	}
}
