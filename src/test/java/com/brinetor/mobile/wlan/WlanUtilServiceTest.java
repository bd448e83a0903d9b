/*
 * Drives WlanUtilService by simulating Wi-Fi connection broadcasts. joinWifi stores the WLAN mode
 * in prefs, sets the SSID and broadcasts a connected network state, then idles the main looper so
 * the receiver runs. In these tests mode 1 logs in to the portal, mode 2 posts notification 1, and
 * mode 3 or another SSID posts nothing.
 */
package com.brinetor.mobile.wlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class WlanUtilServiceTest extends WlanTestCase {

	/** The phone joins the given Wi-Fi with the WLAN mode chosen in settings. */
	private void joinWifi(String ssid, int mode) {
		// Stored before the broadcast so the setting is in place when the receiver runs.
		SharedPreferencesUtil.putInt(app(), "wlanSettingsVal", mode);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app().sendBroadcast(intent);
		// Idling runs the queued broadcast on the main looper before joinWifi returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void autoModeLogsInOnReachingTheHotspot() {
		login();
		portal().accounts.put(PHONE, "wlan123");
		SharedPreferencesUtil.putString(app(), "wlanPassword", "wlan123");
		bindWlanService();
		Robolectric.setupService(WlanUtilService.class);
		boolean[] heard = new boolean[1];
		// The app calls this listener once the automatic login finishes, which ends the wait
		// below.
		app().wlanListener = () -> heard[0] = true;
		joinWifi("ChinaUnicom", 1);
		waitFor(() -> heard[0]);
		assertEquals(PHONE, portal().online);
		// Auto-login records a non-zero start time; the default of 0 would mean none was saved.
		assertNotEquals(0L, SharedPreferencesUtil.getLong(app(), "wlanConnStartTime", 0L));
	}

	@Test
	public void notifyModeLeadsToThePageThroughLoginAndNoneDoesNothing() {
		login();
		Robolectric.setupService(WlanUtilService.class);
		joinWifi("OtherWifi", 2);
		joinWifi("ChinaUnicom", 3);
		// Neither another SSID in notify mode nor the hotspot in mode 3 posts notification 1.
		assertNull(notification(1));

		joinWifi("ChinaUnicom", 2);
		Intent tap = tapped(notification(1));
		assertEquals(WifiMainPageActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("isFromNotify", false));

		new UserInfoSharedPreferences(app()).setIsLogin(false);
		// auto mode without a saved WLAN password asks too
		joinWifi("\"ChinaUnicom\"", 1);
		tap = tapped(notification(1));
		assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(WifiMainPageActivity.class, tap.getSerializableExtra("activity"));
		// No join in this test sent any request to the server.
		assertTrue(server.received.isEmpty());
	}
}
