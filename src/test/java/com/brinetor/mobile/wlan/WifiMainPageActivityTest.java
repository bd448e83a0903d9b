/*
 * Exercises the WLAN page against the portal area of the test server. One test logs in with an
 * empty, a wrong and a right password, then checks the state text, the online time, the response
 * log and the ongoing notification, and logs off. The other checks that unbinding from the app
 * ends the portal session and clears the saved start time, both through a fresh service object and
 * when the service never connected.
 */
package com.brinetor.mobile.wlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.widget.EditText;
import android.widget.TextView;

import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.service.IWlanService;
import com.brinetor.mobilewlan.service.WlanService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WifiMainPageActivityTest extends WlanTestCase {

	private String text(WifiMainPageActivity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void logsInOnThePortalShowsTimeAndLogThenLogsOff() {
		login();
		// The portal accepts only this password for the phone number.
		portal().accounts.put(PHONE, "wlan123");
		bindWlanService();
		WifiMainPageActivity act = Robolectric.buildActivity(WifiMainPageActivity.class).setup().get();
		assertEquals("未登录联通WLAN", text(act, R.id.wlan_state_tv));
		EditText pwd = act.findViewById(R.id.wlan_pwd_et);

		act.findViewById(R.id.wlan_login_btn).performClick();
		// An empty password is refused at once on the main thread, so the toast is checked without
		// waiting.
		assertEquals("请输入WLAN密码", ShadowToast.getTextOfLatestToast());
		pwd.setText("wrong");
		act.findViewById(R.id.wlan_login_btn).performClick();
		// The portal answers 100 to a wrong password, and it records no one as online.
		waitFor(() -> "WLAN登录失败，返回码：100".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(portal().online);
		assertEquals("未登录联通WLAN", text(act, R.id.wlan_state_tv));

		pwd.setText("wlan123");
		act.findViewById(R.id.wlan_login_btn).performClick();
		waitFor(() -> "已登录联通WLAN".equals(text(act, R.id.wlan_state_tv)));
		assertEquals(PHONE, portal().online);
		// Read right after login, the timer still shows under ten seconds; the message argument
		// prints the actual text if the check fails.
		assertTrue(text(act, R.id.wlan_time_tv), text(act, R.id.wlan_time_tv).startsWith("上网时长：00:00:0"));
		// Codes from the portal go to the log: 50 for login and, later, 150 for logoff.
		assertTrue(text(act, R.id.wlan_log_tv).contains("ResponseCode：50"));
		Notification ongoing = notification(0);
		// Notification 0 stays ongoing while logged in, and tapping it opens the WLAN page.
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(WifiMainPageActivity.class.getName(), tapped(ongoing).getComponent().getClassName());

		act.findViewById(R.id.wlan_logoff_btn).performClick();
		waitFor(() -> "未登录联通WLAN".equals(text(act, R.id.wlan_state_tv)));
		assertNull(portal().online);
		// Logoff resets the start time to 0; the default of -1 tells a missing key apart from a
		// cleared one.
		assertEquals(0L, SharedPreferencesUtil.getLong(app(), "wlanConnStartTime", -1L));
		assertNull(notification(0));
		assertTrue(text(act, R.id.wlan_log_tv).contains("ResponseCode：150"));
	}

	@Test
	public void leavingTheAppLogsOffEvenThroughANewService() throws Exception {
		portal().accounts.put(PHONE, "wlan123");
		// The first service is used through its binder directly, not through the app; a successful
		// login returns "50".
		IWlanService first = IWlanService.Stub.asInterface(serve(WlanService.class));
		assertEquals("50", first.doLogin(PHONE, "wlan123"));
		// the process was restarted: a new service object knows the session only from the prefs
		bindWlanService();
		// Unbinding goes through the second service, which has only the prefs to go on, yet the
		// portal session still ends.
		app().unBindWlanService();
		assertNull(portal().online);
		assertEquals(0L, SharedPreferencesUtil.getLong(app(), "wlanConnStartTime", -1L));

		// left before the service connected: the session ends and the binding goes all the same
		SharedPreferencesUtil.putLong(app(), "wlanConnStartTime", 1L);
		// Counted before, so +1 proves the connection from this bind was unbound.
		int unbound = shadowOf(app()).getUnboundServiceConnections().size();
		// Clearing the field makes the app look as if the service had not connected yet; bind and
		// unbind follow without a wait.
		app().iWlanservice = null;
		app().bindWlanService();
		app().unBindWlanService();
		assertEquals(0L, SharedPreferencesUtil.getLong(app(), "wlanConnStartTime", -1L));
		assertEquals(unbound + 1, shadowOf(app()).getUnboundServiceConnections().size());
	}
}
