/*
 * Static access point for the two DAOs on DBHelper's database, plus a helper that writes one
 * ClickLog row per button click. Each DAO is looked up through OpenHelperManager with the
 * application instance and cached in a static field, so later calls reuse it.
 */
package com.brinetor.mobile.job.db;

import com.brinetor.mobile.job.model.ClickLog;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * 数据库工具类
 */
public class DBUtil {
	private static RuntimeExceptionDao<ClickLog, Integer> mClickLogDao;
	private static RuntimeExceptionDao<DataLog, Integer> mDataLogDao;
	public static final String TAG = "DBUtil";
	/**
	 * 点击日志
	 * 
	 * @return
	 */
	public static RuntimeExceptionDao<ClickLog, Integer> getClickLogDao() {
		// On any exception the error is logged and null is returned. The field stays null, so the
		// next call tries the lookup again.
		try {
			if (mClickLogDao == null) {
				mClickLogDao = OpenHelperManager.getHelper(
						WomApplication.getInstance(), DBHelper.class)
						.getRuntimeExceptionDao(ClickLog.class);
			}
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		return mClickLogDao;
	}
	/**
	 * 记录日志
	 * 
	 * @return
	 */
	public static RuntimeExceptionDao<DataLog, Integer> getDataLogDao() {
		try {
			if (mDataLogDao == null) {
				mDataLogDao = OpenHelperManager.getHelper(
						WomApplication.getInstance(), DBHelper.class)
						.getRuntimeExceptionDao(DataLog.class);
			}
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		return mDataLogDao;
	}
	/**
	 * 日志点击
	 * @param id
	 */
	public static void saveClickLog(String id){
		// A row is written only while UserInfoSharedPreferences reports a login, stamped with the
		// current time in milliseconds and the stored phone number. A null DAO or a failed insert
		// raises an Exception that is caught and logged here, so callers see nothing.
		try {
			UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(WomApplication.getInstance());
			if(mUserInfo.isLogin()){
				ClickLog mClickLog =new ClickLog();
				mClickLog.btnId =id;
				mClickLog.ctime=System.currentTimeMillis();
				mClickLog.phoneNumber = mUserInfo.getPhoneNumber();
				DBUtil.getClickLogDao().create(mClickLog);
			}
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
	}
}
