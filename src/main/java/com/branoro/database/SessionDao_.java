/*
 * Builds the SessionDao singleton on first request, opens its ORMLite DAO through DatabaseHelper
 * and hands the application context to the base class.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.SessionInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * SessionDao
 * <p/>
 */
public final class SessionDao_
        extends SessionDao {
    private Context context_;

    private SessionDao_(Context context) {
        context_ = context;
    }

    public static SessionDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // The application context outlives any single screen, so the cached singleton can keep
            // it.
            instance_ = new SessionDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            dao = databaseHelper_.getDao(SessionInfo.class);
        } catch (SQLException e) {
            Log.e("SessionDao_", "Could not create DAO dao", e);
        }
        context = context_;
    }

    private static SessionDao_ instance_;

    private DatabaseHelper databaseHelper_;

}
