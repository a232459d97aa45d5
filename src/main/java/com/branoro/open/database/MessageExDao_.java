/*
 * Supplies a single process-wide MessageExDao: the first getInstance_ call builds it on the
 * application context, obtains the DatabaseHelper through OpenHelperManager and fills the
 * inherited mDao and context fields, and later calls return that same object.
 */
package com.branoro.open.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.database.DatabaseHelper;
import com.branoro.model.MessageInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageExDao_ extends MessageExDao {
  private Context context_;
  private DatabaseHelper databaseHelper_;

  private MessageExDao_(Context context) {
    context_ = context;
  }

  private static MessageExDao_ instance_;

  public static MessageExDao_ getInstance_(Context context) {
    if (instance_ == null) {
      // The view-change notifier is cleared during construction and the previous one is restored
      // afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new MessageExDao_(context.getApplicationContext());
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
      // On failure the error is only logged, leaving mDao null, so getDao later returns null.
      Log.e("MessageExDao_", "Could not create DAO mDao", e);
    }
    context = context_;
  }

}
