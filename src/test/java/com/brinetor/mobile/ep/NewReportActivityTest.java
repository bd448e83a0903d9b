/*
 * Checks the speed test report screen against tests written straight into the database with
 * TestDBUtils. storeTest saves one known test, and open starts the report with the same extras the
 * speed test sends, then waits until the figures are filled in. The tests check the computed
 * maxima, minima and averages, the time, the coordinates and the network label. They also cover a
 * report with no samples and one with no SD card. Sharing must put the measured figures into the
 * WeChat chooser text and the Sina share editor, and each way is logged under its own code.
 */
package com.brinetor.mobile.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.ep.util.TestDBUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.rensalia.power.mobileservice.db.pojos.FtpTestData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;
import com.rensalia.power.mobileservice.db.pojos.SignalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class NewReportActivityTest extends AppTestCase {
	/**
	 * A fixed start time, so the expected date text can be built with the same StringUtils
	 * formatter.
	 */
	private static final long START = 1700000000000L;

	/** A stored test: pings 10/20/30 ms, downloads 1000/3000 Kbps, an upload of 500 Kbps. */
	private int storeTest() {
		// newCommId reserves the id under which saveTestData files the pings, FTP rows and signal
		// row.
		int commId = TestDBUtils.newCommId(app());
		TestDBUtils.saveTestData(app(),
				Arrays.asList(new PingTestData(commId, 10), new PingTestData(commId, 20), new PingTestData(commId, 30)),
				Arrays.asList(new FtpTestData(commId, 1, 1000), new FtpTestData(commId, 2, 500),
						new FtpTestData(commId, 1, 3000)),
				new SignalData(commId, 114.51234567, 38.5));
		return commId;
	}

	/** Opens the report as the speed test does and waits for its figures. */
	private NewReportActivity open(int commId) {
		Intent intent = new Intent(app(), NewReportActivity.class);
		intent.putExtra("commId", commId);
		intent.putExtra("startTime", START);
		intent.putExtra("netWorkType", 4);
		NewReportActivity act = Robolectric.buildActivity(NewReportActivity.class, intent).setup().get();
		// The figures fill in asynchronously, so the report counts as ready once avgDown has any
		// text.
		waitFor(() -> text(act, R.id.avgDown).length() > 0);
		return act;
	}

	private static String text(NewReportActivity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void reportShowsTheStoredTest() {
		NewReportActivity act = open(storeTest());
		assertEquals("3000.00", text(act, R.id.maxDown));
		assertEquals("1000.00", text(act, R.id.minDown));
		// The mean of 1000 and 3000 is 2000, shown with two decimals. Max and min are 3000.00 and
		// 1000.00.
		assertEquals("2000.00", text(act, R.id.avgDown));
		assertEquals("500.00", text(act, R.id.maxUp));
		assertEquals("500.00", text(act, R.id.avgUp));
		assertEquals("30", text(act, R.id.maxPing));
		assertEquals("10", text(act, R.id.minPing));
		// Ping figures are whole milliseconds: max 30, min 10, and mean (10+20+30)/3 = 20.
		assertEquals("20", text(act, R.id.avgPing));
		assertEquals(StringUtils.convertDate(START, "yyyy/MM/dd HH:mm:ss"), text(act, R.id.time));
		// The longitude 114.51234567 is shown rounded to six decimals as 114.512346. The latitude
		// 38.5 is shown as stored.
		assertEquals("114.512346,38.5", text(act, R.id.jwd));
		// The netWorkType extra 4 passed by open is shown as WIFI.
		assertEquals("WIFI", text(act, R.id.stat));
		// One chart view is added to the chart container.
		assertEquals(1, ((ViewGroup) act.findViewById(R.id.diagnostic_chartLinearlayout)).getChildCount());
	}

	@Test
	public void reportWithoutSamplesOrCardShowsNothingMeasured() {
		// Id 7 has no stored rows, so every figure reads zero and the coordinate field stays
		// empty.
		NewReportActivity act = open(7);
		assertEquals("0.00", text(act, R.id.avgDown));
		assertEquals("0.00", text(act, R.id.maxUp));
		assertEquals("0", text(act, R.id.avgPing));
		assertEquals("", text(act, R.id.jwd));

		// With external storage removed, a report opened even without extras toasts and finishes
		// at once.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		NewReportActivity noCard = Robolectric.buildActivity(NewReportActivity.class,
				new Intent(app(), NewReportActivity.class)).setup().get();
		assertEquals("SDcard未加载!", ShadowToast.getTextOfLatestToast());
		assertTrue(noCard.isFinishing());
	}

	@Test
	public void sharesTheMeasuredFigures() {
		login();
		NewReportActivity act = open(storeTest());
		ViewGroup actions = (ViewGroup) act.findViewById(R.id.actionbar_right_actions);
		actions.getChildAt(0).performClick();
		// The share text is written to share_msg.txt in the app's files before the share dialog is
		// used, so the test waits for that file.
		waitFor(() -> app().getFileStreamPath("share_msg.txt").exists());
		// The expected prefix: upload 500.00 Kbps, download 2000 Kbps shown as 2.00 Mbps (divided
		// by 1000), and latency 20 ms.
		String measured = "我用河北沃助手测了网速：上行500.00Kbps，下行2.00Mbps，时延20ms。";

		// WeChat: the system share screen gets the filled text, counted under the speed test's code
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_btn).performClick();
		// The started intent is a chooser, and the real send intent with the text is inside its
		// EXTRA_INTENT.
		Intent wx = nextStarted(act).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(wx.getStringExtra(Intent.EXTRA_TEXT).startsWith(measured));
		assertEquals("2.0.3.1", HbDataBaseHelper.queryAllHbUnit(app()).get(0).getCode());

		// Sina: the share editor gets the same text for its own way
		actions.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sina_btn).performClick();
		Intent edit = nextStarted(act);
		assertEquals(ShareEditActivity.class.getName(), edit.getComponent().getClassName());
		ShareContent sc = (ShareContent) edit.getSerializableExtra("ShareContent");
		assertEquals(ShareContent.WAY_SINA_WEIBO, sc.getWay());
		assertTrue(sc.getContent().startsWith(measured));
		assertEquals("2.0.3.2", edit.getStringArrayExtra("MenuId")[1]);
	}
}
