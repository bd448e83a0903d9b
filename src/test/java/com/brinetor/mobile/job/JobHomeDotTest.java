package com.brinetor.mobile.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.standin.Request;
import com.brinetor.standin.TaskApi;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JobHomeDotTest extends AppTestCase {

	private Request last(String path) {
		synchronized (server) {
			for (int i = server.received.size() - 1; i >= 0; i--) {
				if (server.received.get(i).path.equals(path)) {
					return server.received.get(i);
				}
			}
		}
		return null;
	}

	@Test
	public void homeTaskDotFollowsTasksReadyToRewardAndCountsClicksMadeElsewhere() {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> last("/womthr/task_mainTaskBtnSrp.cst") != null);
		assertFalse(SingletonData.getInstance().jobFlag);

		// my plan and the data bags opened elsewhere finish the first task
		DBUtil.saveClickLog("1.3");
		DBUtil.saveClickLog("1.9");
		server.received.clear();
		main.loadJobList();
		waitFor(() -> SingletonData.getInstance().jobFlag);
		assertTrue(last("/womthr/task_mainTaskBtnSrp.cst").param("cl").endsWith("/1001-100100001,1;100100002,1"));
		assertTrue(server.area(TaskApi.class).find(PHONE, "1001").allDone());

		// a task already ready: the dot goes on at once, without counting clicks
		server.received.clear();
		main.loadJobList();
		assertFalse(SingletonData.getInstance().jobFlag);
		waitFor(() -> SingletonData.getInstance().jobFlag);
		assertNull(last("/womthr/task_mainTaskBtnSrp.cst"));
	}
}
