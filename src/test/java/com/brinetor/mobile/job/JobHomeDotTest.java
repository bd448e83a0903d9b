/*
 * Checks the red dot on the home screen's task module against the server's task state. After a
 * login and the home grid loading, click logs saved through DBUtil are sent with the next task
 * list load. That finishes task 1001 and turns the dot on. A further load with a task already
 * ready must show the dot without sending the click request again.
 */
package com.brinetor.mobile.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.standin.Request;
import com.brinetor.standin.TaskApi;

import org.junit.Test;

public class JobHomeDotTest extends JobTestCase {

	private Request last(String path) {
		// Holds the server's lock while scanning backwards, returning the newest request for the
		// path, or null if none was received.
		synchronized (server) {
			for (int i = server.received.size() - 1; i >= 0; i--) {
				if (server.received.get(i).path.equals(path)) {
					return server.received.get(i);
				}
			}
		}
		return null;
	}

	private static boolean dotShown(MainActivity home) {
		return taskModule(home).findViewById(R.id.red_dot_image).isShown();
	}

	@Test
	public void homeTaskDotFollowsTasksReadyToRewardAndCountsClicksMadeElsewhere() {
		login();
		MainActivity main = openHome();
		waitFor(() -> last("/womthr/task_mainTaskBtnSrp.cst") != null);
		assertFalse(dotShown(main));

		// my plan and the data bags opened elsewhere finish the first task
		DBUtil.saveClickLog("1.3");
		DBUtil.saveClickLog("1.9");
		// Cleared so that last() sees only the requests of this reload.
		server.received.clear();
		main.loadJobList();
		waitFor(() -> dotShown(main));
		// The click request carries the logged clicks as the entry for task 1001, which finishes
		// that task on the server.
		assertTrue(last("/womthr/task_mainTaskBtnSrp.cst").param("cl").endsWith("/1001-100100001,1;100100002,1"));
		assertTrue(server.area(TaskApi.class).find(PHONE, "1001").allDone());

		// a task already ready: the dot goes on at once, without counting clicks
		server.received.clear();
		main.loadJobList();
		// jobFlag is false right after the reload starts, and the dot still comes on.
		assertFalse(SingletonData.getInstance().jobFlag);
		waitFor(() -> dotShown(main));
		// No click request was sent this time.
		assertNull(last("/womthr/task_mainTaskBtnSrp.cst"));
	}
}
