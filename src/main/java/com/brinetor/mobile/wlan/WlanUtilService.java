/*
 * Watches Wi-Fi state broadcasts while it exists. When the device connects to the "ChinaUnicom"
 * SSID, it acts on the "wlanSettingsVal" preference (default 1): log in automatically, post a
 * notification, or do nothing. Bound clients reach the same logic through the binder's
 * loginControl. Auto-login calls the application's WLAN service on a worker thread, then posts to
 * the main thread to tell the registered WlanListener.
 */
package com.brinetor.mobile.wlan;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.NotificationExtend;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

/**
 * 连上联通WLAN热点时，按设置中选择的WLAN登录方式处理
 */
public class WlanUtilService extends Service {

	private static final String TAG = WlanUtilService.class.getSimpleName();

	/**
	 * 联通WLAN热点的名称
	 */
	public static final String HOTSPOT_SSID = "ChinaUnicom";

	/**
	 * Created on the main thread with the service, so the posted listener callback runs there, as
	 * WlanListener requires.
	 */
	private Handler handler = new Handler();

	/**
	 * Binder calls arrive on a binder thread and go straight to the same private method the
	 * receiver uses.
	 */
	private final IWlanUtilService.Stub binder = new IWlanUtilService.Stub() {
		@Override
		public void loginControl(int type) {
			WlanUtilService.this.loginControl(type);
		}
	};

	/**
	 * 网络状态改变，连上热点时处理
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Disconnects and intermediate states are ignored; only a completed connection is
			// checked.
			if (info == null || !info.isConnected()) {
				return;
			}
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String ssid = wifi.getConnectionInfo().getSSID();
			// getSSID can return the name wrapped in double quotes, so the quotes are stripped
			// before comparing.
			if (ssid != null && HOTSPOT_SSID.equals(ssid.replace("\"", ""))) {
				loginControl(SharedPreferencesUtil.getInt(WlanUtilService.this, "wlanSettingsVal", 1));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(wifiReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * WLAN登录方式：1 自动登录，2 通知栏提醒登录，3 无操作。已在线时不处理
	 */
	private void loginControl(int type) {
		// A non-zero start time means the device is already online, so no setting triggers
		// anything.
		if (SharedPreferencesUtil.getLong(this, "wlanConnStartTime", 0L) != 0L) {
			return;
		}
		String passwd = SharedPreferencesUtil.getString(this, "wlanPassword", "");
		// Case 1 with no saved password falls through to case 2 and shows the reminder; 3 and any
		// other value do nothing.
		switch (type) {
		case 1:
			if (!TextUtils.isEmpty(passwd)) {
				autoLogin(passwd);
				break;
			}
			// 还没有保存WLAN密码时提醒登录
		case 2:
			new NotificationExtend(this).showConnectWlanNotification();
			break;
		default:
			break;
		}
	}

	/**
	 * 用本机号码和保存的WLAN密码登录，完成后通知WLAN主页
	 */
	private void autoLogin(final String passwd) {
		final WomApplication app = (WomApplication) getApplication();
		// With the service not yet bound, auto-login is skipped silently, and no notification is
		// shown either.
		if (app.iWlanservice == null) {
			return;
		}
		final String telnum = UserInfoSharedPreferences.getPhoneNumber(this);
		new Thread() {
			@Override
			public void run() {
				try {
					app.iWlanservice.doLogin(telnum, passwd);
				} catch (Exception e) {
					MLog.e(TAG, "WLAN自动登录失败", e);
				}
				// The listener is told even when login threw, so the screen re-reads the state
				// either way.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (app.wlanListener != null) {
							app.wlanListener.onWlanStateChanged();
						}
					}
				});
			}
		}.start();
	}
}
