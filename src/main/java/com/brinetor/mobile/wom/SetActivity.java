/*
 * Drives the settings screen: it shows login state, lets the user pick a WLAN login mode, checks
 * for and downloads app updates, and opens the share, help, feedback, about and login screens.
 * initComponents builds the reusable WLAN and share dialogs and wires the update button, initData
 * loads the user preferences and any version result handed in by the caller, and onResume
 * refreshes the login display. The WLAN mode is kept as an int preference "wlanSettingsVal" (1, 2
 * or 3), which is written by the dialog buttons and read both for the summary label and for
 * highlighting the dialog. mUpdateVersionResBean is shared state that links the update button, the
 * server callback and the version labels.
 */
package com.brinetor.mobile.wom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionReqBean;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionResBean;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.dialog.DownloadTaskDialog;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 设置界面
 */
@ContentViewById(R.layout.activity_set)
public class SetActivity extends BaseActivity implements OnClickListener {
	/**
	 * Used as the log tag when the raw update response is logged.
	 */
	protected static final String TAG = SetActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;
	// 登陆入口相关UI
	@ViewById(R.id.login_image)
	ImageView loginImage;
	@ViewById(R.id.user_info_tv)
	TextView userInfoTv;
	@ViewById(R.id.auto_wlan_login)
	TextView autoWlanLogin;
	@ViewById(R.id.login_button)
	TextView loginButton;
	@ViewById(R.id.wlan_setting_btn)
	RelativeLayout wlanSettingBtn;
	@ViewById(R.id.help_text_button)
	RelativeLayout helpeBtn;
	@ViewById(R.id.share_button)
	RelativeLayout shareBtn;
	@ViewById(R.id.feedback_button)
	RelativeLayout feedbackBtn;
	@ViewById(R.id.about_us_button)
	RelativeLayout aboutUsBtn;
	@ViewById(R.id.check_update_btn)
	Button checkUpdateBtn;
	@ViewById(R.id.update_progressbar)
	ProgressBar updateProgressbar;
	@ViewById(R.id.current_version_tv)
	TextView currentVersionTv;
	/**
	 * The three WLAN dialog choices are kept as fields so showWlanSetDialog can recolour them each
	 * time the dialog opens.
	 */
	private Button autoButton;
	private Button remainderButton;
	private Button noOperatebutton;
	private View wlanView;
	private Dialog wlanSetDialog;
	/**
	 * Created in initData; setLoginInfo, updateVersion and toLoginPage dereference it, so they
	 * rely on initData having run first.
	 */
	private UserInfoSharedPreferences userInfoShared = null;
	/**
	 * Latest update result, either taken from the starting intent or replaced by each server
	 * response; while it is null or unsuccessful the update button queries the server instead of
	 * downloading.
	 */
	private UpdateVersionResBean mUpdateVersionResBean = null;

	private Dialog shareDialog;
	/**
	 * Same object as this, kept so the anonymous listeners below can pass a Context without
	 * qualifying SetActivity.this.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * 初始化
	 */
	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setTitle("设置");
		mUIActionBar.setOnLeftBtnToBack(this, true);
		// 初始化WLAN设置对话框
		initWlanSetDialog();
		initShareDialog();

	}

	// 初始化WLAN登陆设置提醒，选择后直接执行设置
	private void initWlanSetDialog() {
		// The dialog view is inflated once with no parent and reused for every later showing.
		wlanView = LayoutInflater.from(this).inflate(
				R.layout.cell_set_wlan_dialog, null);
		autoButton = (Button) wlanView.findViewById(R.id.auto_login_wlan_btn);
		remainderButton = (Button) wlanView
				.findViewById(R.id.remainder_wlan_btn);
		noOperatebutton = (Button) wlanView.findViewById(R.id.no_operate_btn);
		ImageButton closeBtn = (ImageButton) wlanView
				.findViewById(R.id.close_wlan_dialog);
		// wlanSetDialog is still null here on first build; the returned dialog is stored and
		// reused.
		wlanSetDialog = DialogUtils.getDialog(this, wlanView, wlanSetDialog);
		// Each choice saves its value before calling updateWlanLoginSetType, because that method
		// reads the preference back to pick the label text.
		autoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 自动登录
				DBUtil.saveClickLog("");
				HbDataBaseHelper.incrementCount(mContext, "");
				SharedPreferencesUtil.putInt(mContext, "wlanSettingsVal", 1);
				// 更新界面信息
				updateWlanLoginSetType();
				wlanSetDialog.dismiss();
			}
		});

		remainderButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提醒登录
				DBUtil.saveClickLog("");
				HbDataBaseHelper.incrementCount(mContext, "");
				SharedPreferencesUtil.putInt(mContext, "wlanSettingsVal", 2);
				// 更新界面信息
				updateWlanLoginSetType();
				wlanSetDialog.dismiss();
			}
		});

		noOperatebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 无操作
				DBUtil.saveClickLog("");
				HbDataBaseHelper.incrementCount(mContext, "");
				SharedPreferencesUtil.putInt(mContext, "wlanSettingsVal", 3);
				// 更新界面信息
				updateWlanLoginSetType();
				wlanSetDialog.dismiss();
			}
		});

		// 关闭对话框
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wlanSetDialog.dismiss();
			}
		});

		// The button does double duty: when a successful result names a version different from the
		// installed one, it downloads; otherwise it asks the server. For example, installed 1.0
		// and result 1.1 starts a download, while equal versions trigger a fresh check.
		checkUpdateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldVersion = AppInfo.getVersion(SetActivity.this);
				if (mUpdateVersionResBean != null
						&& mUpdateVersionResBean.isSuccess()
						&& !oldVersion
								.equals(mUpdateVersionResBean.getVersion())) {
					String updateUrl = mUpdateVersionResBean.getUrl();
					// With an empty URL the click does nothing at all, neither a download nor a
					// new check.
					if (!TextUtils.isEmpty(updateUrl)) {
						DownloadTaskDialog task = new DownloadTaskDialog(
								SetActivity.this);
						task.execute(updateUrl,
								mUpdateVersionResBean.getVersion());
					}
				} else {
					updateVersion();
				}

			}
		});
	}

	private void updateVersion() {
		// The progress bar takes the button's place while the request runs, so it cannot be
		// pressed twice; both callbacks swap them back.
		showUpdateProgressbar(true);
		UpdateVersionReqBean req = new UpdateVersionReqBean();
		req.setPhoneNum(userInfoShared.getPhoneNumber());
		HttpTools.addRequest(this, req, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int id) {
				showUpdateProgressbar(false);
				MLog.d(TAG, response);
				// The parsed response replaces any earlier result even when it reports failure, so
				// the next click will query again rather than download.
				mUpdateVersionResBean = new UpdateVersionResBean(response);
				if (mUpdateVersionResBean.isSuccess()) {
					// Passing true shows the server's message as a toast after the labels are
					// updated.
					setUpdateVersionView(true);
				} else {
					if (!TextUtils.isEmpty(mUpdateVersionResBean.msg)) {
						MyToast.show(SetActivity.this,
								mUpdateVersionResBean.msg);
					}
				}

			}

			@Override
			public void onErrorResponse(VolleyError erro, int id) {
				showUpdateProgressbar(false);
				MyToast.show(mContext, "服务器连接失败！");

			}
		});
	}

	private void showUpdateProgressbar(boolean bool) {
		// The bar and the button are always in opposite visibility states.
		updateProgressbar.setVisibility(bool ? View.VISIBLE : View.GONE);
		checkUpdateBtn.setVisibility(!bool ? View.VISIBLE : View.GONE);
	}

	private void initShareDialog() {
		shareDialog = ShareDialogUtil.init(this, ShareContent.TYPE_SETTING, ShareDialogUtil.SET_SHARE_INDEX,
				new ShareDialogUtil.ShareWayListener() {

					@Override
					public void shareWay(ShareContent shareContent) {
						// A null content means sharing could not be prepared, so only a failure
						// toast is shown.
						if (shareContent == null) {
							MyToast.show(SetActivity.this, R.string.share_faild,
									Toast.LENGTH_SHORT);
						} else {
							// Ways not listed in this switch are silently ignored.
							switch (shareContent.getWay()) {
							case ShareContent.WAY_WECHAT:
								toWeChatShare(shareContent);
								break;
							case ShareContent.WAY_TX_WEIBO:
							case ShareContent.WAY_SINA_WEIBO:
								toWeiBoShare(shareContent);
								break;
							}
						}
					}
				});
	}

	private void toWeiBoShare(ShareContent shareContent) {
		// The menu ids for this share index travel to ShareEditActivity along with the content.
		String[] menuIds = ShareDialogUtil.getShareMenuId(ShareDialogUtil.SET_SHARE_INDEX);
		Intent intent = new Intent(this, ShareEditActivity.class);
		intent.putExtra("ShareContent", shareContent);
		intent.putExtra("MenuId", menuIds);
		startActivity(intent);
	}

	private void toWeChatShare(ShareContent shareContent) {
		// Registration with WeChat is done before every share, ahead of handing over the content.
		ShareWXFriendsUtils.regToWx(this);
		ShareWXFriendsUtils.handShareContent(this, shareContent, ShareDialogUtil.SET_SHARE_INDEX);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		userInfoShared = new UserInfoSharedPreferences(this);
		updateWlanLoginSetType();
		// A caller may pass an already fetched result; it is marked successful so
		// setUpdateVersionView accepts it without a new request.
		mUpdateVersionResBean = (UpdateVersionResBean) getIntent()
				.getSerializableExtra("data");
		if (mUpdateVersionResBean != null) {
			mUpdateVersionResBean.setSuccess(true);

		}
		// false keeps the screen from showing a toast when it first opens.
		setUpdateVersionView(false);
	}

	/**
	 * Three outcomes: no valid result shows only the installed version; an equal version shows up
	 * to date with a check label; any other version offers an update. bool decides whether the
	 * server message is also toasted.
	 */
	private void setUpdateVersionView(boolean bool) {
		String oldVersion = AppInfo.getVersion(this);
		if (mUpdateVersionResBean != null && mUpdateVersionResBean.isSuccess()) {
			String newVersion = mUpdateVersionResBean.getVersion();
			String toastStr = "";
			// This is a plain string comparison, so a server version older than the installed one
			// also counts as new.
			if (oldVersion.equals(newVersion)) {
				currentVersionTv.setText("当前版本已为最新：" + oldVersion);
				checkUpdateBtn.setText("检查");
				toastStr = mUpdateVersionResBean.msg;
			} else {
				currentVersionTv.setText("有新版本：" + newVersion);
				checkUpdateBtn.setText("更新");
				toastStr = mUpdateVersionResBean.msg;
			}
			if (bool)// 有没有提示toast
				MyToast.show(this, toastStr);
		} else {
			currentVersionTv.setText("当前版本为：" + oldVersion);
			checkUpdateBtn.setText("检查");
		}
	}

	// 更新WLAN登陆设置
	private void updateWlanLoginSetType() {
		// 1，自动登录 2，提醒登陆 3，无操作
		int wlanSetValue = SharedPreferencesUtil.getInt(this,
				"wlanSettingsVal", 1);
		// 更新显示值
		switch (wlanSetValue) {
		// The preference defaults to 1 when unset; a stored value outside 1 to 3 leaves the label
		// as it was.
		case 1:
			autoWlanLogin.setText("自动登录");
			break;
		case 2:
			autoWlanLogin.setText("通知栏提醒登录WLAN");
			break;
		case 3:
			autoWlanLogin.setText("无操作");
			break;
		}
	}

	/**
	 * 添加监听
	 */
	@Override
	public void addListener() {
		super.addListener();
		loginButton.setOnClickListener(this);
		wlanSettingBtn.setOnClickListener(this);
		helpeBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		feedbackBtn.setOnClickListener(this);
		aboutUsBtn.setOnClickListener(this);
	}

	/**
	 * resume
	 */
	@Override
	protected void onResume() {
		// Umeng analytics is notified before super.onResume, mirrored in onPause.
		UmengUtils.onResume(this);
		super.onResume();
		// Refreshed on every resume because login or logout may have happened in LoginActivity.
		setLoginInfo();
	}

	// 设置登陆信息
	private void setLoginInfo() {
		// The label is the phone number, followed by the user name in parentheses only when a name
		// is stored.
		if (userInfoShared.isLogin()) {
			loginButton.setText("注销用户");
			String userInfo = userInfoShared.getPhoneNumber();
			if (!TextUtils.isEmpty(userInfoShared.getUserName())) {
				userInfo += (" (" + userInfoShared.getUserName() + ")");
			}
			userInfoTv.setText(userInfo);
			userInfoTv.setVisibility(View.VISIBLE);
			// 设置登陆状态图片
			loginImage.setImageResource(R.drawable.p_logout_img);
		} else {
			loginButton.setText("点击登录");
			userInfoTv.setVisibility(View.GONE);
			// 重置图片
			loginImage.setImageResource(R.drawable.p_login_img);
		}
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		// Every case except about us records the click both with DBUtil and with HbDataBaseHelper,
		// using the same id for each.
		switch (view.getId()) {
		case R.id.login_button: // 登陆选项
			DBUtil.saveClickLog("1.1.1.1");
			HbDataBaseHelper.incrementCount(mContext, "1.1.1.1");
			toLoginPage();
			break;
		case R.id.wlan_setting_btn: // WLAN登陆设置
			DBUtil.saveClickLog("");
			HbDataBaseHelper.incrementCount(mContext, "");
			showWlanSetDialog();
			break;
		case R.id.help_text_button: // 帮助说明
			DBUtil.saveClickLog("1.1.1.2");
			HbDataBaseHelper.incrementCount(mContext, "1.1.1.2");
			Intent mIntent = new Intent(this, WebViewActivity.class);
			// The help page address is built from the configured server base URL.
			mIntent.putExtra("url", Configs.SERVER_URL + "/html/help/list.html");
			mIntent.putExtra("title", "帮助说明");
			mIntent.putExtra("zoom", false);
			mIntent.putExtra("showBar", true);
			startActivity(mIntent);
			break;
		case R.id.share_button: // 分享APP
			DBUtil.saveClickLog("1.1.1.3");
			HbDataBaseHelper.incrementCount(mContext, "1.1.1.3");
			shareDialog.show();
			break;
		case R.id.feedback_button: // 意见反馈
			DBUtil.saveClickLog("1.1.1.4");
			HbDataBaseHelper.incrementCount(mContext, "1.1.1.4");
			toFeedBackPage();
			break;
		case R.id.about_us_button: // 关于我们
			toAboutUsPage();
			break;

		}
	}

	private void toAboutUsPage() {
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}

	// 转至登录界面
	private void toLoginPage() {
		// A logged in user is logged out locally first: the flags, phone number and, unless auto
		// login is on, the password are cleared, the UI is reset, the shared singleton is flagged
		// and a broadcast sent; the login screen then opens in both cases.
		if (userInfoShared.isLogin()) { // 登出，登陆
			userInfoShared.setIsLogin(false);
			userInfoShared.setIsLoginOut(true);
			userInfoShared.setPhoneNumber("");
			if (!userInfoShared.isAutoLogin()) {
				userInfoShared.setPasswd("");
			}
			loginImage.setImageResource(R.drawable.p_login_img);
			userInfoTv.setVisibility(View.GONE);
			loginButton.setText("点击登录");
			SingletonData.getInstance().loginStateChanged = true;
			Intent intent = new Intent();
			intent.setAction(LoginActivity.LOGIN_BROADCAST);
			sendBroadcast(intent);
		}
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	// 转至意见反馈界面
	private void toFeedBackPage() {
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
	}

	// 显示WLAN设置对话框
	private void showWlanSetDialog() {
		int value = SharedPreferencesUtil
				.getInt(this, "wlanSettingsVal", 1);
		// The colours are fetched on each showing, and only the button matching the stored value
		// gets the selected colour.
		int selectColor = getResources().getColor(R.color.blue_color);
		int normalColor = getResources().getColor(R.color.text_color);
		autoButton.setTextColor(value == 1 ? selectColor : normalColor);
		remainderButton.setTextColor(value == 2 ? selectColor : normalColor);
		noOperatebutton.setTextColor(value == 3 ? selectColor : normalColor);
		wlanSetDialog.show();
	}

}
