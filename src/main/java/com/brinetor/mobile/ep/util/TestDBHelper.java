/*
 * Keeps the SQLite file ep_test.db for ping, transfer and location samples through OrmLite.
 * getHelper hands out one instance bound to the application context, and TestDBUtils reaches every
 * DAO through it. Tables are made in onCreate when the file is first created; at version 1
 * onUpgrade does nothing.
 */
package com.brinetor.mobile.ep.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinetor.mobile.utils.MLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.rensalia.power.mobileservice.db.pojos.FtpTestData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;
import com.rensalia.power.mobileservice.db.pojos.SignalData;

import java.sql.SQLException;

/**
 * 测速数据库: the samples of every speed test, each under its commId.
 */
public class TestDBHelper extends OrmLiteSqliteOpenHelper {

    public static final String TAG = "TestDBHelper";
    private static final String DB_NAME = "ep_test.db";
    private static final int VERSION = 1;
    private static final Class<?>[] TABLES = {PingTestData.class, FtpTestData.class, SignalData.class};
    private static TestDBHelper helper;
    private final Context appContext;

    private TestDBHelper(Context appContext) {
        super(appContext, DB_NAME, null, VERSION);
        this.appContext = appContext;
    }

    /**
     * One helper for the application, kept open.
     */
    public static synchronized TestDBHelper getHelper(Context context) {
        // A new helper is built when none exists or when the application context passed in differs
        // from the kept one; synchronized stops the worker thread and the UI thread from each
        // building one.
        if (helper == null || helper.appContext != context.getApplicationContext()) {
            helper = new TestDBHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The loop sits inside the try, so an SQLException on one table skips the tables after
            // it and is only logged.
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            MLog.e(TAG, "", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
    }
}
