/*
 * Logs in to the broadband speed-up service. Saved account, password and checkbox state are
 * restored from shared preferences, and the credentials are sent with screen size, device data and
 * a login type. handleRes saves the returned ids and credentials, then routes on two reply fields.
 * An unbound account leads through a dialog to BroadBandBindActivity (request 1), and its
 * RESULT_OK triggers another login. A "has" code of APPLY_OK or RESET_OK opens
 * BroadBandSpeedUpActivityNew, while other codes are only stored in the "has" preference. The
 * new-account button opens BroadBandNewAccActivity (request 2), whose returned credentials are
 * saved and logged in with at once.
 */
package com.brinetor.mobile.broadband;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.comm.BroadLoginReqBean;
import com.brinetor.mobile.broadband.bean.comm.BroadLoginResBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

public class BroadBandLoginActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "BroadBandLoginActivity";
	private Context context;
	private UIActionBar mUiActionBar;
	private EditText accEdit;
	private EditText passEdit;
	private CheckBox isRemberBox;
	private CheckBox isAutoLoginBox;
	private Button loginBtn;
	private Button newAccBtn;

	private String acc;
	private String pass;
	/**
	 * Sent as the request's tp field: "1" when auto-login is checked, "2" otherwise. The checkbox
	 * listeners change it, and setData finally overwrites it from the "speedLoginType" preference.
	 */
	private String loginType = "2";
	private boolean isApply = false;
	private boolean isAutoLogin = false;
	private boolean otherAcc;
	/**
	 * Screen width and height in pixels, filled by getScreenPixels during setData and sent with
	 * each login.
	 */
	private int sx;
	private int sy;
	/**
	 * Defaults to this screen's creation time unless the intent supplies a nonzero value. It is
	 * forwarded as "StartTime" to the speed-up screen.
	 */
	private long modelStartTime = 0;
	/**
	 * A reply whose bind field equals this value skips the bind dialog. Any other value, including
	 * empty, shows it.
	 */
	private static final String HAS_BIND_ACC = "1";

	/**
	 * These values match the reply's "has" field and are what the "has" preference stores.
	 */
	private static final int OTHERS = 0; // 不确定的错误返回码
	private static final int APPLYING = 1; // 申请中
	private static final int APPLY_OK = 2; // 申请成功，提速页面
	private static final int APPLY_FAIL = 3; // 申请失败
	private static final int RESET_OK = 4; // 还原成功，提速页面
	private static final int RESET_FAIL = 5; // 还原失败
	private static final int MAINTAINING = 6; // 维护

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broad_band_login_xml);
		context = this;
		modelStartTime = System.currentTimeMillis();
		getIntentData();
		initComponent();
		setListener();
		// setData runs after setListener, so its setChecked calls fire the listeners when state
		// changes. For example, restoring both boxes to checked writes both preferences and passes
		// loginType through "2" then "1" before setData's last step sets it from storage.
		setData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		isApply = intent.getBooleanExtra("isApply", false);
		otherAcc = intent.getBooleanExtra("otherAcc", false);
		// A zero extra is treated as absent and keeps the creation time.
		long modelTime = intent.getLongExtra("modelStartTime", 0);
		if(modelTime != 0){
			modelStartTime = modelTime;
		}
	}

	private void initComponent() {
		mUiActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_login_broadband);
		mUiActionBar.setTitle("宽带提速");
		mUiActionBar.setOnLeftBtnToBack(this, true);
		mUiActionBar.addRightAction(new UIActionBar.Action() {
			@Override
			public void performAction(View view) {
				DBUtil.saveClickLog("2.0.1.3");
				HbDataBaseHelper.incrementCount(BroadBandLoginActivity.this,
						"2.0.1.3");
				Intent mIntent = new Intent(context, WebViewActivity.class);
				mIntent.putExtra("url",
						Configs.SERVER_URL + "/html/help/broadband.html");
				startActivity(mIntent);
			}

			@Override
			public int getDrawable() {
				return R.drawable.broad_band_description;
			}
		});
		accEdit = (EditText) findViewById(R.id.broad_band_acc);
		passEdit = (EditText) findViewById(R.id.broad_band_pass);
		isRemberBox = (CheckBox) findViewById(R.id.is_remember);
		isAutoLoginBox = (CheckBox) findViewById(R.id.is_auto_login);
		loginBtn = (Button) findViewById(R.id.broad_band_login);
		newAccBtn = (Button) findViewById(R.id.broad_band_new_acc);
	}

	private void setListener() {
		loginBtn.setOnClickListener(this);
		newAccBtn.setOnClickListener(this);
		isRemberBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferencesUtil.putBoolean(context,
								"speedIsRemember", isChecked);
						// Unchecking remember clears the saved password and also unchecks
						// auto-login, so auto-login is never left on without remember.
						if (!isChecked) {
							SharedPreferencesUtil.putString(context, "pass", "");
							isAutoLoginBox.setChecked(isChecked);
						} else {
							loginType = "2";
						}
					}
				});
		isAutoLoginBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferencesUtil.putBoolean(context,
								"speedIsAutoLogin", isChecked);
						// Checking auto-login forces remember on, keeping the same pairing from
						// the other side.
						if (isChecked) {
							loginType = "1";
							isRemberBox.setChecked(isChecked);
						}
					}
				});
	}

	private void setData() {
		getScreenPixels();
		// Both flags default to true when unset, so a first launch starts with remember and
		// auto-login checked. The password is read through the secret accessor, matching how it is
		// written.
		if (SharedPreferencesUtil.getBoolean(this, "speedIsRemember", true)) {
			acc = SharedPreferencesUtil.getString(this, "acc", "");
			pass = SharedPreferencesUtil.getSecret(this, "pass", "");
			accEdit.setText(acc);
			passEdit.setText(pass);
			isRemberBox.setChecked(true);
		} else {
			accEdit.setText(SharedPreferencesUtil.getString(this, "acc", ""));
			isRemberBox.setChecked(false);
		}
		// Writing the checked state back stores the default on first run, so later reads see an
		// explicit value.
		SharedPreferencesUtil.putBoolean(context, "speedIsRemember",
				isRemberBox.isChecked());
		if (SharedPreferencesUtil.getBoolean(context, "speedIsAutoLogin", true)) {
			isAutoLoginBox.setChecked(true);
			isAutoLogin = true;
		} else {
			isAutoLogin = false;
			isAutoLoginBox.setChecked(false);
		}
		SharedPreferencesUtil.putBoolean(context, "speedIsAutoLogin",
				isAutoLoginBox.isChecked());
		// An empty or missing stored type falls back to "2".
		if(TextUtils.isEmpty(SharedPreferencesUtil.getString(context, "speedLoginType", ""))){
			loginType = "2";
		}else{
		loginType = SharedPreferencesUtil.getString(context, "speedLoginType",
				"");
		}
	}

	private void getScreenPixels() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		sx = metrics.widthPixels;
		sy = metrics.heightPixels;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.broad_band_login:
			HbDataBaseHelper.incrementCount(context, "2.0.1.1");
			acc = accEdit.getText().toString();
			pass = passEdit.getText().toString();
			// Unlike the bind screen, input is not trimmed, so whitespace counts as content.
			if (TextUtils.isEmpty(acc) && TextUtils.isEmpty(pass)) {
				MyToast.show(context, "请输入账号和密码！");
			} else if (TextUtils.isEmpty(acc)) {
				MyToast.show(context, "请输入账号！");
			} else if (TextUtils.isEmpty(pass)) {
				MyToast.show(context, "请输入密码！");
			} else {
				loadInfo();
			}
			break;
		case R.id.broad_band_new_acc:
			HbDataBaseHelper.incrementCount(context, "2.0.1.2");
			DBUtil.saveClickLog("2.0.1.2");
			// The result for request code 2 is handled in onActivityResult.
			startActivityForResult(new Intent(context,
					BroadBandNewAccActivity.class), 2);
			break;

		default:
			break;
		}
	}

	private void loadInfo() {
		LoadingDialog.showDialog(this);
		addInfo();
	}

	private void addInfo() {
		BroadLoginReqBean brBean = new BroadLoginReqBean();
		brBean.setUd(acc);
		brBean.setPs(pass);
		brBean.setSx(sx);
		brBean.setSy(sy);
		brBean.setNum(UserInfoSharedPreferences.getPhoneNumber(context));
		brBean.setTp(loginType);
		brBean.setMod(MobileInfoUtils.getModel());
		brBean.setOsv(MobileInfoUtils.getSysVersion());
		brBean.setMa(MobileInfoUtils.getModel());
		// pt carries the current time formatted by StringUtils.now4Timestamp.
		brBean.setPt(StringUtils.now4Timestamp("", null));
		HttpTools.addRequest(this, brBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int flag) {
				MLog.d(tag, response);
				DBUtil.saveClickLog("2.0.1.1");
				LoadingDialog.dismissDialog(BroadBandLoginActivity.this);
				handleRes(response);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int flag) {
				LoadingDialog.dismissDialog(BroadBandLoginActivity.this);
				// A network failure resets the stored "has" code to 0.
				SharedPreferencesUtil.putInt(context, "has", 0);
				MyToast.show(context, "服务器连接失败，请稍后再试！");
				MLog.d(tag, erro.toString());
			}
		});
	}

	private void handleRes(String reString) {
		BroadLoginResBean resultBean = new BroadLoginResBean(reString);
		if (resultBean.isSuccess()) {
			int has = 0;
			SharedPreferencesUtil.putString(context, "bindUid",
					resultBean.getUid());
			// The new account is compared with the saved one before being overwritten. Swapping
			// these steps would hide any change. accHasChanged is only ever set to true here,
			// never cleared.
			if (!acc.equals(SharedPreferencesUtil
					.getString(context, "acc", ""))) {
				SharedPreferencesUtil.putBoolean(context, "accHasChanged", true);
			}
			SharedPreferencesUtil.putString(context, "acc", acc);
			SharedPreferencesUtil
					.putString(context, "lanid", resultBean.getUn());
			// The remember box is read when the reply arrives, not when the button was tapped. The
			// saved password follows that state.
			if (isRemberBox.isChecked()) {
				SharedPreferencesUtil.putSecret(context, "pass", pass);
			} else {
				SharedPreferencesUtil.putString(context, "pass", "");
			}
			// Records the auto-login choice so the next setData restores loginType from it.
			if (isAutoLoginBox.isChecked()) {
				SharedPreferencesUtil.putString(context, "speedLoginType", "1");
			} else {
				SharedPreferencesUtil.putString(context, "speedLoginType", "2");
			}
			if (!HAS_BIND_ACC.equals(resultBean.getBind())) {
				showBroadBandBindDialog(this, resultBean.getUid());
			} else {
				// An empty has string stays 0 and falls to OTHERS. For example, "2" parses to
				// APPLY_OK, which opens the speed-up screen with flag false, the account, the
				// reply JSON and StartTime, then finishes this screen with an animation.
				if (!resultBean.getHas().equals("")) {
					has = Integer.parseInt(resultBean.getHas());
				}
				switch (has) {
				case APPLY_OK:
					// APPLY_OK also sets "isCurrSpeedUp" to true. RESET_OK otherwise follows the
					// same path without it.
					SharedPreferencesUtil.putInt(context, "has", 0);
					SharedPreferencesUtil.putBoolean(context, "isCurrSpeedUp",
							true);
					Intent intent = new Intent(BroadBandLoginActivity.this,
							BroadBandSpeedUpActivityNew.class);
					Bundle b = new Bundle();
					b.putBoolean("flag",false);
					b.putString("acc",acc);
					b.putString("json", resultBean.getJson().toString());
					b.putLong("StartTime", modelStartTime);
					intent.putExtras(b);
					startActivity(intent);
					finish(R.anim.right_in, R.anim.fade_out);
					break;
				case RESET_OK:
					SharedPreferencesUtil.putInt(context, "has", 0);
					Intent resetIntent = new Intent(BroadBandLoginActivity.this,
							BroadBandSpeedUpActivityNew.class);
					Bundle bb = new Bundle();
					bb.putBoolean("flag",false);
					bb.putString("acc",acc);
					bb.putString("json", resultBean.getJson().toString());
					bb.putLong("StartTime", modelStartTime);
					resetIntent.putExtras(bb);
					startActivity(resetIntent);
					finish(R.anim.right_in, R.anim.fade_out);
					break;
				case OTHERS:
					SharedPreferencesUtil.putInt(context, "has", 0);
					break;
				// APPLYING, APPLY_FAIL, RESET_FAIL and MAINTAINING store their own code and stay
				// on this screen. Two of them also show a toast.
				case APPLYING:
					SharedPreferencesUtil.putInt(context, "has", APPLYING);
					break;
				case APPLY_FAIL:
					SharedPreferencesUtil.putInt(context, "has", APPLY_FAIL);
					MyToast.show(context, "请求失败");
					break;
				case RESET_FAIL:
					SharedPreferencesUtil.putInt(context, "has", RESET_FAIL);
					break;
				case MAINTAINING:
					SharedPreferencesUtil.putInt(context, "has", MAINTAINING);
					MyToast.show(context, "服务器维护中...");
					break;
				// Codes outside 0 to 6 leave the stored "has" value untouched.
				default:
					break;
				}
			}
		} else {
			// A failed login resets "has" and shows the server's message.
			SharedPreferencesUtil.putInt(context, "has", 0);
			MyToast.show(context, resultBean.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MLog.d(TAG, "requestCode = " + requestCode);
		// Request 1 is the bind screen. On RESULT_OK the login is repeated with the acc and pass
		// fields left from the last attempt.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadInfo();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// Request 2 returns new credentials. They are saved, with the password stored whatever
			// the remember box says, then filled into the fields before logging in.
			acc = data.getStringExtra("acc");
			pass = data.getStringExtra("pass");
			System.out.println("acc = " + acc);
			SharedPreferencesUtil.putString(context, "acc", acc);
			SharedPreferencesUtil.putSecret(context, "pass", pass);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					accEdit.setText(acc);
					passEdit.setText(pass);
					loadInfo();
				}
			});
		}
	}

	private void showBroadBandBindDialog(Activity act, final String uid) {
		// Same guard as the bind screen's dialog: only a non-null, finishing activity suppresses
		// it.
		if (act == null || !act.isFinishing()) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.broad_band_bind_dialog, null);
			final Dialog mDialog = new Dialog(context);
			view.setPadding(32, 0, 32, 0);
			mDialog.show();
			mDialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mDialog.setContentView(view);
			Button bindBtn = (Button) view
					.findViewById(R.id.broad_band_bind_ok);
			TextView msgText = (TextView) view
					.findViewById(R.id.broad_band_msg_info);
			msgText.setText("您当前未绑定宽带账号\n\t  请绑定后再使用!");
			bindBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					bindBroadBandAcc(uid);
				}
			});
		}
	}

	/**
	 * The current password goes to the bind screen, which only shows it in its result dialog.
	 * Request code 1 brings control back to onActivityResult.
	 */
	private void bindBroadBandAcc(String uid) {
		Intent intent = new Intent(context, BroadBandBindActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("pass", pass);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onPause() {
		// The analytics pause hook runs before super.onPause, while onResume calls its hook after
		// super.
		UmengUtils.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}
}
