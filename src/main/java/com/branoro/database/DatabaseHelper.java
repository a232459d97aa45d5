package com.branoro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.log.FxLog;
import com.branoro.model.CategoryInfo;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleHistoryInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.model.ServiceMenuLocalInfo;
import com.branoro.model.ServiceMessageInfo;
import com.branoro.model.ServiceNoInfo;
import com.branoro.model.ServiceRichTextInfo;
import com.branoro.model.ServiceSubscribeInfo;
import com.branoro.model.SessionInfo;
import com.branoro.model.UserInfo;

/**
 * Owns the SQLite file behind the app's ORMLite models. A fresh install creates all eleven tables.
 * An existing file at a lower version is brought up to DATABASE_VERSION by dropping and recreating
 * selected tables, which discards their rows. Any failure on either path is logged and rethrown as
 * a RuntimeException, so opening the database fails instead of carrying on with a partial schema.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "midea.db";
    /**
     * Raising this number makes existing installs run onUpgrade, with their stored version passed
     * as oldVersion. A model change on an existing install only reaches the file through a branch
     * there.
     */
    private static final int DATABASE_VERSION = 13;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            FxLog.d(getClass(), "onCreate");
            // With IfNotExists, each call does nothing when the table already exists.
            TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CategoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, MessageInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceNoInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, SessionInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceSubscribeInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceMessageInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceRichTextInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceMenuLocalInfo.class);
        } catch (final Exception e) {
            FxLog.e("Can't create database:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource
            connectionSource, int oldVersion, int newVersion) {
        try {
            FxLog.i(getClass(), "onUpgrade");
            // The version checks build on each other instead of excluding each other: upgrading
            // from version 9 runs both blocks, from 11 only the second block, and from 13 neither.
            if (newVersion > oldVersion) {
                if (oldVersion <= 10) {
                    // The true flag ignores errors such as a missing table, so a file that never
                    // had these tables still upgrades.
                    TableUtils.dropTable(connectionSource, ServiceSubscribeInfo.class, true);
                    TableUtils.dropTable(connectionSource, ServiceMessageInfo.class, true);
                    TableUtils.dropTable(connectionSource, ServiceRichTextInfo.class, true);
                    TableUtils.dropTable(connectionSource, ServiceMenuLocalInfo.class, true);
                    TableUtils.createTableIfNotExists(connectionSource, ServiceSubscribeInfo.class);
                    TableUtils.createTableIfNotExists(connectionSource, ServiceMessageInfo.class);
                    TableUtils.createTableIfNotExists(connectionSource, ServiceRichTextInfo.class);
                    TableUtils.createTableIfNotExists(connectionSource, ServiceMenuLocalInfo.class);
                }
                // Categories and modules are recreated empty. UserInfo, ModuleHistoryInfo,
                // MessageInfo, ServiceNoInfo and SessionInfo are never dropped here, so their rows
                // and columns stay as they were.
                if (oldVersion < 13) {
                    TableUtils.dropTable(connectionSource, CategoryInfo.class, true);
                    TableUtils.dropTable(connectionSource, ModuleInfo.class, true);
                    TableUtils.createTableIfNotExists(connectionSource, CategoryInfo.class);
                    TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
                }
            }
        } catch (Exception e) {
            FxLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }
}
