/*
 * Shows the about screen: the action bar gets a back button and a title, and the version text is a
 * fixed prefix followed by the app version.
 */
package com.brinetor.mobile.wom;

import android.widget.TextView;

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.view.UIActionBar;

@ContentViewById(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {
	@ViewById(R.id.ui_actionbar_about_us)
	private UIActionBar mUIActionBar;
	@ViewById(R.id.version_tv)
	TextView versionTv;

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("关于我们");
	}
	@Override
	public void initData() {
		super.initData();
		// The version string from AppInfo is appended straight after the prefix, with no space or
		// separator between them.
		versionTv.setText("河北沃助手"+AppInfo.getVersion(this));
	}

}
