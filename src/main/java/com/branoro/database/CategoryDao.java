/*
 * Singleton data access for category rows. It is backed by an injected ORMLite Dao and by
 * ModuleDao, which it asks for per-category module counts so that categories without modules can
 * be filtered out.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.branoro.model.CategoryInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class CategoryDao extends BaseDao<CategoryInfo, String> {
    @OrmLiteDao(helper = DatabaseHelper.class, model = CategoryInfo.class)
    Dao<CategoryInfo, String> categoryDao;
    @Bean
    ModuleDao moduleDao;

    @Override
    public Dao<CategoryInfo, String> getDao() {
        return categoryDao;
    }

    public void deleteAll() throws SQLException {
        // Empties the table through the Dao's connection source but keeps the table itself in
        // place.
        TableUtils.clearTable(this.getDao().getConnectionSource(), CategoryInfo.class);
    }

    public CategoryInfo queryForId(String id) throws SQLException {
        QueryBuilder<CategoryInfo, String> query = getDao().queryBuilder();
        // Matches on the category_id column. It returns null when no row matches, and only the
        // first row when several do.
        query.where().eq("category_id", id);
        return query.queryForFirst();
    }

    public List<CategoryInfo> queryWithModule() throws SQLException {
        List<CategoryInfo> withModules = new ArrayList<>();
        QueryBuilder<CategoryInfo, String> queryCategory = getDao().queryBuilder();
        List<CategoryInfo> categories = queryCategory.query();
        for(CategoryInfo item:categories){
            // Runs one count query per category, so the cost grows with the number of categories.
            // A category whose count is 0 is dropped, and the rest keep the order of the original
            // query.
            if(moduleDao.countByCategory(item.getId())>0){
                withModules.add(item);
            }
        }
        return withModules;
    }
}
