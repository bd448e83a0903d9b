/*
 * Runs the phone-number and SMS-code login screen. On start, initData reads the launch extras and
 * restores the auto-login checkbox. On mobile data it also asks the server for the device's
 * number, and mHandler stops that wait after 3 seconds. Requesting a code validates the number,
 * posts LoginCodeReq, then lets handler tick a 60-second resend countdown on the button. Login
 * validates both fields and sends LoginReqBean. On success it saves the user to preferences,
 * starts heartbeat collection, returns a result or opens a target screen as startType asks,
 * broadcasts LOGIN_BROADCAST and finishes. onDestroy drops pending messages and the number lookup.
 */
package com.brinetor.mobile.wom;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.message.MessageDetailsActivity;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.HashAlgorithms;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.bean.comm.LoginCodeReq;
import com.brinetor.mobile.wom.bean.comm.LoginReqBean;
import com.brinetor.mobile.wom.bean.comm.LoginResBean;
import com.brinetor.mobile.wom.bean.comm.UserPhoneReqBean;
import com.brinetor.mobile.wom.bean.comm.UserPhoneResBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hb.HeartBeatUtil;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.io.Serializable;
import java.util.UUID;

@ContentViewById(R.layout.activity_login_new)
public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";

	/**
	 * Action of the broadcast sent after every successful login, just before the activity
	 * finishes.
	 */
	public static final String LOGIN_BROADCAST = "com.brinetor.mobile.wom.LOGIN_SATE_CHANGED";

	@ViewById(click = "getCodeClick", value = R.id.get_code_btn)
	Button mGetCodeBtn;

	@ViewById(click = "loginButtonClick", value = R.id.login_btn)
	Button mLoginBtn;

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;

	@ViewById(R.id.phone_number_et)
	EditText mPhoneNumEt;

	@ViewById(R.id.code_et)
	EditText mCodeEt;

	@ViewById(R.id.auto_login_checkbox)
	CheckBox autoLoginCheckbox;

	@ViewById(R.id.progress_bar)
	ProgressBar mProgressBar;

	private String phoneNum;
	private String code;
	/**
	 * Seconds left before another code may be requested. 0 allows a request, requestCode sets it
	 * to 60, and handler lowers it by one each second.
	 */
	private int countdown;

	UserInfoSharedPreferences shared;

	/**
	 * FNV hash of the phone number plus a timestamp, built in getRequestData. It is sent as the
	 * login token and stored under "aliasHashCode" only after a successful login.
	 */
	private int aliasHashCode = 0;

	/**
	 * Taken from the "startType" extra. 1 hands data back through setResult, 2 starts cls with
	 * data, and any other value (default 0) only broadcasts and finishes.
	 */
	private int startActivityType = 0;
	/**
	 * Opaque payload from the caller's "data" extra. It is passed on unchanged in both redirect
	 * modes.
	 */
	private Serializable data;
	/**
	 * Target screen from the "activity" extra. It is used only when startActivityType is 2, and
	 * nothing is started if it is null.
	 */
	private Class<?> cls;

	// Stops waiting for the phone number lookup after a timeout
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 is posted 3 seconds after the lookup starts. Cancelling the request by
				// its tag and resetting the hint stops the spinner if no reply came in time.
				HttpTools.cancelWithTag("/womthr/login_getMobile.cst");
				setPhoneNumBar();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getResources().getString(R.string.login));
	}

	@Override
	public void initData() {
		startActivityType = getIntent().getIntExtra("startType", 0);
		data = getIntent().getSerializableExtra("data");
		cls = (Class<?>) getIntent().getSerializableExtra("activity");

		shared = new UserInfoSharedPreferences(this);
		boolean tempIsAutoLogin = shared.isAutoLogin();
		autoLoginCheckbox.setChecked(tempIsAutoLogin);
		getUserPhone();
	}

	@Override
	public void addListener() {
		// Any focus change cancels the lookup, so a late reply cannot replace a number the user is
		// typing.
		mPhoneNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				HttpTools.cancelWithTag("/womthr/login_getMobile.cst");
				setPhoneNumBar();
			}
		});
	}

	public void getCodeClick(View view) {
		phoneNum = mPhoneNumEt.getText().toString();

		boolean cancel = false;
		View focusView = null;
		String msg = null;
		// The empty check comes first so that isPhoneNum never sees an empty string. The first
		// failing check sets the message and the field that gets focus.
		if (TextUtils.isEmpty(phoneNum)) {
			msg = "请输入河北联通手机号码！";
			focusView = mPhoneNumEt;
			cancel = true;
		} else if (!StringUtils.isPhoneNum(phoneNum)) {
			msg = "请输入正确的11位河北联通手机号！";
			focusView = mPhoneNumEt;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't request a code and focus the
			// form field with an error.
			focusView.requestFocus();
			MyToast.show(this, msg, Toast.LENGTH_SHORT);
		} else {
			getCheckCode();
		}
	}

	public void loginButtonClick(View view) {
		attemptLogin();
	}

	private void getCheckCode() {
		// While the countdown runs, further taps send nothing. The button is also disabled until
		// the countdown reaches 0.
		if (countdown == 0) {
			requestCode();
		}
	}

	private void requestCode() {
		LoadingDialog.showDialog(this);

		LoginCodeReq req = new LoginCodeReq();
		req.setNum(phoneNum);
		HttpTools.addRequest(this, req, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int responseCode) {
				MLog.d(TAG, response);
				LoadingDialog.dismissDialog(LoginActivity.this);

				BaseResponseBean res = new BaseResponseBean(response);
				if (res.isSuccess()) {
					// The first tick, one second later, drops this to 59. The button shows "(59)"
					// and keeps ticking until 0 re-enables it.
					countdown = 60;
					mGetCodeBtn.setEnabled(false);
					// Posts to handler, the countdown, not to mHandler, the lookup timeout; both
					// use what = 1.
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					MyToast.show(LoginActivity.this, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int responseCode) {
				MLog.d(TAG, erro.toString());
				LoadingDialog.dismissDialog(LoginActivity.this);
				MyToast.show(LoginActivity.this, "连接服务器失败！");
			}
		});
	}

	private boolean isMobileNetWork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			// Only a cellular connection counts. On Wi-Fi or with no network the lookup in
			// getUserPhone is skipped.
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) { // 使用的是移动数据网络
				return true;
			}
		}
		return false;
	}

	private void getUserPhone() {
		if (isMobileNetWork()) {
			UserPhoneReqBean bean = new UserPhoneReqBean();
			// Random UUID as 32 uppercase hex characters with the dashes removed. It is sent with
			// the phone lookup.
			String uuid = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
			MLog.d(TAG, uuid);
			bean.setUUID(uuid);

			mPhoneNumEt.setHint(R.string.loading_phone_num);
			mProgressBar.setVisibility(View.VISIBLE);

			// Unlike the code and login requests, this one goes through addRequestNoEncrypt.
			HttpTools.addRequestNoEncrypt(this, bean, new HttpTools.ResponseListener() {

				@Override
				public void onResponse(String response, int responseCode) {
					setPhoneNumBar();

					MLog.d(TAG, response);
					UserPhoneResBean bean = new UserPhoneResBean(response);
					// Only a successful reply with a non-empty number fills the field. Otherwise
					// the field keeps whatever is already there.
					if (bean.isSuccess() && !StringUtils.isEmpty(bean.getNum())) {
						mPhoneNumEt.setText(bean.getNum());
					}
				}

				@Override
				public void onErrorResponse(VolleyError erro, int responseCode) {
					setPhoneNumBar();

					MLog.e(TAG, erro.toString());
				}
			});

			// Starts the 3-second timeout. The reply handlers do not remove this message, so
			// setPhoneNumBar can run twice.
			mHandler.sendEmptyMessageDelayed(1, 3000);
		}
	}

	private void setPhoneNumBar() {
		mPhoneNumEt.setHint(R.string.input_phone_num);
		mProgressBar.setVisibility(View.GONE);
	}

	private void attemptLogin() {
		phoneNum = mPhoneNumEt.getText().toString();
		code = mCodeEt.getText().toString();

		boolean cancel = false;
		View focusView = null;
		String msg = null;
		// Checks run in order and the first failure wins. For example, a valid number with code
		// "123" passes the first three checks and fails on the length test.
		if (TextUtils.isEmpty(phoneNum) && TextUtils.isEmpty(code)) {
			msg = "请输入河北联通手机号和短信验证码！";
			focusView = mPhoneNumEt;
			cancel = true;
		} else if (TextUtils.isEmpty(phoneNum)) {
			msg = "请输入河北联通手机号！";
			focusView = mPhoneNumEt;
			cancel = true;
		} else if (!StringUtils.isPhoneNum(phoneNum)) {
			msg = "请输入正确的11位河北联通手机号！";
			focusView = mPhoneNumEt;
			cancel = true;
		} else if (TextUtils.isEmpty(code)) {
			msg = "请输入短信验证码！";
			focusView = mCodeEt;
			cancel = true;
		} else if (code.length() != 4) {
			msg = "短信验证码为 4 位！";
			focusView = mCodeEt;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
			MyToast.show(this, msg, Toast.LENGTH_SHORT);
		} else {
			loadInfo();
		}
	}

	private void loadInfo() {
		LoadingDialog.showDialog(this);
		LoginReqBean bean = getRequestData();
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int responseCode) {
				LoadingDialog.dismissDialog(LoginActivity.this);
				MLog.d(tag, response);
				parseResponse(response);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int responseCode) {
				LoadingDialog.dismissDialog(LoginActivity.this);
				MyToast.show(LoginActivity.this, "连接服务器失败！");
				MLog.e(tag, erro.toString());
			}
		});
	}

	/**
	 * The SMS code is sent as the password, with isRandomPasswd set to 1 and loginType "2". Device
	 * details, the app's elapsed time and the IP go along with it.
	 */
	private LoginReqBean getRequestData() {
		LoginReqBean bean = new LoginReqBean();
		bean.setPhoneNum(phoneNum);
		bean.setPasswd(code);
		bean.setOsVersion(MobileInfoUtils.getSysVersion());
		bean.setModel(MobileInfoUtils.getModel());
		bean.setOtherTools(MobileInfoUtils.getInstallAppsList(this));
		bean.setLoginType("2");
		String currentTime = StringUtils.timeMillisToString(0, "yyyyMMddHHmmss");
		aliasHashCode = Math.abs(HashAlgorithms.FNVHash1(phoneNum + currentTime));
		bean.setToken(aliasHashCode + "");
		bean.setCurrentTime(StringUtils.timeMillisToString(0, "yyyyMMddHHmmss"));
		bean.setRunningTime(AppInfo.getAppElapsedTime(this) + "");
		bean.setIp(MobileInfoUtils.getIpAddress());
		bean.setIsRandomPasswd(1);
		return bean;
	}

	private void parseResponse(String res) {
		LoginResBean response = new LoginResBean(res);
		if (response.isSuccess()) {
			// Raised before any redirect, so other screens can see that the login state changed.
			SingletonData.getInstance().loginStateChanged = true;

			saveLoginInfo(response);
			// Runs after saveLoginInfo, so the stored token and phone number are already in place.
			HeartBeatUtil.startCollectData(this);
			if (startActivityType == 1) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("data", data);
				intent.putExtras(mBundle);
				// "data" is handed back unchanged to the screen that asked for login.
				setResult(RESULT_OK, intent);
			} else if (startActivityType == 2) {
				if (cls != null) {
					Intent intent = new Intent();
					intent.setClass(this, cls);
					// The message details screen also needs msgId, isPush and isShowBar. They are
					// copied from the intent that opened this login screen.
					if (cls.equals(MessageDetailsActivity.class)) {
						MLog.d(tag, "通过登录跳转到消息中心详情");
						intent.putExtra("msgId", getIntent().getStringExtra("msgId"));
						intent.putExtra("isPush", getIntent().getBooleanExtra("isPush", false));
						intent.putExtra("isShowBar", getIntent().getIntExtra("isShowBar", 0));
					}

					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data", data);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}

			// Sent in every success case, whatever startActivityType is, and the screen then
			// closes.
			Intent intent = new Intent();
			intent.setAction(LOGIN_BROADCAST);
			sendBroadcast(intent);
			finish();
		} else {
			MyToast.show(this, response.getMessage(), Toast.LENGTH_SHORT);
		}
	}

	private void saveLoginInfo(LoginResBean response) {
		shared.setPhoneNumber(phoneNum);
		// The password is stored empty, since login uses a one-time code.
		shared.setPasswd("");
		shared.setToken(response.getToken());
		shared.setUserName(response.getUserName());
		shared.setUserType(response.getUserType());
		shared.setIsLogin(true);
		shared.setLoginTime(System.currentTimeMillis());
		// The checkbox choice is saved only here, after a successful login. Unchecking it without
		// logging in leaves the stored value as it was.
		shared.setIsAutoLogin(autoLoginCheckbox.isChecked());
		shared.setIsLoginOut(false);
		SharedPreferencesUtil.putInt(this, "aliasHashCode", aliasHashCode);
	}

	// Counts down the resend delay of the verification code button
	private Handler handler = new Handler() {

		// Each tick either reschedules itself one second later or, at 0, restores the button's
		// text, colour and enabled state.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				countdown--;
				if (countdown > 0) {
					mGetCodeBtn.setText("重新发送(" + countdown + ")");
					mGetCodeBtn.setEnabled(false);
					mGetCodeBtn.setBackgroundResource(R.drawable.gray_btn_bg);
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					mGetCodeBtn.setText("获取验证码");
					mGetCodeBtn.setBackgroundResource(R.drawable.blue_btn_bg);
					mGetCodeBtn.setEnabled(true);
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both handlers share what = 1. Removing pending messages keeps the timers from touching
		// views after the activity is gone.
		handler.removeMessages(1);
		mHandler.removeMessages(1);
		HttpTools.cancelWithTag("/womthr/login_getMobile.cst");
	}
}
