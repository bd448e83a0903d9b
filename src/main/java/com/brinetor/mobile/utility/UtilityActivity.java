/*
 * Menu page of everyday tools. Six item views share this activity as their click listener, and
 * onClick routes each tap by view id. Five items open server-hosted pages in WebViewActivity
 * through toWebPage. The WLAN item opens its own page, going through login first when the user
 * isn't logged in. Each item tap, and opening the page itself, records a click log, and item taps
 * also bump a per-menu count.
 */
package com.brinetor.mobile.utility;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utility.view.UtilityItemView;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wlan.WifiMainPageActivity;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 手机生活（实用工具）
 */
@ContentViewById(R.layout.activity_utility)
public class UtilityActivity extends BaseActivity implements OnClickListener {
	@ViewById(R.id.ui_actionbar_utility)
	private UIActionBar mUIActionBar;
	@ViewById(R.id.utility_attribution)
	private UtilityItemView mAttribution;
	@ViewById(R.id.utility_business_hall)
	private UtilityItemView mBusinessHall;
	@ViewById(R.id.utility_wom_site)
	private UtilityItemView mWomSite;
	@ViewById(R.id.utility_wom_read)
	private UtilityItemView mWomRead;
	@ViewById(R.id.utility_wom_music)
	private UtilityItemView mWomMusic;
	@ViewById(R.id.utility_wifi)
	private UtilityItemView mWifi;

	@Override
	public void initComponents() {
		// Logs opening the tools page itself, once per initComponents call.
		DBUtil.saveClickLog(MenuId.UTILITY_TOOL);
		mUIActionBar.setTitle("手机生活");
		mUIActionBar.setOnLeftBtnToBack(this, true);
	}

	@Override
	public void addListener() {
		mAttribution.setOnClickListener(this);
		mBusinessHall.setOnClickListener(this);
		mWomSite.setOnClickListener(this);
		mWomRead.setOnClickListener(this);
		mWomMusic.setOnClickListener(this);
		mWifi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.utility_attribution:
			// For example, this tap opens Configs.SERVER_URL followed by
			// /html/utility/attribution.html, titled 归属地.
			toWebPage(MenuId.ATTRIBUTION, "归属地", "/html/utility/attribution.html");
			break;
		case R.id.utility_business_hall:
			toWebPage(MenuId.BUSINESS_HALL, "营业厅", "/html/utility/hall.html");
			break;
		case R.id.utility_wom_site:
			toWebPage(MenuId.WOM_SITE, "蜗牛站点", "/html/utility/site.html");
			break;
		case R.id.utility_wom_read:
			toWebPage(MenuId.WOM_READ, "蜗牛阅读", "/html/utility/read.html");
			break;
		case R.id.utility_wom_music:
			toWebPage(MenuId.WOM_MUSIC, "蜗牛音乐", "/html/utility/music.html");
			break;
		case R.id.utility_wifi:
			// Logged and counted before the login check, so taps from logged-out users are
			// recorded too.
			DBUtil.saveClickLog(MenuId.UTILITY_WIFI);
			HbDataBaseHelper.incrementCount(this, MenuId.UTILITY_WIFI);
			if (new UserInfoSharedPreferences(this).isLogin()) {
				startActivity(new Intent(this, WifiMainPageActivity.class));
			} else {
				Intent login = new Intent(this, LoginActivity.class);
				// The target page travels with the login intent as the activity extra, together
				// with startType 2.
				login.putExtra("activity", WifiMainPageActivity.class);
				login.putExtra("startType", 2);
				startActivity(login);
			}
			break;
		}
	}

	private void toWebPage(String menuId, String title, String path) {
		// The click log and counter are written before the page starts.
		DBUtil.saveClickLog(menuId);
		HbDataBaseHelper.incrementCount(this, menuId);
		Intent mIntent = new Intent(this, WebViewActivity.class);
		// Each path starts with a slash and is appended straight to SERVER_URL.
		mIntent.putExtra("url", Configs.SERVER_URL + path);
		mIntent.putExtra("title", title);
		startActivity(mIntent);
	}

	@Override
	protected void onResume() {
		// The analytics hook runs before the base class handles the lifecycle event.
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}
}
