/*
 * Creates one shared MessageDao_ on the first request, bound to the application context rather
 * than the caller's context. It then fills the inherited mDao with the ORMLite DAO for MessageInfo
 * taken from the DatabaseHelper, and later calls return that same object.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.MessageInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDao_
    extends MessageDao
{

    private Context context_;
    private DatabaseHelper databaseHelper_;
    private static MessageDao_ instance_;

    private MessageDao_(Context context) {
        context_ = context;
    }

    public static MessageDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is set to null while the instance is built and restored
            // afterwards, so the caller's notifier is unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MessageDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            mDao = databaseHelper_.getDao(MessageInfo.class);
        } catch (SQLException e) {
            Log.e("MessageDao_", "Could not create DAO mDao", e);
        }
        context = context_;
    }

}
