/*
 * Builds the single ServiceRichTextDao on first request. Its init_ asks for the message DAO
 * singleton, which in turn asks for the subscription DAO singleton, so one call can create all
 * three in that order.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.ServiceRichTextInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ServiceRichTextDao
 * <p/>
 */
public final class ServiceRichTextDao_
        extends ServiceRichTextDao {
    private Context context_;

    private ServiceRichTextDao_(Context context) {
        context_ = context;
    }

    public static ServiceRichTextDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ServiceRichTextDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        // Must be set before any query, because queryForMessageId builds its join from messageDao.
        messageDao = ServiceMessageDao_.getInstance_(context_);
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            mDao = databaseHelper_.getDao(ServiceRichTextInfo.class);
        } catch (SQLException e) {
            Log.e("ServiceRichTextDao_", "Could not create DAO mDao", e);
        }
        context = context_;
    }

    private static ServiceRichTextDao_ instance_;

    private DatabaseHelper databaseHelper_;

}
