/*
 * Creates and caches the single ServiceNoDao instance, takes its ORMLite DAO from the shared
 * DatabaseHelper and sets the base class context.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.ServiceNoInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ServiceNoDao
 * <p/>
 */
public final class ServiceNoDao_
        extends ServiceNoDao {
    private Context context_;

    private ServiceNoDao_(Context context) {
        context_ = context;
    }

    public static ServiceNoDao_ getInstance_(Context context) {
        // Only the first call builds the instance; later calls ignore their context argument and
        // return the cached one.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ServiceNoDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            infoDao = databaseHelper_.getDao(ServiceNoInfo.class);
        } catch (SQLException e) {
            Log.e("ServiceNoDao_", "Could not create DAO infoDao", e);
        }
        // Without this, getApplication in the base class would have no context to read, and every
        // jid filter depends on it.
        context = context_;
    }

    private static ServiceNoDao_ instance_;

    private DatabaseHelper databaseHelper_;

}
