/*
 * Walks the settings screen of a logged-in user in one test: the labels it shows, the WLAN
 * reminder choice and how it persists, the help and about pages, both outcomes of an update check
 * against the server's HomeApi area, and logging out. Each click that starts a page is followed at
 * once by nextStarted, so that each check reads the intent of its own click.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.HomeApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetActivityTest extends AppTestCase {

	/**
	 * Reads the text of the TextView with the given id as a String.
	 */
	private static String text(SetActivity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void settings() {
		login();
		SetActivity act = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals("注销用户", text(act, R.id.login_button));
		assertEquals(PHONE, text(act, R.id.user_info_tv));
		assertEquals("当前版本为：1.0", text(act, R.id.current_version_tv));

		act.findViewById(R.id.wlan_setting_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.remainder_wlan_btn).performClick();
		// The remainder_wlan_btn choice stores 2 under wlanSettingsVal; because getInt is given a
		// default of 1, a 2 can only come from that write.
		assertEquals(2, SharedPreferencesUtil.getInt(app(), "wlanSettingsVal", 1));
		// A second SetActivity shows the stored choice in its auto_wlan_login label, so the value
		// is read back when the screen is created.
		SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals("通知栏提醒登录WLAN", text(again, R.id.auto_wlan_login));

		act.findViewById(R.id.help_text_button).performClick();
		Intent help = nextStarted(act);
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getStringExtra("url").endsWith("/html/help/list.html"));

		act.findViewById(R.id.about_us_button).performClick();
		// The about page is built from the very intent that settings started, so any extras it
		// carries reach it.
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted(act)).setup().get();
		assertEquals("河北沃助手1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());

		act.findViewById(R.id.check_update_btn).performClick();
		// The label changes only when the server's reply has arrived, which is why the check
		// waits; the toast is read after that.
		waitFor(() -> text(act, R.id.current_version_tv).equals("当前版本已为最新：1.0"));
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		// Raising the server's latest version to 1.1, above the app's 1.0, turns the same button
		// into an update button whose next click opens the download dialog.
		server.area(HomeApi.class).latestVersion = "1.1";
		act.findViewById(R.id.check_update_btn).performClick();
		waitFor(() -> text(act, R.id.current_version_tv).equals("有新版本：1.1"));
		assertEquals("更新", text(act, R.id.check_update_btn));
		act.findViewById(R.id.check_update_btn).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertNotNull(download.findViewById(R.id.progreassBar));
		download.findViewById(R.id.cancel).performClick();
		assertFalse(download.isShowing());

		// With a user logged in, login_button logs out: the stored login flag clears, the label
		// and user line change, and LoginActivity is started.
		act.findViewById(R.id.login_button).performClick();
		assertFalse(new UserInfoSharedPreferences(app()).isLogin());
		assertEquals("点击登录", text(act, R.id.login_button));
		assertEquals(View.GONE, act.findViewById(R.id.user_info_tv).getVisibility());
		assertEquals(LoginActivity.class.getName(), nextStarted(act).getComponent().getClassName());
	}
}
