package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.ModuleInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton subclass of ModuleDao that fills moduleDao and the inherited context on first use.
 */
public final class ModuleDao_
    extends ModuleDao
{

    private Context context_;
    private DatabaseHelper databaseHelper_;
    private static ModuleDao_ instance_;

    private ModuleDao_(Context context) {
        context_ = context;
    }

    public static ModuleDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared during construction so view-change notifications are not
            // raised, then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context so the static singleton does not hold a shorter-lived
            // one.
            instance_ = new ModuleDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            moduleDao = databaseHelper_.getDao(ModuleInfo.class);
        } catch (SQLException e) {
            Log.e("ModuleDao_", "Could not create DAO moduleDao", e);
        }
        context = context_;
    }

}
