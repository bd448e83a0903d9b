/*
 * Reads the device's network state: the kind of active connection as one of the NET_ codes, and
 * the WLAN MAC address.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class GetSystemInfo {

	/** Network types: 0 none, 1 wap, 2 2G, 3 3G or newer, 4 wifi. */
	public static final int NET_NONE = 0, NET_WAP = 1, NET_2G = 2, NET_3G = 3, NET_WIFI = 4;

	/**
	 * Checks in order and the first match wins. No connected network gives NET_NONE, and WLAN
	 * gives NET_WIFI. Extra info ending in wap, in any case, gives NET_WAP. Otherwise the subtype
	 * picks 2G or 3G.
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		String extra = info.getExtraInfo();
		if (extra != null && extra.toLowerCase().endsWith("wap")) {
			return NET_WAP;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NET_2G;
		default:
			// Any subtype not listed above, including unknown ones, counts as 3G or newer.
			return NET_3G;
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			// Any failure yields null, the same as missing connection info.
			return null;
		}
	}
}
