/*
 * Drives the hotspot login screen. Online state is read only from a non-zero "wlanConnStartTime"
 * preference, which this class never writes itself. Login and logoff call the application's WLAN
 * service on a worker thread behind a loading dialog. They then go back to the UI thread, re-read
 * that preference and redraw through refresh. The screen registers itself as the application's
 * wlanListener so the service's auto-login can redraw it, and it drops that registration on
 * destroy.
 */
package com.brinetor.mobile.wlan;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wlan.utils.WlanListener;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.brinetor.mobilewlan.util.LogPool;

import java.util.Locale;

/**
 * WLAN主页：在线状态、上网时长和日志，登录和下线
 */
@ContentViewById(R.layout.activity_wifi_main_page)
public class WifiMainPageActivity extends BaseActivity implements WlanListener {

	private static final String TAG = WifiMainPageActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar)
	UIActionBar mUIActionBar;
	@ViewById(R.id.wlan_state_tv)
	private TextView stateTv;
	@ViewById(R.id.wlan_time_tv)
	private TextView timeTv;
	@ViewById(R.id.wlan_phone_tv)
	private TextView phoneTv;
	@ViewById(R.id.wlan_pwd_et)
	private EditText pwdEt;
	@ViewById(value = R.id.wlan_login_btn, click = "loginClick")
	private Button loginBtn;
	@ViewById(value = R.id.wlan_logoff_btn, click = "logoffClick")
	private Button logoffBtn;
	@ViewById(R.id.wlan_log_tv)
	private TextView logTv;

	private WomApplication app;
	/**
	 * Created while the activity is being constructed on the main thread, so timeTask always runs
	 * on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * 每秒刷新上网时长
	 */
	private Runnable timeTask = new Runnable() {
		@Override
		public void run() {
			// The elapsed time is now minus the stored start time; 3725 seconds shows as
			// "01:02:05".
			long seconds = (System.currentTimeMillis() - SharedPreferencesUtil.getLong(
					WifiMainPageActivity.this, "wlanConnStartTime", 0L)) / 1000;
			timeTv.setText(String.format(Locale.getDefault(), "上网时长：%02d:%02d:%02d",
					seconds / 3600, seconds / 60 % 60, seconds % 60));
			// Reschedules itself every second until refresh or onDestroy removes the callback.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void initComponents() {
		super.initComponents();
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("联通WLAN");
	}

	@Override
	public void initData() {
		super.initData();
		app = (WomApplication) getApplication();
		// Binding may finish after this call. A click made before it finishes hits a null service
		// inside the try, and the click ends with the failure toast.
		if (app.iWlanservice == null) {
			app.bindWlanService();
		}
		// Lets WlanUtilService's auto-login call onWlanStateChanged on this screen.
		app.wlanListener = this;
		phoneTv.setText("WLAN账号：" + UserInfoSharedPreferences.getPhoneNumber(this));
		pwdEt.setText(SharedPreferencesUtil.getString(this, "wlanPassword", ""));
		refresh();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(timeTask);
		// Clears the field only while it still points here, so a newer instance of the screen that
		// registered later keeps its callback.
		if (app.wlanListener == this) {
			app.wlanListener = null;
		}
		super.onDestroy();
	}

	@Override
	public void onWlanStateChanged() {
		refresh();
	}

	private boolean isOnline() {
		return SharedPreferencesUtil.getLong(this, "wlanConnStartTime", 0L) != 0L;
	}

	/**
	 * 显示在线状态、上网时长和日志
	 */
	private void refresh() {
		boolean online = isOnline();
		stateTv.setText(online ? "已登录联通WLAN" : "未登录联通WLAN");
		pwdEt.setEnabled(!online);
		loginBtn.setVisibility(online ? View.GONE : View.VISIBLE);
		logoffBtn.setVisibility(online ? View.VISIBLE : View.GONE);
		timeTv.setVisibility(online ? View.VISIBLE : View.GONE);
		// Removing before restarting keeps a single chain of one-second ticks; each refresh would
		// otherwise add another chain.
		handler.removeCallbacks(timeTask);
		if (online) {
			timeTask.run();
		}
		// The log is re-read on every refresh, so it shows what the service logged up to that
		// moment.
		logTv.setText(LogPool.getInstance().getLogger());
	}

	public void loginClick(View v) {
		final String passwd = pwdEt.getText().toString();
		if (StringUtils.isEmpty(passwd)) {
			MyToast.show(this, "请输入WLAN密码", Toast.LENGTH_SHORT);
			return;
		}
		final String telnum = UserInfoSharedPreferences.getPhoneNumber(this);
		LoadingDialog.showDialog(this);
		new Thread() {
			@Override
			public void run() {
				String code = null;
				try {
					// Any exception, including a null service, leaves code null; the failure toast
					// then shows no return code.
					code = app.iWlanservice.doLogin(telnum, passwd);
				} catch (Exception e) {
					MLog.e(TAG, "WLAN登录失败", e);
				}
				final String repCode = code;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.dismissDialog(WifiMainPageActivity.this);
						// Success is judged by the stored start time, not by the return code. The
						// code only appears in the failure message.
						if (isOnline()) {
							// 保存密码，自动登录时使用
							SharedPreferencesUtil.putString(WifiMainPageActivity.this, "wlanPassword", passwd);
							MyToast.show(WifiMainPageActivity.this, "WLAN登录成功", Toast.LENGTH_SHORT);
						} else {
							MyToast.show(WifiMainPageActivity.this, repCode == null ? "WLAN登录失败"
									: "WLAN登录失败，返回码：" + repCode, Toast.LENGTH_SHORT);
						}
						refresh();
					}
				});
			}
		}.start();
	}

	public void logoffClick(View v) {
		LoadingDialog.showDialog(this);
		new Thread() {
			@Override
			public void run() {
				boolean done = false;
				try {
					// done stays false when the call throws, so an exception shows the same toast
					// as a refused logoff.
					done = app.iWlanservice.doLogOff();
				} catch (Exception e) {
					MLog.e(TAG, "WLAN下线失败", e);
				}
				final boolean logoff = done;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.dismissDialog(WifiMainPageActivity.this);
						MyToast.show(WifiMainPageActivity.this, logoff ? "已下线" : "WLAN下线失败", Toast.LENGTH_SHORT);
						// The visible state comes from the preference, whatever doLogOff returned.
						refresh();
					}
				});
			}
		}.start();
	}
}
