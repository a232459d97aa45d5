/*
 * Supplies the single ServiceSubscribeDao instance, built on first use with its ORMLite DAO from
 * DatabaseHelper and with the application context.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.ServiceSubscribeInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ServiceSubscribeDao
 * <p/>
 */
public final class ServiceSubscribeDao_
        extends ServiceSubscribeDao {
    private Context context_;

    private ServiceSubscribeDao_(Context context) {
        context_ = context;
    }

    public static ServiceSubscribeDao_ getInstance_(Context context) {
        // The constructor is private, so this method is the only way to get the bean.
        if (instance_ == null) {
            // View-change notifications are suspended while the bean is built, and the previous
            // notifier is put back afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ServiceSubscribeDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        // The helper comes from OpenHelperManager, which hands out a shared DatabaseHelper for the
        // given context.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            mDao = databaseHelper_.getDao(ServiceSubscribeInfo.class);
        } catch (SQLException e) {
            Log.e("ServiceSubscribeDao_", "Could not create DAO mDao", e);
        }
        context = context_;
    }

    private static ServiceSubscribeDao_ instance_;

    private DatabaseHelper databaseHelper_;

}
