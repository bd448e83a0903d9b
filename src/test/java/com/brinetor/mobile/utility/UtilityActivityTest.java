/*
 * Checks the utility screen's six tiles. Logged out, the WLAN tile starts login with the WLAN page
 * as its target. Logged in, each tile shows its label and opens its page: five web pages under
 * SERVER_URL and the WLAN page directly. The test then reads the counting table and the click log
 * to check the code each tap recorded.
 */
package com.brinetor.mobile.utility;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.model.ClickLog;
import com.brinetor.mobile.wlan.WifiMainPageActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hb.HbUnit;
import com.brinetor.mobile.wom.hebei.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class UtilityActivityTest extends AppTestCase {

	/** Issue 9 job 2: the tiles show, each opens its page, the taps are counted. */
	@Test
	public void tilesOpenTheirPagesAndCountTheTaps() {
		// logged out, the WLAN tile goes through login, as the home module and the notification do
		UtilityActivity out = Robolectric.buildActivity(UtilityActivity.class, new Intent()).setup().get();
		out.findViewById(R.id.utility_wifi).performClick();
		Intent toLogin = nextStarted(out);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The login intent carries the WLAN page class as the screen to open after login.
		assertEquals(2, toLogin.getIntExtra("startType", 0));
		assertEquals(WifiMainPageActivity.class, toLogin.getSerializableExtra("activity"));
		login();
		UtilityActivity act = Robolectric.buildActivity(UtilityActivity.class, new Intent()).setup().get();
		int[] ids = { R.id.utility_attribution, R.id.utility_business_hall, R.id.utility_wom_site,
				R.id.utility_wom_read, R.id.utility_wom_music, R.id.utility_wifi };
		String[] texts = { "归属地", "营业厅", "蜗牛站点", "蜗牛阅读", "蜗牛音乐", "WLAN" };
		String[] pages = { "attribution", "hall", "site", "read", "music" };
		// ids, texts and pages are paired by index; pages has five entries, so the sixth id, WLAN,
		// takes the else branch.
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], ((TextView) act.findViewById(ids[i]).findViewById(R.id.textView)).getText().toString());
			act.findViewById(ids[i]).performClick();
			Intent started = nextStarted(act);
			if (i < pages.length) {
				assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
				// For example, i = 1 expects SERVER_URL + "/html/utility/hall.html" with the title
				// 营业厅.
				assertEquals(Configs.SERVER_URL + "/html/utility/" + pages[i] + ".html", started.getStringExtra("url"));
				assertEquals(texts[i], started.getStringExtra("title"));
			} else {
				assertEquals(WifiMainPageActivity.class.getName(), started.getComponent().getClassName());
			}
		}
		// A seventh tap on attribution makes its code 1.4.1 record a second time.
		act.findViewById(R.id.utility_attribution).performClick();

		// The TreeSet sorts and removes duplicates, so the comparison does not depend on query
		// order; the empty code, logged by the WLAN tile, sorts first.
		TreeSet<String> codes = new TreeSet<String>();
		for (HbUnit unit : HbDataBaseHelper.queryAllHbUnit(act)) {
			codes.add(unit.getCode());
			if (unit.getCode().equals("1.4.1")) {
				// Two taps on attribution leave two comma-separated times in its time log.
				assertEquals(2, unit.getTimeLog().split(",").length);
			}
		}
		assertEquals("[, 1.4.1, 1.4.2, 1.4.3.1, 1.4.3.2, 1.4.3.3]", codes.toString());
		List<String> clicks = new ArrayList<String>();
		for (ClickLog log : DBUtil.getClickLogDao().queryForAll()) {
			clicks.add(log.btnId);
		}
		// the page's own visit, then the seven taps
		assertEquals("[1.4, 1.4.1, 1.4.2, 1.4.3.1, 1.4.3.2, 1.4.3.3, , 1.4.1]",
				clicks.subList(clicks.size() - 8, clicks.size()).toString());
	}
}
