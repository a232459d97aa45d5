/*
 * Creates one shared ServiceMenuDao_ on the first request, bound to the application context. It
 * fills mDao with the ORMLite DAO for ServiceMenuLocalInfo from the DatabaseHelper, and later
 * calls return the same object.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.ServiceMenuLocalInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceMenuDao_
    extends ServiceMenuDao
{

    private Context context_;
    private DatabaseHelper databaseHelper_;
    private static ServiceMenuDao_ instance_;

    private ServiceMenuDao_(Context context) {
        context_ = context;
    }

    public static ServiceMenuDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set to null while the instance is built and then put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ServiceMenuDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            mDao = databaseHelper_.getDao(ServiceMenuLocalInfo.class);
        } catch (SQLException e) {
            // The failure is only logged; mDao stays unset, and getDao returns it as is.
            Log.e("ServiceMenuDao_", "Could not create DAO mDao", e);
        }
        context = context_;
    }

}
