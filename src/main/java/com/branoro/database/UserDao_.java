/*
 * Provides the single UserDao instance, created on first call with its ORMLite DAO taken from the
 * shared DatabaseHelper.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.UserInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * UserDao
 * <p/>
 */
public final class UserDao_
        extends UserDao {
    private Context context_;

    private UserDao_(Context context) {
        context_ = context;
    }

    public static UserDao_ getInstance_(Context context) {
        // The cached instance is checked before building, so init_ runs only when no instance is
        // cached.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            userInfoDao = databaseHelper_.getDao(UserInfo.class);
        } catch (SQLException e) {
            Log.e("UserDao_", "Could not create DAO userInfoDao", e);
        }
        // Set after the DAO lookup so that the base class has a context, although UserDao's own
        // methods never call getApplication.
        context = context_;
    }

    private static UserDao_ instance_;

    private DatabaseHelper databaseHelper_;

}
