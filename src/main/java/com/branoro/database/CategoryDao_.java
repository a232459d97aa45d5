/*
 * Lazily builds the single CategoryDao instance and wires its dependencies: the shared ModuleDao,
 * the ORMLite DatabaseHelper obtained through OpenHelperManager, and the category Dao taken from
 * that helper. Every later call returns that same object.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.CategoryInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryDao_ extends CategoryDao {

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private CategoryDao_(Context context) {
        context_ = context;
    }

    public static CategoryDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is swapped out while the instance is built and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored, so the singleton holds no reference to the
            // caller's own context.
            instance_ = new CategoryDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        moduleDao = ModuleDao_.getInstance_(context_);
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            categoryDao = databaseHelper_.getDao(CategoryInfo.class);
        } catch (SQLException e) {
            // On failure the error is only logged. categoryDao stays null, and getDao() returns it
            // as is.
            Log.e("CategoryDao_", "Could not create DAO categoryDao", e);
        }
        // Fills the inherited context field with the same application context.
        context = context_;
    }

    private static CategoryDao_ instance_;

}
