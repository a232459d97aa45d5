package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.branoro.bean.BaseBean;

import java.sql.SQLException;
import java.util.List;

/**
 * ORM API基类
 *
 * @param <T> Data object.
 * @param <D> Data object ID.
 */
public abstract class BaseDao<T, D> extends BaseBean {

    /**
     * Subclasses supply the ORMLite DAO; the default queries below go through it on every call.
     */
    public abstract Dao<T, D> getDao() throws SQLException;

    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }
    
    /**
     * Inserts when the id is new, otherwise updates the existing row.
     */
    public void createOrUpdate(T model) throws SQLException {
        getDao().createOrUpdate(model);
    }
    
}
