/*
 * Builds one shared ModuleHistoryDao_ on the first request, using the application context.
 * mModuleDao is set to the shared ModuleDao_ before moduleHistoryDao is fetched from the
 * DatabaseHelper, so the joins in queryForCount, queryForLastTime and deleteAll use that module
 * singleton. A failed DAO creation is only logged and leaves moduleHistoryDao unset.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.ModuleHistoryInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleHistoryDao_
    extends ModuleHistoryDao
{

    private Context context_;
    private DatabaseHelper databaseHelper_;
    private static ModuleHistoryDao_ instance_;

    private ModuleHistoryDao_(Context context) {
        context_ = context;
    }

    public static ModuleHistoryDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is nulled during construction and restored afterwards, leaving it
            // unchanged for the caller.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ModuleHistoryDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mModuleDao = ModuleDao_.getInstance_(context_);
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            moduleHistoryDao = databaseHelper_.getDao(ModuleHistoryInfo.class);
        } catch (SQLException e) {
            Log.e("ModuleHistoryDao_", "Could not create DAO moduleHistoryDao", e);
        }
        context = context_;
    }

}
