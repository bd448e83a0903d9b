/*
 * Follows the app from launch: the first run's path through the guide to the home screen, and the
 * launch ad that DataInitService caches and a later launch shows. It also covers the home screen
 * filling from the server's HomeApi replies and falling back when they fail, and the relogin
 * dialog that an expired token brings up. Services the activities start are run by hand with
 * Robolectric, and server endpoints are swapped with server.on to shape the replies.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.service.DataInitService;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestCase {

	/**
	 * Takes the next intent act started and returns its component's class name.
	 */
	private static String started(android.app.Activity act) {
		return nextStarted(act).getComponent().getClassName();
	}

	@Test
	public void firstRunGoesThroughTheGuideThenTheCachedAdShowsAndATapSkipsIt() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		// Idling the looper two seconds lets the launch screen's wait run out, so the guide has
		// been started by the time nextStarted is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, nextStarted(launch)).setup().get();
		// Launch also started DataInitService, which Robolectric only records; it is run by hand
		// further down.
		assertEquals(DataInitService.class.getName(), org.robolectric.Shadows.shadowOf(launch).getNextStartedService().getComponent().getClassName());
		guide.findViewById(R.id.guide_start_btn).performClick();
		assertEquals(MainActivity.class.getName(), started(guide));

		// the service started after launch saves the launch ad
		Robolectric.buildService(DataInitService.class).create().startCommand(0, 1);
		// The saved ad entry is JSON text in the ad_image_url preference; the wait looks for flag2
		// set to true, and then the image file under the package's adimg folder on external
		// storage must be non-empty.
		waitFor(() -> SharedPreferencesUtil.getString(app(), "ad_image_url", "").contains("\"flag2\":true"));
		assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), app().getPackageName() + "/adimg/ad_img_01").length() > 0);

		LaunchActivity later = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		// With the ad cached, a second launch shows the ad and starts nothing by itself; tapping
		// ad_view_top goes straight to MainActivity.
		assertEquals(View.VISIBLE, later.findViewById(R.id.ad_view_bottom).getVisibility());
		assertEquals(null, nextStarted(later));
		later.findViewById(R.id.ad_view_top).performClick();
		assertEquals(MainActivity.class.getName(), started(later));
	}

	@Test
	public void homeFillsFromTheServerAndFallsBackWhenItIsDown() {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Nine modules and the remainders with their unit suffixes mean that both the module list
		// and the remind reply have been applied.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9
				&& ((TextView) main.findViewById(R.id.msg_remainder_tv)).getText().toString().endsWith("元"));
		assertTrue(((TextView) main.findViewById(R.id.call_remainder_tv)).getText().toString().endsWith("分"));
		assertTrue(((TextView) main.findViewById(R.id.traffic_remainder_tv)).getText().toString().endsWith("MB"));
		assertTrue(((android.support.v4.view.ViewPager) main.findViewById(R.id.ad_pager)).getAdapter().getCount() > 1);

		// no ads today: the plan strip fills all the same
		StandInServer.Endpoint remind = server.endpoint("/womthr/main_getRemind.cst");
		// The original endpoint is captured before server.on replaces it, so the wrapper delegates
		// to it rather than to itself, and then drops the aimg key from the reply map.
		server.on("/womthr/main_getRemind.cst", req -> {
			java.util.Map<?, ?> reply = (java.util.Map<?, ?>) remind.handle(req);
			reply.remove("aimg");
			return reply;
		});
		MainActivity noAds = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ((TextView) noAds.findViewById(R.id.msg_remainder_tv)).getText().toString().endsWith("元"));

		// down: the cached modules stay; without a cache the bundled ones show
		StandInServer.Endpoint down = req -> {
			throw new Exception("down");
		};
		server.on("/womthr/main_getModuleList.cst", down);
		// Deleting the main_module_data cache leaves the grid only the bundled default modules,
		// six of them.
		com.brinetor.mobile.wom.db.DataMapUtils.deleteDataMap(app(), "main_module_data");
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView offlineGrid = (GridView) offline.findViewById(R.id.gridView);
		waitFor(() -> offlineGrid.getAdapter() != null);
		assertEquals(6, offlineGrid.getAdapter().getCount());
		// AssetFileReader reads the whole asset: its byte count equals the size of the file in
		// src/main/assets, resolved from the working directory.
		assertEquals(new java.io.File("src/main/assets/default_module_data.txt").length(),
				com.brinetor.mobile.utils.AssetFileReader.read(app(), "default_module_data.txt").length);
	}

	@Test
	public void anExpiredLoginShowsTheReloginDialogWhoseButtonLogsOut() {
		login();
		// With the stored token replaced by one the server does not know, the dialog appears only
		// after the server has answered, hence the wait.
		new UserInfoSharedPreferences(app()).setToken("expired");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_btn);
		assertEquals("重新登录", ((TextView) dialog).getText().toString());
		dialog.performClick();
		assertEquals(false, new UserInfoSharedPreferences(app()).isLogin());
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen started from here carries startType 3.
		assertEquals(3, login.getIntExtra("startType", 0));
	}
}
