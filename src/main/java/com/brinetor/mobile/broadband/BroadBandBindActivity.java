/*
 * Binds a broadband account to the user by collecting the account and the account-holder name,
 * then sending them to the server. Both values are trimmed and must be non-empty before the
 * request goes out. The request also carries the stored phone number, the uid passed in by the
 * launching screen, and the device model and OS version. A successful reply with a non-empty
 * message opens a result dialog. Its OK button returns RESULT_OK, which BroadBandLoginActivity
 * (request code 1) answers by logging in again.
 */
package com.brinetor.mobile.broadband;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.comm.BroadBindReqBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

public class BroadBandBindActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private UIActionBar mUiActionBar;
	private EditText accEdit;
	private EditText accNameEdit;
	private Button bindBtn;
	/**
	 * Trimmed text of the account field (un) and the account-name field (ud). Both are reassigned
	 * on every bind-button click just before validation and the request.
	 */
	private String un;
	private String ud;
	/**
	 * uid and pass arrive as intent extras from BroadBandLoginActivity.bindBroadBandAcc. uid goes
	 * into the request. pass is only displayed in the result dialog.
	 */
	private String uid;
	private String pass;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broad_band_bind_xml);
		DBUtil.saveClickLog("2.0.1");
		context = this;
		getIntentData();
		initComponent();
		setListener();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		pass = intent.getStringExtra("pass");
	}

	private void initComponent() {
		mUiActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_bind_broadband);
		mUiActionBar.setTitle("宽带提速");
		mUiActionBar.setOnLeftBtnToBack(this, true);
		mUiActionBar.addRightAction(new UIActionBar.Action() {
			@Override
			public void performAction(View view) {
				DBUtil.saveClickLog("2.0.1.3");
				HbDataBaseHelper.incrementCount(BroadBandBindActivity.this,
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
		accEdit = (EditText) findViewById(R.id.broad_band_bind_acc);
		accNameEdit = (EditText) findViewById(R.id.broad_band_bind_acc_name);
		bindBtn = (Button) findViewById(R.id.broad_band_bind_btn);
	}

	private void setListener() {
		bindBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.broad_band_bind_btn:
			un = accEdit.getText().toString();
			ud = accNameEdit.getText().toString();
			un = un.trim();
			ud = ud.trim();
			// Trimming first means whitespace-only input counts as empty. Checking the both-empty
			// case first gives one combined prompt instead of only the account prompt.
			if (TextUtils.isEmpty(ud) && TextUtils.isEmpty(un)) {
				MyToast.show(context, "请填写以上信息");
			} else if (TextUtils.isEmpty(un)) {
				MyToast.show(context, "请输入宽带账号！");
			} else if (TextUtils.isEmpty(ud)) {
				MyToast.show(context, "请输入宽带开户名！");
			} else {
				loadInfo();
			}
			break;

		default:
			break;
		}
	}

	private void showBroadBandResultDialog(String msg, String acc,
			String pass, final Activity act) {
		// The dialog is skipped only when a non-null activity is already finishing, because a
		// dialog cannot attach to a dying window. A null act still shows it.
		if (act == null || !act.isFinishing()) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.broad_band_result_dialog, null);
			final Dialog mDialog = new Dialog(context);
			view.setPadding(32, 0, 32, 0);
			// The dialog is shown before its window background is made transparent and its content
			// is set.
			mDialog.show();
			mDialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mDialog.setContentView(view);

			TextView msgTitle = (TextView) view
					.findViewById(R.id.broad_band_msg_title);
			msgTitle.setText(msg);

			TextView accText = (TextView) view
					.findViewById(R.id.broad_band_acc);
			accText.setText(acc);

			TextView passText = (TextView) view
					.findViewById(R.id.broad_band_pass);
			passText.setText(pass);

			Button okBtn = (Button) view.findViewById(R.id.broad_band_bind);
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// The caller checks only the result code, so the component in this intent has
					// no effect there. RESULT_OK makes the login screen call loadInfo again.
					BroadBandBindActivity.this.setResult(RESULT_OK, new Intent(
							context, BroadBandLoginActivity.class));
					finish();
				}
			});
		}
	}

	/**
	 * The loading dialog is opened here and closed in both the response and error callbacks, so
	 * every request path dismisses it.
	 */
	private void loadInfo() {
		LoadingDialog.showDialog(this);
		addInfo();
	}

	private void addInfo() {
		BroadBindReqBean bbBean = new BroadBindReqBean();
		bbBean.setNum(UserInfoSharedPreferences.getPhoneNumber(context));
		bbBean.setUd(ud);
		bbBean.setUn(un);
		bbBean.setUid(uid);
		bbBean.setMod(MobileInfoUtils.getModel());
		bbBean.setOsv(MobileInfoUtils.getSysVersion());
		HttpTools.addRequest(this, bbBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int flag) {
				LoadingDialog.dismissDialog(BroadBandBindActivity.this);
				BaseResponseBean brb = new BaseResponseBean(response);
				if (brb.isSuccess()) {
					// A success reply with an empty message shows nothing and leaves this screen
					// open.
					if (!TextUtils.isEmpty(brb.getMessage())) {
						// The account shown is read from the "acc" preference, which
						// BroadBandLoginActivity writes on a successful login before it opens this
						// screen.
						String lanid = SharedPreferencesUtil.getString(
								BroadBandBindActivity.this, "acc", "");
						showBroadBandResultDialog(brb.getMessage(), lanid,
								pass, BroadBandBindActivity.this);
					}
				} else {
					MyToast.show(context, brb.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int flag) {
				LoadingDialog.dismissDialog(BroadBandBindActivity.this);
				MyToast.show(context, "网络连接失败，请稍后重试");
				MLog.d(tag, erro.toString());
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}

}
