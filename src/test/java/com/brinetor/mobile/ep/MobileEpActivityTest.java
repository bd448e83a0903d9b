/*
 * Drives the speed test screen end to end under Robolectric. A tap on the start button runs pings,
 * downloads and uploads against the test server, and the screen then starts the report with the
 * stored test's id. The first test checks the sample counts on the server and in the database, and
 * that each run gets the next id. The second checks that no network, or a server that throws
 * during the download, stores nothing and opens no report. Both use AppTestCase's server, app(),
 * waitFor and nextStarted, which returns the intent the activity last started.
 */
package com.brinetor.mobile.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.ep.util.TestDBUtils;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.standin.SpeedTestApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MobileEpActivityTest extends AppTestCase {

	/**
	 * Builds the activity through its full setup lifecycle, so its views and the start button
	 * exist before a test clicks them.
	 */
	private MobileEpActivity open() {
		// as a task step of type 32 and the home module start it: a plain intent
		return Robolectric.buildActivity(MobileEpActivity.class, new Intent(app(), MobileEpActivity.class)).setup()
				.get();
	}

	@Test
	public void speedTestStoresTheSamplesAndOpensTheReport() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(114.5);
		here.setLatitude(38.04);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The last GPS fix is planted before the activity opens, so the signal row stored for the
		// test carries longitude 114.5, which is checked below.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MobileEpActivity act = open();
		act.findViewById(R.id.ep_start_btn).performClick();
		Intent[] report = new Intent[1];
		// The run ends off the main thread. The one-element array lets the lambda keep the intent
		// it finally sees, while waitFor polls until one is started.
		waitFor(() -> (report[0] = nextStarted(act)) != null);

		assertEquals(NewReportActivity.class.getName(), report[0].getComponent().getClassName());
		int commId = report[0].getIntExtra("commId", 0);
		// On a fresh database the first stored test is numbered 1.
		assertEquals(1, commId);
		assertTrue(report[0].getLongExtra("startTime", 0) > 0);
		assertTrue(report[0].getIntExtra("netWorkType", 0) > 0);
		SpeedTestApi api = server.area(SpeedTestApi.class);
		assertEquals(4, api.pings);
		// Five download samples of 256 KiB give 1,310,720 bytes, and five uploads of 128 KiB give
		// 655,360. This is why ten FTP rows are stored: five per direction.
		assertEquals(5 * 256 * 1024, api.bytesDown);
		assertEquals(5 * 128 * 1024, api.bytesUp);
		assertEquals(4, TestDBUtils.getPingTestData(app(), commId).size());
		assertEquals(10, TestDBUtils.getFtpTestData(app(), commId).size());
		assertEquals(114.5, TestDBUtils.getSignalData(app(), commId, 4).get(0).getLongitude(), 0);

		// a second test gets a new commId
		act.findViewById(R.id.ep_start_btn).performClick();
		waitFor(() -> (report[0] = nextStarted(act)) != null);
		assertEquals(2, report[0].getIntExtra("commId", 0));
	}

	@Test
	public void withoutANetworkOrServerNothingIsStored() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the click is refused before any request is sent, so the server
		// counts zero pings.
		shadowOf(cm).setActiveNetworkInfo(null);
		MobileEpActivity act = open();
		act.findViewById(R.id.ep_start_btn).performClick();
		assertEquals("网络连接失败，请稍后重试!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.area(SpeedTestApi.class).pings);

		// the server stops answering half-way
		shadowOf(cm).setActiveNetworkInfo(net);
		// The download endpoint now throws. Pings made before it are not kept, since the ping data
		// for id 1 stays empty.
		server.onRaw("/speedtest/download", req -> {
			throw new IllegalStateException("down");
		});
		act.findViewById(R.id.ep_start_btn).performClick();
		// Waits until the button is enabled again and the failure toast is up, so the run has
		// ended before the test checks that no report was started.
		waitFor(() -> act.findViewById(R.id.ep_start_btn).isEnabled()
				&& "诊断失败，请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted(act));
		assertTrue(TestDBUtils.getPingTestData(app(), 1).isEmpty());
	}
}
