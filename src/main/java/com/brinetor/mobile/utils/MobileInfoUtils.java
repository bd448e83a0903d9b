/*
 * Gathers device facts: model, OS version, storage state, device id, SIM operator, installed user
 * apps, IPv4 address, connectivity and screen metrics. Each method reads a system service or a
 * Build field on demand, and the class keeps no state. Lookups that can throw are wrapped so they
 * log at debug level and return a fallback instead.
 */
package com.brinetor.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class MobileInfoUtils {
	private static final String TAG = "MobileInfoUtils";

	/** Operator codes sent as se. */
	public static final int OPERATOR_UNKNOWN = 0, OPERATOR_UNICOM = 1, OPERATOR_MOBILE = 2, OPERATOR_TELECOM = 3;

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isSdcardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The device id, or ANDROID_ID where the system keeps it from apps. */
	public static String getImei(Context context) {
		// Any exception, and any null or empty device id, falls through to ANDROID_ID.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			if (!StringUtils.isEmpty(id)) {
				return id;
			}
		} catch (Exception e) {
			MLog.d(TAG, e.getLocalizedMessage());
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getOperatorCode(Context context) {
		String op = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// op stays null when the service lookup throws, which maps to OPERATOR_UNKNOWN below.
			op = tm.getSimOperator();
		} catch (Exception e) {
			MLog.d(TAG, e.getLocalizedMessage());
		}
		if (op == null) {
			return OPERATOR_UNKNOWN;
		} else if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return OPERATOR_UNICOM;
		} else if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return OPERATOR_MOBILE;
		} else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return OPERATOR_TELECOM;
		}
		return OPERATOR_UNKNOWN;
	}

	/** The packages of the installed non-system apps, comma-separated. */
	public static String getInstallAppsList(Context context) {
		StringBuilder sb = new StringBuilder();
		for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
			// Keeps only apps without FLAG_SYSTEM.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// Commas go only between entries: two apps give "a,b" and none gives "".
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(info.packageName);
			}
		}
		return sb.toString();
	}

	/** The first IPv4 address that isn't loopback, "" when none. */
	public static String getIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// Returns the first match in the order the interfaces and addresses are
					// listed. Loopback and IPv6 addresses are skipped, but the choice among
					// several IPv4 addresses depends on that order.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			MLog.d(TAG, e.getLocalizedMessage());
		}
		// Reached when no address qualifies or the enumeration throws.
		return "";
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static DisplayMetrics getDisplayMetrics(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		// Needs an Activity for its window manager; the metrics describe the default display.
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
