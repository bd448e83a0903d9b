/*
 * Covers the task wall list screens. The first test enters through the home module's login, reads
 * the running tasks, refreshes by a pull, and pages through 17 received tasks, including a failed
 * load-more that retries the same page. The second test checks the empty-list texts from the
 * server, and that an unknown token opens no wall. The third test checks that logged clicks go up
 * once with the wall's first load and are then deleted, so the next open sends a single request.
 */
package com.brinetor.mobile.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.standin.StandInServer;
import com.brinetor.standin.TaskApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JobListActivityTest extends JobTestCase {

	@Test
	public void taskWallListsRunningTasksRefreshesAndPagesReceivedOnes() {
		TaskApi api = server.area(TaskApi.class);
		for (int i = 1; i <= 17; i++) {
			// With 17 received tasks the list needs two pages: 15, then 2.
			api.gained(PHONE).add(new TaskApi.Task("20" + i, "已领任务" + i));
		}
		// the home module asks for a login first, then opens the wall
		MainActivity home = openHome();
		forgetStarted(home);
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// Tapping the task module while logged out starts the login screen for a result.
		grid.performItemClick(taskModule(home), grid.getPositionForView(taskModule(home)), 0);
		Intent toLogin = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		login();
		// Answering the login with RESULT_OK makes home carry on and start the wall.
		shadowOf(home).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
		waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		Intent toWall = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(JobListActivity.class.getName(), toWall.getComponent().getClassName());
		JobListActivity act = Robolectric.buildActivity(JobListActivity.class, toWall).setup().get();
		ListView running = list(act, R.id.listview_starting_jobs);
		// Running tasks appear in the order the server lists them.
		assertEquals("[查套餐赢流量, 分享有礼, 测速达人, 浏览活动页]", titles(running).toString());
		assertFalse(shown(act.getWindow().getDecorView()).contains("可领奖"));

		// a task finished elsewhere shows as ready after a pull
		for (TaskApi.Step step : api.find(PHONE, "1001").steps) {
			// Each step's finished count is set to its maximum on the server, so task 1001 is
			// complete without any use in the app.
			step.fnum = step.mnum;
		}
		// The drag past the header triggers the list's refresh.
		pull(act.findViewById(R.id.listview_starting_jobs));
		waitFor(() -> shown(running).contains("可领奖"));

		act.findViewById(R.id.text_job_list_tab_reveived).performClick();
		ListView received = list(act, R.id.listview_reveived_jobs);
		waitFor(() -> titles(received).size() == 15);
		assertTrue(received.isShown() && !running.isShown());
		assertEquals("点击加载更多", text(act, R.id.load_more_item_text));
		// a load-more that fails asks for the same page the next time
		StandInServer.Endpoint gainedList = server.endpoint("/womthr/task_gainedlist.cst");
		server.on("/womthr/task_gainedlist.cst", req -> {
			throw new Exception("down");
		});
		act.findViewById(R.id.load_more_layout).performClick();
		waitFor(() -> "连接服务器失败！".equals(ShadowToast.getTextOfLatestToast()));
		server.on("/womthr/task_gainedlist.cst", gainedList);
		act.findViewById(R.id.load_more_layout).performClick();
		waitFor(() -> titles(received).size() == 17);
		assertEquals("已领任务17", titles(received).get(16));
		assertEquals("数据加载完成", text(act, R.id.load_more_item_text));
		// The retry still asks for page 2, so the failed load did not advance the page number.
		assertEquals("2", server.received.get(server.received.size() - 1).param("idx"));
	}

	@Test
	public void emptyListsShowTheServerTextAndAFailedLoadOpensNothing() {
		login();
		// With no running tasks, the empty view shows the server's text.
		server.area(TaskApi.class).running(PHONE).clear();
		JobListActivity act = openTaskWall();
		assertEquals("暂无可参加的任务", text(act.findViewById(R.id.llayout_starting_jobs_list_empty), R.id.text_empty));
		act.findViewById(R.id.text_job_list_tab_reveived).performClick();
		View empty = act.findViewById(R.id.llayout_reveived_jobs_list_empty);
		waitFor(() -> "暂无已领取的任务".equals(text(empty, R.id.text_empty)));
		assertTrue(empty.isShown());

		// a token the server doesn't know: the wall doesn't open
		server.tokens.clear();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		StartingJobsFragment.loadJobList(home, PHONE, null, null);
		// The load makes three requests, then the main looper is drained so any posted start would
		// have run before the check.
		waitFor(() -> server.received.size() == 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(home).peekNextStartedActivityForResult());
	}

	@Test
	public void clicksMadeElsewhereAreSentOnceWhenTheWallOpens() throws Exception {
		login();
		DBUtil.saveClickLog("1.3");
		DBUtil.saveClickLog("1.9");
		// A click code that belongs to no task is logged as well; the check below only looks at
		// the entry for task 1001.
		DBUtil.saveClickLog("9.9");
		JobListActivity act = openTaskWall();
		// The second request of the open carries the click log.
		assertTrue(server.received.get(1).param("cl").endsWith("/1001-100100001,1;100100002,1"));
		assertTrue(shown(list(act, R.id.listview_starting_jobs)).contains("可领奖"));
		// The click log table is emptied once the clicks are sent.
		waitFor(() -> DBUtil.getClickLogDao().countOf() == 0);

		// nothing new to send on the next open
		server.received.clear();
		openTaskWall();
		// With nothing logged, the next open makes one request and shows no toast.
		assertEquals(1, server.received.size());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
