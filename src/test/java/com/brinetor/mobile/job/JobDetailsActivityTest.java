/*
 * Follows task detail screens from the task wall through each kind of step and back. openTask
 * opens the wall, taps a task and builds the details from the intent the wall started for result.
 * openStep taps a step and returns the screen it starts, and show builds that screen as the system
 * would. comeBack pauses and resumes the details and waits for the step list to reload. The tests
 * check that using the target screens raises the step counts on the server and on screen, that the
 * reward is refused until all steps are done and given once, and that the claimed task moves to
 * the wall's received list.
 */
package com.brinetor.mobile.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.brinetor.mobile.broadband.BroadBandLoginActivity;
import com.brinetor.mobile.business.FlowPreActivity;
import com.brinetor.mobile.ep.MobileEpActivity;
import com.brinetor.mobile.ep.NewReportActivity;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.points.MyPointsActivity;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.standin.TaskApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class JobDetailsActivityTest extends JobTestCase {
	/**
	 * The wall, the details controller and the intent that started it are kept, so comeBack can
	 * pause and resume the details and a test can hand the details' result back to the wall.
	 */
	private JobListActivity wall;
	private ActivityController<JobDetailsActivity> details;
	private Intent detailsIntent;

	/** Opens the task wall, taps the task and shows the detail screen it starts. */
	private JobDetailsActivity openTask(String title) {
		wall = openTaskWall();
		forgetStarted(wall);
		tapTask(list(wall, R.id.listview_starting_jobs), title);
		// The wall starts the details for a result, so the test reads the for-result queue rather
		// than the plain one.
		waitFor(() -> shadowOf(wall).peekNextStartedActivityForResult() != null);
		detailsIntent = shadowOf(wall).getNextStartedActivityForResult().intent;
		details = Robolectric.buildActivity(JobDetailsActivity.class, detailsIntent).setup();
		return details.get();
	}

	private static ListView steps(JobDetailsActivity act) {
		return (ListView) act.findViewById(R.id.listview_job_detail_steps);
	}

	/** Taps step i (from 0) and returns the screen it started, waiting for one that loads first. */
	private static Intent openStep(JobDetailsActivity act, int i) {
		forgetStarted(act);
		// Row 0 of the step list is a header, so step i sits at position i + 1.
		steps(act).performItemClick(null, i + 1, 0);
		// Some steps load data before they start their screen, so the test waits for the start
		// instead of reading it at once.
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	/** Comes back to the details and waits for the reload. */
	private void comeBack() {
		// The request count is taken before the resume, so only the reload's own requests are
		// scanned.
		int sent = server.received.size();
		details.pause().resume();
		// Each poll copies the received list and looks past the saved count for a step list
		// request. It also requires the loading dialog to be closed, so the refreshed rows are in
		// place.
		waitFor(() -> new java.util.ArrayList<>(server.received).subList(sent, server.received.size()).stream()
				.anyMatch(r -> r.path.equals("/womthr/task_steplist.cst")) && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Shows the screen the intent starts, as the system would. */
	private static <T extends Activity> T show(Class<T> type, Intent intent) {
		// Fails early if the intent targets a different screen than the test expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void tapReward(JobDetailsActivity act) {
		// The reward button lives inside the step list's views, so it is looked up there.
		steps(act).findViewById(R.id.btn_job_get_reward).performClick();
	}

	@Test
	public void speedTestAndBroadbandStepsOpenTheirScreensAndTheirUseRaisesTheProgress() {
		login();
		JobDetailsActivity act = openTask("测速达人");
		assertEquals("活动详情", text(act, R.id.actionbar_title));
		// Before any use, the speed test step reads 0 of 2 and the broadband step 0 of 1.
		assertTrue(shown(steps(act)).containsAll(Arrays.asList("测速达人", "手机测速", "0/2", "宽带提速", "0/1")));

		// a speed test run opens its report, which counts
		MobileEpActivity ep = show(MobileEpActivity.class, openStep(act, 0));
		ep.findViewById(R.id.ep_start_btn).performClick();
		waitFor(() -> shadowOf(ep).peekNextStartedActivity() != null);
		Intent report = shadowOf(ep).getNextStartedActivity();
		// Showing the report the speed test started is what the task counts, not the test run
		// itself.
		show(NewReportActivity.class, report);
		comeBack();
		assertTrue(shown(steps(act)).contains("1/2"));
		assertEquals(1, server.area(TaskApi.class).find(PHONE, "1003").steps.get(0).fnum);
		// The progress report is the last request, and it carries step type 32 for the speed test.
		assertEquals("32", server.received.get(server.received.size() - 1).param("tt"));
		// One data log row is written for the counted use; it is written asynchronously, hence the
		// wait.
		waitFor(() -> DBUtil.getDataLogDao().countOf() == 1);

		// a second report within 24 h doesn't count
		openStep(act, 0);
		// The same report intent is shown again, and the server count stays at 1.
		show(NewReportActivity.class, report);
		comeBack();
		assertTrue(shown(steps(act)).contains("1/2"));
		assertEquals(1, server.area(TaskApi.class).find(PHONE, "1003").steps.get(0).fnum);

		// logging in to the broadband speed-up counts
		BroadBandLoginActivity broadband = show(BroadBandLoginActivity.class, openStep(act, 1));
		((EditText) broadband.findViewById(R.id.broad_band_acc)).setText("hb0001");
		((EditText) broadband.findViewById(R.id.broad_band_pass)).setText("123456");
		broadband.findViewById(R.id.broad_band_login).performClick();
		waitFor(broadband::isFinishing);
		comeBack();
		// The first two texts belong to the task header, so the step rows start at index 2.
		assertEquals(Arrays.asList("手机测速", "1/2", "去完成", "宽带提速", "1/1", "已完成"), shown(steps(act)).subList(2, 8));
	}

	@Test
	public void shareAndLinkStepsOpenTheirTargetsAndTheirUseRaisesTheProgress() {
		login();
		JobDetailsActivity act = openTask("分享有礼");
		// Tapping the task's own row toasts a hint and prepares the share text file.
		steps(act).performItemClick(null, 1, 0);
		assertEquals("分享成功后返回本页查看进度", ShadowToast.getTextOfLatestToast());
		waitFor(() -> app().getFileStreamPath("share_msg.txt").exists());

		// the share step: the dialog without rewards; a WeChat share of the task text counts
		steps(act).performItemClick(null, 2, 0);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// The dialog opened by the share step has an empty reward list; it is only used for
		// sharing.
		assertEquals(0, ((ListView) share.findViewById(R.id.list_view_job_reward_result)).getAdapter().getCount());
		share.findViewById(R.id.share_weixin_btn).performClick();
		// As in the report's share, the chooser wraps the send intent carrying the text.
		Intent wx = ((Intent) shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
		assertTrue(wx.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在河北沃助手做任务赚积分"));
		comeBack();
		// Indices 5 to 8 are the share step's name, count and status label.
		assertEquals(Arrays.asList("分享给好友", "1/1", "已完成"), shown(steps(act)).subList(5, 8));

		// a link step: the in-app page with the number added, and the visit credited at once
		act = openTask("浏览活动页");
		WebViewActivity page = show(WebViewActivity.class, openStep(act, 0));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl()
				.endsWith("/html/task/1004.html?num=" + PHONE));
		// The second link step opens an outside browser, and the server marks the task done
		// without waiting for a return.
		Intent browser = openStep(act, 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		waitFor(() -> server.area(TaskApi.class).find(PHONE, "1004").allDone());
		comeBack();
		// No step is left with the label asking the user to finish it.
		assertFalse(shown(steps(act)).contains("去完成"));

		// its points prize reaches my points, as an income named after the task
		tapReward(act);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_view_job_reward_result) != null
				&& shown(ShadowDialog.getLatestDialog().findViewById(R.id.list_view_job_reward_result)).contains("恭喜您获得30积分"));
		// act was reassigned above, so an unchanging copy is needed for the lambdas below.
		JobDetailsActivity from = act;
		forgetStarted(from);
		MyPointsActivity.startMyPointsActivity(from, PHONE);
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		MyPointsActivity points = show(MyPointsActivity.class, shadowOf(from).getNextStartedActivity());
		// The balance after the 30-point prize is 330.
		assertEquals("点券余额：330", text(points, R.id.points_balance_tv));
		ListView records = (ListView) points.findViewById(R.id.my_points_listview);
		// The newest record row is built straight from the adapter, so it need not be laid out on
		// screen.
		View newest = records.getAdapter().getView(0, null, records);
		assertEquals("浏览活动页", text(newest, R.id.name_tv));
		assertEquals("收入", text(newest, R.id.type_name_tv));
		assertEquals("30", text(newest, R.id.my_points_number));
	}

	@Test
	public void rewardIsRefusedUntilAllStepsAreDoneThenGivenOnce() {
		login();
		JobDetailsActivity act = openTask("查套餐赢流量");
		tapReward(act);
		// With no step done, the reward tap only toasts a refusal.
		assertEquals("请完成全部活动步骤", ShadowToast.getTextOfLatestToast());

		// my plan and the data bags count when their screens open
		assertEquals("我的套餐", text(show(MyMealActivity.class, openStep(act, 0)), R.id.actionbar_title));
		comeBack();
		// Each step opened counts once it is reloaded, so one and then two steps read done.
		assertEquals(1, shown(steps(act)).stream().filter("已完成"::equals).count());
		assertEquals("业务办理", text(show(FlowPreActivity.class, openStep(act, 1)), R.id.actionbar_title));
		comeBack();
		assertEquals(2, shown(steps(act)).stream().filter("已完成"::equals).count());
		tapReward(act);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_view_job_reward_result) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog result = ShadowDialog.getLatestDialog();
		waitFor(() -> shown(result.findViewById(R.id.list_view_job_reward_result)).contains("恭喜您获得50M省内流量"));
		// The server recorded the claim of task 1001 for this phone.
		assertEquals("1001", server.area(TaskApi.class).gained(PHONE).get(0).tid);
		waitFor(() -> shown(steps(act)).contains("50M省内流量(已领取)"));

		// share from the dialog: the Weibo editor with the task text naming the prize
		result.findViewById(R.id.share_sina_btn).performClick();
		// Tapping share in the result dialog dismisses it before the editor starts.
		assertFalse(result.isShowing());
		Intent edit = shadowOf(act).getNextStartedActivity();
		assertEquals(ShareEditActivity.class.getName(), edit.getComponent().getClassName());
		ShareContent sc = (ShareContent) edit.getSerializableExtra("ShareContent");
		assertTrue(sc.getContent().startsWith("河北沃助手有好任务推荐50M省内流量，"));
		assertEquals(ShareContent.WAY_SINA_WEIBO, sc.getWay());
		assertEquals("1.8.4.2", edit.getStringArrayExtra("MenuId")[1]);

		// taken once only
		tapReward(act);
		// A second tap is refused with the already-claimed toast.
		waitFor(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));

		// back on the wall: the task left the running list and is among the received ones
		assertEquals(1001, shadowOf(act).getResultCode());
		// The result is delivered to the wall as the system would on return, which makes the wall
		// reload both lists.
		shadowOf(wall).receiveResult(detailsIntent, 1001, shadowOf(act).getResultIntent());
		ListView running = list(wall, R.id.listview_starting_jobs);
		waitFor(() -> !titles(running).contains("查套餐赢流量"));
		wall.findViewById(R.id.text_job_list_tab_reveived).performClick();
		ListView received = list(wall, R.id.listview_reveived_jobs);
		waitFor(() -> titles(received).contains("查套餐赢流量"));
	}
}
