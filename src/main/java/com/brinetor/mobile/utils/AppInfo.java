/*
 * Static helpers that read package details: the channel from manifest meta-data, the version name,
 * and the app label. isFirstRunNewVersion compares the version name with the one stored in
 * preferences, and on an upgrade it copies saved login details into UserInfoSharedPreferences.
 * getAppElapsedTime scans the running services for the push service and reports how long it has
 * been active.
 */
package com.brinetor.mobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import java.util.List;

public class AppInfo {

	private static final String TAG = AppInfo.class.getSimpleName();
	
	/**
	 * Compared with the ComponentName.toString() form, so it must keep the exact
	 * ComponentInfo{package/class} text.
	 */
	private static final String COMPONENT_NAME = "ComponentInfo{com.brinetor.mobile.wom/org.androidpn.client.NotificationService}";

	/**
	 * 得到在manifest里面填写 UMENG_CHANNEL
	 */
	public static String getUmengChannel(Context context) {
		// Stays empty when the package lookup throws.
		String channelkey = "";
		try {
			ApplicationInfo appInfo = context
					.getPackageManager()
					.getApplicationInfo(AppInfo.getPackage(context),
							PackageManager.GET_META_DATA);
			channelkey = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelkey;
	}


	/**
	 * Returns the versionName, or an empty string when that is null or empty. It returns null only
	 * when the package lookup fails, and that error is logged.
	 */
	public static String getVersion(Context context) {
		String version = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
			if (null != version && version.length() > 0) {
				return version;
			} else {
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		}
		return version;
	}

	/**
	 * 获取程序版本号 判断当前版本和之前版本区别
	 */
	public static boolean isFirstRunNewVersion(Context aContext) {
		// Returns true when no version is stored yet, or when a non-null current version differs
		// from the stored one, and it overwrites the stored value. Example: stored 1.2, current
		// 1.3 gives true and stores 1.3, and the next call then gives false.
		String currentVersion = getVersion(aContext);
		String lastVersion = SharedPreferencesUtil.getString(aContext,
				"version", "");
		boolean update = false;
		if (lastVersion.equals("")
				|| (currentVersion != null && !currentVersion
						.equals(lastVersion))) {
			update = true;
			SharedPreferencesUtil
					.putString(aContext, "version", currentVersion);
			
			// On an upgrade, as opposed to a fresh install, this copies the auto-login flag,
			// username and password from the general preference keys into
			// UserInfoSharedPreferences.
			if (!TextUtils.isEmpty(lastVersion)) {// 判断是否是第一次安装
				boolean wifiIsAutologin = SharedPreferencesUtil.getBoolean(
						aContext, "womIsAutoLogin", false);
				String wifiusername = SharedPreferencesUtil.getString(aContext,
						"username", "");
				String wifipassword = SharedPreferencesUtil.getString(aContext,
						"pwd", "");

				UserInfoSharedPreferences userInfoSharedPreferences = new UserInfoSharedPreferences(
						aContext);
				userInfoSharedPreferences.setPhoneNumber(wifiusername);
				userInfoSharedPreferences.setPasswd(wifipassword);
				userInfoSharedPreferences.setIsAutoLogin(wifiIsAutologin);
			}

		}
		return update;
	}

	public static String getPackage(Context context) {
		return context.getPackageName();
	}

	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					getPackage(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (String) packageManager
				.getApplicationLabel(applicationInfo);
	}

	// 得到推送服务已运行的毫秒数
	public static long getAppElapsedTime(Context context) {
		// 获取activityManager对象
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获得正在运行的服务RunningServices
		List<ActivityManager.RunningServiceInfo> runningServices = activityManager
				.getRunningServices(100);
		// Stays 0 when no match is found. At most 100 running services are scanned, only those in
		// process "com.brinetor.mobile.wom", and each is matched by its component string against
		// COMPONENT_NAME.
		long elapsedtime = 0;
		for (ActivityManager.RunningServiceInfo runningService : runningServices) {
			if (!runningService.process.equals("com.brinetor.mobile.wom")) {
				continue;
			}
			String componetInfo = runningService.service.toString();
			MLog.d(TAG, componetInfo);
			// 寻找推送服务
			if (componetInfo
					.equals(COMPONENT_NAME)) {
				// activeSince uses the elapsedRealtime clock, so the difference is the time the
				// service has been active in milliseconds. Example: now 500000 and activeSince
				// 200000 give 300000.
				elapsedtime = SystemClock.elapsedRealtime()
						- runningService.activeSince;
				MLog.d("TAG", elapsedtime + "");
				elapsedtime = SystemClock.elapsedRealtime()
						- runningService.activeSince;
				break;
			}
		}
		return elapsedtime;
	}
}
