/*
 * Exercises MainActivity against the server's HomeApi, AccountApi and PointsApi areas. It covers
 * the side menu, module clicks with and without a required login, the unread message popup, the
 * update dot and download, the feedback mark, and the ad after time in the background. It also
 * covers the push alias and its retry, image loading in reused grid cells, and leaving with back
 * twice. home builds the activity, keeps its controller so tests can drive its lifecycle, and
 * waits for the grid and ad pager adapters. logInOn runs a real login screen to produce the result
 * that a gated module waits for.
 */
package com.brinetor.mobile.wom.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.message.MessageCenterListActivity;
import com.brinetor.mobile.message.MessageDetailsActivity;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.utility.UtilityActivity;
import com.brinetor.mobile.wom.AdverActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.adapter.ModuleListViewAdapter;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.AccountApi;
import com.brinetor.standin.HomeApi;
import com.brinetor.standin.PointsApi;

import cn.jpush.android.api.JPushInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class HomeScreenTest extends AppTestCase {

	/**
	 * Controller of the activity home last built; pause, stop, restart and resume through it act
	 * on that same activity.
	 */
	private ActivityController<MainActivity> controller;

	private MainActivity home() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Tests start only once both the module grid and the ad pager have adapters.
		waitFor(() -> grid.getAdapter() != null
				&& ((android.support.v4.view.ViewPager) main.findViewById(R.id.ad_pager)).getAdapter() != null);
		return main;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static boolean shows(Activity act, int id) {
		return act.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String started(Activity act) {
		Intent next = nextStarted(act);
		// Returns null when nothing was started, so callers can assert that no page opened.
		return next == null ? null : next.getComponent().getClassName();
	}

	private void clickModule(MainActivity main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Clicks the grid item at position, giving the position as its id too; no cell view is
		// passed.
		grid.performItemClick(null, position, position);
	}

	@Test
	public void sideMenuOpensClosesAndShowsTheUserAndTheirCounts() {
		login();
		new UserInfoSharedPreferences(app()).setUserName("张三");
		// One exchange on the server for PHONE makes the prize count 1; the points count must then
		// equal the server's balance.
		server.area(PointsApi.class).exchange(PHONE, "1", "101");
		MainActivity main = home();
		waitFor(() -> text(main, R.id.menu_prizes_num_tv).equals("1"));
		assertEquals(PHONE + " (张三)", text(main, R.id.menu_user_info_tv));
		assertEquals(String.valueOf(server.area(PointsApi.class).balance(PHONE)), text(main, R.id.menu_points_num_tv));

		assertFalse(main.getSlidingMenu().isMenuShowing());
		main.findViewById(R.id.actionbar_left_btn).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// With the menu open, back closes it and does not finish the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertFalse(main.isFinishing());

		main.findViewById(R.id.menu_msg_btn).performClick();
		// The page opened by the message button is waited for rather than read at once.
		waitFor(() -> MessageCenterListActivity.class.getName().equals(started(main)));

		// logged out: a log-in entry
		new UserInfoSharedPreferences(app()).setIsLogin(false);
		// The broadcast makes the menu reread the login state; idling the looper delivers it
		// before the label is read.
		main.sendBroadcast(new Intent("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED"));
		ShadowLooper.idleMainLooper();
		assertEquals("登录", text(main, R.id.menu_user_info_tv));
		main.findViewById(R.id.menu_user_info_tv).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	/** Logs PHONE in on the login screen the intent opens, and returns what it hands back. */
	private Intent logInOn(Intent intent) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.phone_number_et)).setText(PHONE);
		login.findViewById(R.id.get_code_btn).performClick();
		AccountApi account = server.area(AccountApi.class);
		// Only the code's arrival is awaited here, not the button's countdown.
		waitFor(() -> account.codes.containsKey(PHONE));
		((EditText) login.findViewById(R.id.code_et)).setText(account.codes.get(PHONE));
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		// A login screen opened for a result finishes with RESULT_OK and a result intent, which
		// the caller feeds back to the home screen.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		return shadowOf(login).getResultIntent();
	}

	@Test
	public void aModuleOpensItsPageAndALoginGatedOneGoesOnAfterLogin() {
		server.area(HomeApi.class).moduleLogin[6] = 1; // 地址浏览 (type 7)
		server.area(HomeApi.class).moduleLogin[7] = 1; // 外部浏览器 (type 8)
		MainActivity main = home();
		clickModule(main, 4); // 实用工具, open to all
		assertEquals(UtilityActivity.class.getName(), started(main));

		// Each pass logs out first, so the click goes to the login screen with request code 1003.
		// The result of a real login is then delivered, and the module's page opens: position 6 in
		// WebViewActivity at /html/news.html, and position 7 as an ACTION_VIEW of
		// /html/portal.html, both on the server's base URL.
		for (int position = 6; position <= 7; position++) {
			new UserInfoSharedPreferences(app()).setIsLogin(false);
			clickModule(main, position);
			ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(1003, toLogin.requestCode);
			shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, logInOn(toLogin.intent));
			Intent page = nextStarted(main);
			String url = server.baseUrl() + (position == 6 ? "/html/news.html" : "/html/portal.html");
			if (position == 6) {
				assertEquals(com.brinetor.mobile.wom.WebViewActivity.class.getName(), page.getComponent().getClassName());
				assertEquals(url, page.getStringExtra("url"));
			} else {
				assertEquals(Intent.ACTION_VIEW, page.getAction());
				assertEquals(url, page.getDataString());
			}
		}
		new UserInfoSharedPreferences(app()).setIsLogin(false);

		clickModule(main, 0); // 话费专区 needs login
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// This module waits under request code 1007. Here the login is stored directly and the
		// result is delivered with an empty intent, yet MyMealActivity still opens.
		assertEquals(1007, login.requestCode);
		login();
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> MyMealActivity.class.getName().equals(started(main)));
	}

	@Test
	public void anUnreadMessagePopsUpAndReadingItClearsTheDot() {
		login();
		// One unread message for PHONE raises the red dots on the menu and the action bar, and
		// pops up a dialog with its title.
		server.area(HomeApi.class).addMessage(PHONE, "话费提醒", "本月账单已出");
		MainActivity main = home();
		waitFor(() -> shows(main, R.id.menu_msg_red_dot));
		assertTrue(shows(main, R.id.actionbar_left_red_dot));
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("话费提醒", ((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
		popup.findViewById(R.id.ok_button).performClick();
		Intent details = nextStarted(main);
		assertEquals(MessageDetailsActivity.class.getName(), details.getComponent().getClassName());

		// Building the details page from the popup's intent loads the content and marks the
		// message read on the server.
		MessageDetailsActivity read = Robolectric.buildActivity(MessageDetailsActivity.class, details).setup().get();
		waitFor(() -> text(read, R.id.message_content_tv).equals("本月账单已出"));
		assertTrue(server.area(HomeApi.class).messages(PHONE).get(0).read);
		// After a pause and resume of the home screen the dot is hidden.
		controller.pause().resume();
		waitFor(() -> !shows(main, R.id.menu_msg_red_dot));
	}

	@Test
	public void aNewerVersionRaisesTheSettingsDotAndItsDownloadGoesToTheInstaller() throws Exception {
		MainActivity same = home();
		// With the server at the app's own version, the settings dot stays hidden.
		assertFalse(shows(same, R.id.menu_setting_red_dot));

		server.area(HomeApi.class).latestVersion = "2.0";
		String apk = Environment.getExternalStorageDirectory() + "/" + app().getPackageName() + "/MobileWokeeper_2.0.apk";
		Signature sign = new Signature(new byte[] { 1, 2, 3 });
		// The installed package and the archive registered at the download path get the same
		// package name and the same single signature, so the downloaded file reads as a build of
		// this app.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] { sign };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app().getPackageName();
		archive.signatures = new Signature[] { sign };
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk, archive);

		MainActivity main = home();
		waitFor(() -> shows(main, R.id.menu_setting_red_dot));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		// peekNextStartedActivity leaves the intent in place; once it is an ACTION_VIEW,
		// nextStarted takes it.
		waitFor(() -> {
			Intent install = shadowOf(main).peekNextStartedActivity();
			return install != null && Intent.ACTION_VIEW.equals(install.getAction());
		});
		Intent install = nextStarted(main);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK written at the download path is non-empty.
		assertTrue(new File(apk).length() > 0);
	}

	@Test
	public void aFeedbackReplyNotYetSeenShowsItsMark() {
		login();
		server.area(AccountApi.class).reply(PHONE, "已为您处理");
		MainActivity main = home();
		// A reply waiting on the server shows the feedback mark, and opening the feedback page
		// starts FeedBackActivity.
		waitFor(() -> shows(main, R.id.menu_feedback_new_img));
		main.findViewById(R.id.menu_feedback_btn).performClick();
		assertEquals(com.brinetor.mobile.wom.FeedBackActivity.class.getName(), started(main));
		// seen: gone on the way back to home
		controller.pause().resume();
		assertFalse(shows(main, R.id.menu_feedback_new_img));
	}

	@Test
	public void theCachedAdShowsAgainAfterFourHoursInTheBackground() {
		MainActivity main = home();
		// The homekey reason marks the close-dialogs broadcast as a press of the home key.
		Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		main.sendBroadcast(homeKey);
		controller.pause().stop();
		// 4*60+1 minutes is 241, one minute past four hours in the background.
		ShadowLooper.idleMainLooper(4 * 60 + 1, TimeUnit.MINUTES);
		controller.restart().resume();
		assertNull("no cached ad, no ad", started(main));

		// Now a cached ad entry, with its duration and both flags set, exists in ad_image_url.
		SharedPreferencesUtil.putString(app(), "ad_image_url", "{\"duration\":3000,\"flag1\":true,\"flag2\":true}");
		main.sendBroadcast(homeKey);
		// Idling delivers the broadcast before the activity stops.
		ShadowLooper.idleMainLooper();
		controller.pause().stop();
		ShadowLooper.idleMainLooper(4 * 60 + 1, TimeUnit.MINUTES);
		controller.restart().resume();
		assertEquals(AdverActivity.class.getName(), started(main));
	}

	@Test
	public void theAliasFollowsTheLoginAndATimeoutIsRetried() {
		MainActivity main = home();
		login();
		// The alias the test expects is the text of aliasHashCode, 12345.
		SharedPreferencesUtil.putInt(app(), "aliasHashCode", 12345);
		JPushInterface.alias = null;
		// The next alias call reports result code 6002. Right after it the alias is still unset,
		// and within 60 seconds of looper time a later attempt sets it.
		JPushInterface.nextResultCode = 6002;
		main.sendBroadcast(new Intent("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED"));
		ShadowLooper.idleMainLooper();
		assertNull(JPushInterface.alias);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("12345", JPushInterface.alias);
	}

	@Test
	public void aModuleCellReusedWhileItsImageLoadsKeepsItsNewIcon() throws Exception {
		ModuleData loading = new ModuleData();
		loading.img = server.baseUrl() + "/img/module_reused.png";
		ModuleData plain = new ModuleData();
		// An empty img gives the second item no image to load.
		plain.img = "";
		ModuleListViewAdapter adapter = new ModuleListViewAdapter(app(), 0, Arrays.asList(loading, plain),
				ImageLoader.getInstance());
		View cell = adapter.getView(0, null, null);
		// The cell made for the first item is reused for the second while the first item's image
		// may still be loading.
		adapter.getView(1, cell, null);
		ImageView img = cell.findViewById(R.id.module_img_view);
		Drawable icon = img.getDrawable();
		// the first item's image, a local placeholder, would be in well within two seconds
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end && img.getDrawable() == icon;) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertSame(icon, img.getDrawable());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = home();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(down);
		main.dispatchKeyEvent(up);
		// The first press only warns with a toast. The second comes with no clock advance, well
		// within two seconds, and finishes the activity.
		assertEquals("再按一次返回键则退出沃助手", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(down);
		main.dispatchKeyEvent(up);
		assertTrue(main.isFinishing());
	}
}
