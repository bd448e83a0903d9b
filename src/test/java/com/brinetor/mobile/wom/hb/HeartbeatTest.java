/*
 * Checks the click counts kept by HbDataBaseHelper and how they are uploaded.
 * HeartBeatUtil.startCollectData starts HeartbeatService02 once the interval since the stored last
 * send has passed, and runStartedService runs that service until it stops itself. Counts that are
 * sent are cleared and appended to the server's HeartbeatApi log list for the number; counts the
 * server refuses stay in the database.
 */
package com.brinetor.mobile.wom.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.wom.service.HeartbeatService02;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.HeartbeatApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

public class HeartbeatTest extends AppTestCase {

	/** Runs the heartbeat service that startCollectData started, until it stops itself. */
	private void runStartedService() {
		// Taking the recorded service intent means a later check for no start sees only new ones;
		// Robolectric only records the intent, so the service is built and started by hand with
		// it.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(HeartbeatService02.class.getName(), started.getComponent().getClassName());
		ServiceController<HeartbeatService02> service = Robolectric.buildService(HeartbeatService02.class, started)
				.create().startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void countsAreSentOnceTheIntervalHasPassedAndThenCleared() {
		login();
		// Two increments of 1.3 keep two comma-separated times in one unit; the empty code adds
		// nothing to the log sent below.
		HbDataBaseHelper.incrementCount(app(), "1.3");
		HbDataBaseHelper.incrementCount(app(), "1.6");
		HbDataBaseHelper.incrementCount(app(), "1.3");
		HbDataBaseHelper.incrementCount(app(), "");
		List<HbUnit> units = HbDataBaseHelper.queryAllHbUnit(app());
		String times13 = units.get(0).getTimeLog();
		assertEquals(2, times13.split(",").length);

		HeartBeatUtil.startCollectData(app());
		runStartedService();
		List<String> logs = server.area(HeartbeatApi.class).logs.get(PHONE);
		// The log line writes each code with its times as code:times, with units separated by a
		// semicolon, in the order queryAllHbUnit returned them.
		assertEquals("1.3:" + times13 + ";1.6:" + units.get(1).getTimeLog(), logs.get(0));
		assertTrue(HbDataBaseHelper.queryAllHbUnit(app()).isEmpty());

		// within the interval no heartbeat starts
		HbDataBaseHelper.incrementCount(app(), "1.4");
		HeartBeatUtil.startCollectData(app());
		// The send just made counts as the latest one, so startCollectData starts no service.
		assertNull(shadowOf(app()).getNextStartedService());
		// after it the next one is appended to what the server holds
		SharedPreferencesUtil.putLong(app(), "new_heart_beart_time", System.currentTimeMillis() - 30 * 3600 * 1000L);
		HeartBeatUtil.startCollectData(app());
		runStartedService();
		// logs is the list fetched earlier, so the second send grew that same list to two entries.
		assertEquals(2, logs.size());
		assertTrue(logs.get(1), logs.get(1).startsWith("1.4:"));
	}

	@Test
	public void aRefusedHeartbeatKeepsTheCounts() throws Exception {
		login();
		// With a token the server does not accept, no log is stored for PHONE and the 1.3 count
		// stays in the database.
		new UserInfoSharedPreferences(app()).setToken("EXPIRED");
		HbDataBaseHelper.incrementCount(app(), "1.3");
		HeartBeatUtil.startCollectData(app());
		runStartedService();
		assertNull(server.area(HeartbeatApi.class).logs.get(PHONE));
		assertEquals("1.3", HbDataBaseHelper.queryAllHbUnit(app()).get(0).getCode());

		// the amount set is the one given
		HbDataBaseHelper helper = HbDataBaseHelper.getHelper(app());
		try {
			helper.setHbUnitAmount(3);
			// setHbUnitAmount writes 3 into the amount column, which the raw query reads back as
			// the string 3; the helper from getHelper is closed in finally whatever the assertion
			// does.
			assertEquals("3", helper.getHbUnitRuntimeDao().queryRaw("select amount from hbunit").getFirstResult()[0]);
		} finally {
			helper.close();
		}
	}
}
