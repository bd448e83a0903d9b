/*
 * Keeps one reference-counted OrmLite helper for wom_data.db and its single DataMap table.
 * getHelper builds the helper on first use and counts each call. close decrements the count, and
 * only the close that brings it to zero drops the instance and closes the connection; a later
 * getHelper then builds a fresh one. An upgrade drops and recreates the table, so cached rows are
 * lost.
 */
package com.brinetor.mobile.wom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.db.pojos.DataMap;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's cache database. Every getHelper is paired with one close; the last close releases it.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "wom_data.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Counts getHelper calls not yet matched by a close.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	private static DatabaseHelper helper = null;

	private RuntimeExceptionDao<DataMap, Integer> dataMapRuntimeDao = null;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (helper == null) {
			// The application context keeps the long-lived helper from holding onto an activity.
			helper = new DatabaseHelper(context.getApplicationContext());
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DataMap.class);
		} catch (SQLException e) {
			MLog.e(TAG, "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// true makes the drop ignore errors, such as a missing table, so onCreate can still
			// run.
			TableUtils.dropTable(connectionSource, DataMap.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			MLog.e(TAG, "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	public RuntimeExceptionDao<DataMap, Integer> getDataMapRuntimeDao() {
		// The DAO is created lazily once per helper and is cleared again by the final close.
		if (dataMapRuntimeDao == null) {
			dataMapRuntimeDao = getRuntimeExceptionDao(DataMap.class);
		}
		return dataMapRuntimeDao;
	}

	@Override
	public void close() {
		// Locks the same class monitor as the static synchronized getHelper, so no caller can
		// receive the instance while the last close is shutting it.
		synchronized (DatabaseHelper.class) {
			if (usageCounter.decrementAndGet() == 0) {
				helper = null;
				dataMapRuntimeDao = null;
				super.close();
			}
		}
	}
}
