/*
 * ORMLite open helper for the womjob.db SQLite file, which holds one table for each class listed
 * in tableClasss: ClickLog and DataLog. onCreate builds those tables, and onUpgrade drops and
 * rebuilds them, so all stored logs are discarded whenever VERSION rises. DBUtil gets this helper
 * through OpenHelperManager.
 */
package com.brinetor.mobile.job.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinetor.mobile.job.model.ClickLog;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.utils.MLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	public static final String TAG = "DBHelper";
	private static String DB_NAME = "womjob.db";
	public static final int VERSION = 2;
	Class<?>[] tableClasss = new Class<?>[] { ClickLog.class, DataLog.class };
	Context mContext;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			// A SQLException is only logged and it ends the loop, so any table after the failing
			// class is left uncreated.
			for (int i = 0; i < tableClasss.length; i++) {
				TableUtils.createTable(connectionSource, tableClasss[i]);
			}
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> clazz : tableClasss) {
				// ignoreErrors is true, so a table that does not exist does not stop the drop.
				// Every table in the list is dropped before onCreate rebuilds the same list.
				TableUtils.dropTable(connectionSource, clazz, true);
			}
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
	}

	@Override
	public void close() {
		super.close();
	}
}
