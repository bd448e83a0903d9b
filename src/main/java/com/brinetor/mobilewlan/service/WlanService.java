package com.brinetor.mobilewlan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.NotificationExtend;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.util.LogPool;
import com.brinetor.mobilewlan.util.WlanUtil;

/**
 * WLAN热点门户的登录和登出
 */
public class WlanService extends Service {

	private static final String TAG = WlanService.class.getSimpleName();

	/**
	 * 门户认证成功的返回码
	 */
	private static final String LOGIN_SUCCESS = "50";

	/**
	 * 门户登出成功的返回码
	 */
	private static final String LOGOFF_SUCCESS = "150";

	private WlanUtil wlanUtil;

	private final IWlanService.Stub binder = new IWlanService.Stub() {
		/**
		 * 登录，返回门户的返回码，连不上门户时为null
		 */
		@Override
		public String doLogin(String userName, String password) {
			wlanUtil = new WlanUtil(userName, password);
			try {
				wlanUtil.doLogin();
			} catch (Exception e) {
				MLog.e(TAG, "WLAN登录失败", e);
				LogPool.getInstance().log("登录失败:" + e.getMessage());
				return null;
			}
			if (LOGIN_SUCCESS.equals(wlanUtil.getRepCode())) {
				SharedPreferencesUtil.putLong(WlanService.this, "wlanConnStartTime", System.currentTimeMillis());
				// 进程重启后仍可登出
				SharedPreferencesUtil.putString(WlanService.this, "wlanLogoffUrl", wlanUtil.getLogoffUrl());
				new NotificationExtend(WlanService.this).showNotification();
			}
			return wlanUtil.getRepCode();
		}

		@Override
		public boolean doLogOff() {
			if (wlanUtil == null) {
				wlanUtil = new WlanUtil();
				wlanUtil.setLogoffUrl(SharedPreferencesUtil.getString(WlanService.this, "wlanLogoffUrl", null));
			}
			try {
				wlanUtil.doLogout();
			} catch (Exception e) {
				MLog.e(TAG, "WLAN登出失败", e);
				LogPool.getInstance().log("登出失败:" + e.getMessage());
				return false;
			}
			if (!LOGOFF_SUCCESS.equals(wlanUtil.getRepCode())) {
				return false;
			}
			SharedPreferencesUtil.putLong(WlanService.this, "wlanConnStartTime", 0L);
			new NotificationExtend(WlanService.this).cancelNotification();
			return true;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
