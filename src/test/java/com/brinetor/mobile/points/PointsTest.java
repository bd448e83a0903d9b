/*
 * Drives the points screens end to end under Robolectric and checks the results against the points
 * area of the test server, reached through api(). The screens covered are the activity list, the
 * gift lists, gift detail with exchange, scratch cards, the user's own gifts and the point
 * records. open() runs a static starter with a host activity built on first use. opened() takes
 * the next intent a screen started, loads its class by name and builds that screen, so each step
 * of a flow starts from the screen the step before returned. Rows are read straight from the list
 * adapters, and the server's balance, stock and gifts are asserted afterwards.
 */
package com.brinetor.mobile.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.points.adapter.ActiGiftListViewAdapter;
import com.brinetor.mobile.points.adapter.ActiListViewAdapter;
import com.brinetor.mobile.points.adapter.MyGiftsListViewAdapter;
import com.brinetor.mobile.points.bean.ActiData;
import com.brinetor.mobile.points.bean.ActiGiftData;
import com.brinetor.mobile.points.bean.GiftData;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.points.comm.GiftInfoReqBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.PointsApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PointsTest extends AppTestCase {
	/**
	 * Built once on the first open() of a test and reused as the context that every later starter
	 * launches from.
	 */
	private Activity host;
	/**
	 * The intent opened() last consumed; myGiftsTabsCountsInfoAndDelete hands it back to
	 * receiveResult so the result reaches the request that launched the detail screen.
	 */
	private Intent started;

	private PointsApi api() {
		return server.area(PointsApi.class);
	}

	/** Runs a static starter from a host screen and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Runnable starter) throws Exception {
		if (host == null) {
			host = Robolectric.buildActivity(Activity.class).setup().get();
		}
		starter.run();
		// The cast to T is unchecked, so a wrong screen fails with ClassCastException only where
		// the caller assigns the result.
		return (T) opened(host);
	}

	private Activity opened(Activity from) throws Exception {
		// Cleared first so the wait ends only on an intent found during this call; the assignment
		// inside the condition keeps that intent once nextStarted returns one.
		started = null;
		waitFor(() -> (started = nextStarted(from)) != null);
		// asSubclass throws if the component is not an Activity; passing the intent to
		// buildActivity gives the new screen the extras it would get from a real launch.
		Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** What row pos of the list shows in the view with that id. */
	private static String row(ListView list, int pos, int id) {
		// A fresh row is built with a null convertView, so the text comes from the adapter's
		// binding for that position and not from a recycled row.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	private static int rows(Activity act, int listId) {
		ListView list = (ListView) act.findViewById(listId);
		// getCount includes footer views such as the load-more row, so 10 records plus one footer
		// give 11 - 1 = 10.
		return list.getCount() - list.getFooterViewsCount();
	}

	private void waitToast(String text) {
		// String.valueOf turns a missing toast into "null", so equals never throws while nothing
		// has been shown yet.
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private GiftInfoActivity giftInfo(String excid, String pid, int tp) throws Exception {
		GiftInfoReqBean bean = new GiftInfoReqBean();
		// Read from the prefs at call time, so a detail screen opened before login() carries
		// whatever number the prefs held then.
		bean.phoneNum = UserInfoSharedPreferences.getPhoneNumber(app());
		bean.type = GiftInfoReqBean.EXCHANGE_GIFT_INFO;
		bean.exchangeId = excid;
		bean.winId = pid;
		bean.giftType = tp;
		return open(() -> GiftInfoActivity.startGiftInfoActivity(host, bean));
	}

	@Test
	public void hotActivitiesToAnExchange() throws Exception {
		login();
		ActiListActivity list = open(() -> ActiListActivity.startActiListActivity(host));
		ListView actis = (ListView) list.findViewById(R.id.points_listview);
		assertEquals(4, rows(list, R.id.points_listview));
		assertEquals("点券兑换季", row(actis, 0, R.id.name_tv));
		assertEquals("活动进行中", row(actis, 0, R.id.state_tv));
		assertTrue(row(actis, 2, R.id.state_tv).endsWith(" 火热开启"));
		assertEquals("活动结束", row(actis, 3, R.id.state_tv));

		// A null view at position 0 fires the list's item-click listener as a tap on the first
		// row.
		actis.performItemClick(null, 0, 0);
		ActiGiftListActivity gifts = (ActiGiftListActivity) opened(list);
		ListView giftList = (ListView) gifts.findViewById(R.id.points_listview);
		assertEquals(3, rows(gifts, R.id.points_listview));
		assertEquals("100点券", row(giftList, 0, R.id.points_tv));

		giftList.performItemClick(null, 0, 0);
		GiftInfoActivity info = (GiftInfoActivity) opened(gifts);
		assertEquals("沃助手定制U盘", text(info, R.id.gift_name_tv));
		assertEquals("剩余5件", text(info, R.id.gift_stock_tv));
		info.findViewById(R.id.exchange_btn).performClick();
		// The first gift costs 100 points, so the 300 shown on the home menu after login drops to
		// 200, and the stock goes from 5 to 4 on the server and on screen.
		waitToast("兑换成功，剩余点券200");
		assertEquals("剩余4件", text(info, R.id.gift_stock_tv));
		assertEquals(200, api().balance(PHONE));
		assertEquals(4, api().gift("1", "101").stock);
		assertEquals("沃助手定制U盘", api().gifts(PHONE).get(0).name);
		// The home screen reads this flag to refresh its prize count, as
		// homeMenuAndModuleOpenThePagesAndTheCountsFollowAnExchange shows after a pause and
		// resume.
		assertTrue(SingletonData.getInstance().notUsedGiftCountChanged);

		// the exchange is offered for sharing: Sina goes through the share editor
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& new java.io.File(app().getFilesDir(), "share_msg.txt").exists());
		// The wait also requires share_msg.txt in the files directory, so the Sina button is
		// pressed only after that file is written.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sina_btn).performClick();
		// nextStarted is used here instead of opened(), so the editor is never built; only its
		// intent and its ShareContent extra are checked.
		Intent share = nextStarted(info);
		assertEquals(ShareEditActivity.class.getName(), share.getComponent().getClassName());
		ShareContent content = (ShareContent) share.getSerializableExtra("ShareContent");
		assertEquals(ShareContent.TYPE_EXCHANGE_GIFTS, content.getType());
	}

	@Test
	public void homeMenuAndModuleOpenThePagesAndTheCountsFollowAnExchange() throws Exception {
		login();
		// The controller is kept so the home screen can be paused and resumed after the exchange.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		waitFor(() -> text(main, R.id.menu_points_num_tv).equals("300"));
		main.findViewById(R.id.menu_points_layout).performClick();
		assertTrue(opened(main) instanceof MyPointsActivity);
		((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		assertTrue(opened(main) instanceof ActiListActivity);
		main.findViewById(R.id.menu_prizes_layout).performClick();
		assertTrue(opened(main) instanceof MyGiftsActivity);

		// The exchange runs on a detail screen started from host, not from main, so main learns of
		// it only through the shared flag and its resume.
		giftInfo("1", "101", 1).findViewById(R.id.exchange_btn).performClick();
		waitFor(() -> SingletonData.getInstance().notUsedGiftCountChanged);
		// Pausing and resuming makes the home screen reload, giving a prize count of 1 and a
		// balance of 300 - 100 = 200.
		home.pause().resume();
		waitFor(() -> text(main, R.id.menu_prizes_num_tv).equals("1"));
		assertEquals("200", text(main, R.id.menu_points_num_tv));
	}

	@Test
	public void refusedExchangesShowTheReasonAndTakeNothing() throws Exception {
		// Opened before login(), so the exchange is refused with the log-in-first toast.
		GiftInfoActivity info = giftInfo("1", "101", 1);
		info.findViewById(R.id.exchange_btn).performClick();
		waitToast("请先登录");

		login();
		// Gift 102 costs more than the balance, gift 103 has no stock, and activity 3 has not
		// started; each refusal shows its own toast.
		info = giftInfo("1", "102", 1);
		info.findViewById(R.id.exchange_btn).performClick();
		waitToast("您的点券不足");
		info = giftInfo("1", "103", 1);
		info.findViewById(R.id.exchange_btn).performClick();
		waitToast("礼品已兑换完");
		info = giftInfo("3", "301", 1);
		info.findViewById(R.id.exchange_btn).performClick();
		waitToast("活动尚未开始");
		// Every refusal leaves the welcome balance, the stock of gift 102 and the empty gift list
		// as they were, and never sets the count flag.
		assertEquals(PointsApi.WELCOME_POINTS, api().balance(PHONE));
		assertEquals(3, api().gift("1", "102").stock);
		assertTrue(api().gifts(PHONE).isEmpty());
		assertFalse(SingletonData.getInstance().notUsedGiftCountChanged);
	}

	@Test
	public void scratchCardShowsItsPrizeOnce() throws Exception {
		login();
		// A scratch-card gift keeps its scratch view hidden until the exchange succeeds.
		GiftInfoActivity info = giftInfo("2", "201", GiftInfoReqBean.SCRATCH_CARD);
		View scratch = info.findViewById(R.id.scratch_tv);
		assertEquals(View.GONE, scratch.getVisibility());
		info.findViewById(R.id.exchange_btn).performClick();
		waitFor(() -> scratch.getVisibility() == View.VISIBLE);
		scratch.performClick();
		waitFor(() -> text(info, R.id.scratch_tv).equals("恭喜您获得50点券"));
		// The card costs 20 points and the prize adds 50, so the balance ends at the welcome
		// amount plus 30.
		assertEquals(PointsApi.WELCOME_POINTS - 20 + 50, api().balance(PHONE));
		// The view is disabled after the reveal, so the card cannot be scratched a second time.
		assertFalse(scratch.isEnabled());
	}

	@Test
	public void myGiftsTabsCountsInfoAndDelete() throws Exception {
		login();
		// Two exchanges go straight through the API without the UI; state 2 on the first one marks
		// it used, giving 2 gifts in all and 1 not used.
		api().exchange(PHONE, "1", "101");
		api().exchange(PHONE, "1", "101");
		api().gifts(PHONE).get(0).state = 2;
		MyGiftsActivity gifts = open(() -> MyGiftsActivity.startMyGiftsActivity(host, PHONE, 1));
		ListView list = (ListView) gifts.findViewById(R.id.my_gifts_listview);
		assertEquals(2, rows(gifts, R.id.my_gifts_listview));
		assertEquals("已使用", row(list, 1, R.id.state_tv));
		waitFor(() -> text(gifts, R.id.tab_all_tv).equals("全部礼品(2)"));
		assertEquals("未使用(1)", text(gifts, R.id.tab_not_used_tv));

		gifts.findViewById(R.id.tab_not_used_tv).performClick();
		waitFor(() -> rows(gifts, R.id.my_gifts_listview) == 1);
		assertEquals("未使用", row(list, 0, R.id.state_tv));
		// The date column is checked by length only: 10 characters once padding is trimmed.
		assertEquals(10, row(list, 0, R.id.date_tv).trim().length());

		list.performItemClick(null, 0, 0);
		GiftInfoActivity info = (GiftInfoActivity) opened(gifts);
		assertEquals("未使用", text(info, R.id.gift_state_tv));
		// A gift the user already owns has no exchange button on its detail screen, only delete.
		assertEquals(View.GONE, info.findViewById(R.id.exchange_btn).getVisibility());
		info.findViewById(R.id.delete_btn).performClick();
		waitFor(info::isFinishing);
		assertEquals(1, api().gifts(PHONE).size());
		assertTrue(SingletonData.getInstance().notUsedGiftCountChanged);

		// Robolectric does not return results by itself, so RESULT_OK is delivered for the stored
		// intent; the list reloads and shows not-used 1 → 0 and all 2 → 1.
		shadowOf(gifts).receiveResult(started, Activity.RESULT_OK, null);
		waitFor(() -> rows(gifts, R.id.my_gifts_listview) == 0 && text(gifts, R.id.tab_not_used_tv).equals("未使用(0)"));
		assertEquals("全部礼品(1)", text(gifts, R.id.tab_all_tv));
	}

	@Test
	public void myPointsShowBalanceAndRecords() throws Exception {
		login();
		api().exchange(PHONE, "1", "101");
		MyPointsActivity points = open(() -> MyPointsActivity.startMyPointsActivity(host, PHONE));
		ListView list = (ListView) points.findViewById(R.id.my_points_listview);
		// 300 - 100 = 200; the records list the exchange as an expense of 100, then the welcome
		// income.
		assertEquals("点券余额：200", text(points, R.id.points_balance_tv));
		assertEquals(2, rows(points, R.id.my_points_listview));
		assertEquals("兑换沃助手定制U盘", row(list, 0, R.id.name_tv));
		assertEquals("支出", row(list, 0, R.id.type_name_tv));
		assertEquals("100", row(list, 0, R.id.my_points_number));
		assertEquals("收入", row(list, 1, R.id.type_name_tv));
	}

	@Test
	public void listsLoadMorePages() throws Exception {
		login();
		// Eleven extra records plus the welcome record make 12, but the first page shows 10, so a
		// footer sits at position 10.
		for (int i = 0; i < 11; i++) {
			api().addPoints(PHONE, 2, "任务奖励", 10);
		}
		MyPointsActivity points = open(() -> MyPointsActivity.startMyPointsActivity(host, PHONE));
		ListView list = (ListView) points.findViewById(R.id.my_points_listview);
		assertEquals(10, rows(points, R.id.my_points_listview));
		// Position 10 is just past the ten rows, so the adapter returns the load-more footer.
		View footer = list.getAdapter().getView(10, null, list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// The second page brings the total to 12 and hides the footer because nothing is left; the
		// last row is the welcome record.
		waitFor(() -> rows(points, R.id.my_points_listview) == 12);
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals("新用户赠送", row(list, 11, R.id.name_tv));
	}
	/** An image loader of its own that notes each picture a row asks it for. */
	private static class RecordingLoader extends ImageLoader {
		/**
		 * Each uri passed to displayImage, in call order; the test clears it before each adapter.
		 */
		final List<String> asked = new CopyOnWriteArrayList<String>();

		RecordingLoader() {
			// super.displayImage needs an initialised loader, so the default configuration is set
			// up at construction.
			init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}

		@Override
		public void displayImage(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
			// Recorded before delegating, so a request counts even if its load later fails or is
			// cancelled.
			asked.add(uri);
			super.displayImage(uri, view, options, listener);
		}
	}

	@Test
	public void aRowReusedWhileItsPictureLoadsAsksForTheNewOneOnly() throws Exception {
		// Each of the three adapters gets two rows with their own picture urls: row_a for row 0
		// and row_b for row 1.
		RecordingLoader loader = new RecordingLoader();
		List<ArrayAdapter<?>> adapters = new ArrayList<ArrayAdapter<?>>();
		List<List<String>> urls = new ArrayList<List<String>>();
		for (int i = 0; i < 3; i++) {
			urls.add(Arrays.asList(server.baseUrl() + "/img/row_a" + i + ".png", server.baseUrl() + "/img/row_b" + i + ".png"));
		}
		List<ActiGiftData> gifts = new ArrayList<ActiGiftData>();
		List<ActiData> actis = new ArrayList<ActiData>();
		List<GiftData> mine = new ArrayList<GiftData>();
		for (int k = 0; k < 2; k++) {
			ActiGiftData gift = new ActiGiftData();
			gift.img = urls.get(0).get(k);
			gifts.add(gift);
			ActiData acti = new ActiData();
			acti.addr = urls.get(1).get(k);
			actis.add(acti);
			GiftData got = new GiftData();
			got.imgUrl = urls.get(2).get(k);
			got.time = "2026-01-01 10:00:00";
			mine.add(got);
		}
		adapters.add(new ActiGiftListViewAdapter(app(), 0, gifts, loader));
		adapters.add(new ActiListViewAdapter(app(), 0, actis, loader));
		adapters.add(new MyGiftsListViewAdapter(app(), 0, mine, loader));
		for (int i = 0; i < 3; i++) {
			loader.asked.clear();
			// Row 0 starts loading its picture, then the same view is rebound to row 1 while that
			// load may still be pending.
			View row = adapters.get(i).getView(0, null, null);
			adapters.get(i).getView(1, row, null);
			// the first picture, a local placeholder, would be in well within two seconds
			for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end && loader.asked.size() == 2;) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			// The loader must have been asked for exactly row_a then row_b; a late finish of the
			// first load asking again would add a third entry.
			assertEquals(urls.get(i), loader.asked);
		}
	}
}
