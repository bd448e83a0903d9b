/*
 * Stores string values by key in the DataMap table through an ORMLite RuntimeExceptionDao obtained
 * from DatabaseHelper. Each public method gets the helper, runs one query or statement, logs and
 * swallows any exception, and then closes the helper, so callers see null or nothing changed
 * instead of an exception. putDataMap first looks the key up through getDataMap, which opens and
 * closes a helper of its own, and then writes through a second helper. A row's time field is reset
 * to the current time on every put.
 */
package com.brinetor.mobile.wom.db;

import android.content.Context;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.db.pojos.DataMap;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

public class DataMapUtils {

    private static final String TAG = DataMapUtils.class.getSimpleName();

    /**
     * Returns the row whose "key" column equals key, or null when there is no such row or the
     * query failed.
     */
    public static DataMap getDataMap(Context context, String key) {
        DataMap dataMap = null;
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
        try {
            RuntimeExceptionDao<DataMap, Integer> dao = dbHelper.getDataMapRuntimeDao();
            List<DataMap> results = dao.queryForEq("key", key);
            if (results != null && !results.isEmpty()) {
                // If several rows share the key, only the first one returned is used.
                dataMap = results.get(0);
            }
        } catch (RuntimeException e) {
            MLog.e(TAG, e.toString(), e);
        } catch (Exception e) {
            MLog.e(TAG, e.toString(), e);
        }
        // Runs after both catch blocks, so the helper is also closed when the query failed and was
        // logged.
        dbHelper.close();
        return dataMap;
    }

    /**
     * Writes value under key, updating the existing row when there is one so that the key is not
     * stored twice.
     */
    public static void putDataMap(Context context, String key, String value) {
        DataMap dataMap = generateNewDataMap(context, key, value);
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
        try {
            RuntimeExceptionDao<DataMap, Integer> dao = dbHelper.getDataMapRuntimeDao();
            // The row from generateNewDataMap keeps the id read from the database when it already
            // existed, so createOrUpdate updates that row instead of inserting a new one.
            dao.createOrUpdate(dataMap);
        } catch (RuntimeException e) {
            MLog.e(TAG, e.toString(), e);
        } catch (Exception e) {
            MLog.e(TAG, e.toString(), e);
        }
        dbHelper.close();
    }

    public static void deleteDataMap(Context context, String key) {
        // Key is bound as a parameter; the table name comes from getTableName, e.g. "DataMap"
        // becomes "dataMap".
        final String sql = "delete from " + getTableName(DataMap.class) + " where key = ?";
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
        try {
            RuntimeExceptionDao<DataMap, Integer> dao = dbHelper.getDataMapRuntimeDao();
            dao.executeRaw(sql, key);
        } catch (RuntimeException e) {
            MLog.e(TAG, e.toString(), e);
        } catch (Exception e) {
            MLog.e(TAG, e.toString(), e);
        }
        dbHelper.close();
    }

    /**
     * Lowercases only the first character, and only when it is an ASCII capital, e.g. "DataMap"
     * gives "dataMap".
     */
    private static String getTableName(Class<?> cls) {
        String tableName = cls.getSimpleName();
        char[] chs = tableName.toCharArray();
        if (chs[0] >= 'A' && chs[0] <= 'Z') {
            chs[0] = tableName.toLowerCase().charAt(0);
        }
        return new String(chs);
    }

    /**
     * A new row gets only its key here; both new and existing rows get the new value and the
     * current time in milliseconds.
     */
    private static DataMap generateNewDataMap(Context context, String key, String value) {
        DataMap dataMap = getDataMap(context, key);
        if (dataMap == null) {
            dataMap = new DataMap();
            dataMap.setKey(key);
        }
        dataMap.setTime(System.currentTimeMillis());
        dataMap.setValue(value);
        return dataMap;
    }

}
