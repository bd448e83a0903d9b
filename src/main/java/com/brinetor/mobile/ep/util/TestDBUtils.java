/*
 * Reads and writes speed-test samples by commId through DAOs from TestDBHelper. MobileEpActivity
 * takes a commId from newCommId, collects samples and hands them to saveTestData; the get methods
 * read them back. RuntimeExceptionDao turns SQL errors into unchecked exceptions, which the
 * queries catch and log as null, while newCommId and saveTestData let them reach the caller.
 */
package com.brinetor.mobile.ep.util;

import android.content.Context;

import com.brinetor.mobile.utils.MLog;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.rensalia.power.mobileservice.db.pojos.FtpTestData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;
import com.rensalia.power.mobileservice.db.pojos.SignalData;

import java.util.List;

/**
 * 测速数据的存取: each query returns null when the database can't be read.
 */
public class TestDBUtils {
    public static final String TAG = "TestDBUtils";

    public static List<PingTestData> getPingTestData(Context context, int commId) {
        try {
            return dao(context, PingTestData.class).queryForEq("commId", commId);
        } catch (Exception e) {
            MLog.e(TAG, "", e);
            return null;
        }
    }

    public static List<FtpTestData> getFtpTestData(Context context, int commId) {
        try {
            // Ordering by id gives insert order, so a test saved by MobileEpActivity lists its
            // five downloads before its five uploads.
            return dao(context, FtpTestData.class).queryBuilder().orderBy("id", true)
                    .where().eq("commId", commId).query();
        } catch (Exception e) {
            MLog.e(TAG, "", e);
            return null;
        }
    }

    /**
     * At most count records of the test.
     */
    public static List<SignalData> getSignalData(Context context, int commId, int count) {
        try {
            return dao(context, SignalData.class).queryBuilder().limit((long) count)
                    .where().eq("commId", commId).query();
        } catch (Exception e) {
            MLog.e(TAG, "", e);
            return null;
        }
    }

    /**
     * The commId for a new test: one above the highest stored.
     */
    public static int newCommId(Context context) {
        RuntimeExceptionDao<PingTestData, Integer> dao = dao(context, PingTestData.class);
        // The max spans all three tables, so an id used by any of them is not handed out again:
        // with 7 the highest in ftptestdata and 5 elsewhere, the new id is 8.
        return (int) dao.queryRawValue("select max(commId) from (select commId from pingtestdata"
                + " union all select commId from ftptestdata union all select commId from signaldata)") + 1;
    }

    /**
     * Stores the samples of one test together.
     */
    public static void saveTestData(Context context, List<PingTestData> pings, List<FtpTestData> ftps,
            SignalData signal) {
        dao(context, PingTestData.class).create(pings);
        dao(context, FtpTestData.class).create(ftps);
        if (signal != null) {
            dao(context, SignalData.class).create(signal);
        }
    }

    private static <T> RuntimeExceptionDao<T, Integer> dao(Context context, Class<T> cls) {
        return TestDBHelper.getHelper(context).getRuntimeExceptionDao(cls);
    }
}
