/*
 * Builds the one ServiceMessageDao instance on first use and wires in its subscription DAO, its
 * ORMLite DAO and its context before any caller gets it.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.ServiceMessageInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ServiceMessageDao
 * <p/>
 */
public final class ServiceMessageDao_
        extends ServiceMessageDao {
    private Context context_;

    private ServiceMessageDao_(Context context) {
        context_ = context;
    }

    public static ServiceMessageDao_ getInstance_(Context context) {
        // Later calls return the cached instance. The application context is kept so the
        // long-lived singleton does not hold a single screen's context.
        if (instance_ == null) {
            // The current view-change notifier is set aside while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ServiceMessageDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        // Resolving this first also builds the subscription singleton if it does not exist yet.
        subscribeDao = ServiceSubscribeDao_.getInstance_(context_);
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            mDao = databaseHelper_.getDao(ServiceMessageInfo.class);
        } catch (SQLException e) {
            Log.e("ServiceMessageDao_", "Could not create DAO mDao", e);
        }
        // Sets the base class context, which getApplication reads.
        context = context_;
    }

    private static ServiceMessageDao_ instance_;

    private DatabaseHelper databaseHelper_;

}
