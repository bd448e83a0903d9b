/*
 * Collects a broadband account, holder name and password, checks them, and submits them with the
 * stored phone number and device details as a BroadNewAccReqBean. onClick copies the three inputs
 * into the acc, accName and pass fields, and addInfo later reads those fields, so the copy must
 * happen first. handleResult parses the reply. On success a dialog shows the returned account and
 * password, and its button hands both back as this activity's result.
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
import com.brinetor.mobile.broadband.bean.comm.BroadNewAccReqBean;
import com.brinetor.mobile.broadband.bean.comm.BroadNewAccResBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *         开通宽带提速
 * 
 */
public class BroadBandNewAccActivity extends BaseActivity implements View.OnClickListener {

	private UIActionBar mUiActionBar;
	private Button newAccBtn;
	private Context context;

	private EditText accEdit;
	private EditText accNameEdit;
	private EditText passEdit;

	private String acc;
	private String accName;
	private String pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broad_band_new_acc_xml);
		context = this;
		initComponent();
		setListener();
		setData();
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

	private void initComponent() {
		mUiActionBar = (UIActionBar) this.findViewById(R.id.ui_actionbar_acc_broadband);

		mUiActionBar.setTitle("宽带提速");
		mUiActionBar.setOnLeftBtnToBack(this, true);
		// The right action button passes the same tag string to both DBUtil and HbDataBaseHelper,
		// then opens WebViewActivity on the help page under Configs.SERVER_URL.
		mUiActionBar.addRightAction(new UIActionBar.Action() {

			@Override
			public void performAction(View view) {
				DBUtil.saveClickLog("2.0.1.3");
				HbDataBaseHelper.incrementCount(BroadBandNewAccActivity.this.context, "2.0.1.3");
				Intent mIntent = new Intent(context, WebViewActivity.class);
				mIntent.putExtra("url", Configs.SERVER_URL + "/html/help/broadband.html");
				startActivity(mIntent);
			}

			@Override
			public int getDrawable() {
				return R.drawable.broad_band_description;
			}

		});
		newAccBtn = (Button) findViewById(R.id.broad_band_new_acc_btn);
		accEdit = (EditText) findViewById(R.id.broad_band_new_acc);
		accNameEdit = (EditText) findViewById(R.id.broad_band_bind_new_acc_name);
		passEdit = (EditText) findViewById(R.id.broad_band_new_acc_pass);
	}

	private void setListener() {
		newAccBtn.setOnClickListener(this);
	}

	private void setData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.broad_band_new_acc_btn:
			// The counter goes up on every press, before any check. saveClickLog with the same tag
			// runs only when a server reply arrives.
			HbDataBaseHelper.incrementCount(context, "2.0.1.2.1");
			acc = accEdit.getText().toString();
			accName = accNameEdit.getText().toString();
			pass = passEdit.getText().toString();

			// The checks run in a fixed order. If all three fields are empty, one combined prompt
			// is shown. Otherwise the first empty field among account, name and password is
			// reported, so with only the password filled the user sees the account prompt.
			if (TextUtils.isEmpty(acc) && TextUtils.isEmpty(accName) && TextUtils.isEmpty(pass)) {
				MyToast.show(context, "请填写以上信息！");
				return;
			}

			if (TextUtils.isEmpty(acc)) {
				MyToast.show(context, "请输入宽带账号！");
				return;
			}

			if (TextUtils.isEmpty(accName)) {
				MyToast.show(context, "请输入宽带开户名！");
				return;
			}

			if (TextUtils.isEmpty(pass)) {
				MyToast.show(context, "请输入宽带提速密码！");
				return;
			}
			loadInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * The loading dialog is shown before the request is queued, and both response callbacks
	 * dismiss it.
	 */
	private void loadInfo() {
		LoadingDialog.showDialog(this);
		addInfo();
	}

	private void addInfo() {
		BroadNewAccReqBean naBean = new BroadNewAccReqBean();
		naBean.setNum(UserInfoSharedPreferences.getPhoneNumber(context));
		naBean.setUn(acc);
		try {
			// The holder name's default-charset bytes are read as UTF-8 and then URL-encoded, so
			// for example "a b" is sent as "a+b". If the charset is refused, the raw name is sent
			// instead.
			naBean.setUd(URLEncoder.encode(new String(accName.getBytes(), "utf-8"), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			naBean.setUd(accName);
		}
		naBean.setPwd(pass);
		naBean.setMod(MobileInfoUtils.getModel());
		naBean.setOsv(MobileInfoUtils.getSysVersion());
		HttpTools.addRequest(this, naBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int i) {
				DBUtil.saveClickLog("2.0.1.2.1");
				LoadingDialog.dismissDialog(BroadBandNewAccActivity.this);
				handleResult(response);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int i) {
				LoadingDialog.dismissDialog(BroadBandNewAccActivity.this);
				MLog.e(tag, erro.toString());
				MyToast.show(context, "服务器连接失败，请稍后再试");
			}
		});
	}

	/**
	 * The response bean decides success. On failure its message is toasted. On success, ld and pwd
	 * are shown as the new account and password.
	 */
	private void handleResult(String result) {
		BroadNewAccResBean rbBean = new BroadNewAccResBean(result);
		if (!rbBean.isSuccess()) {
			MyToast.show(context, rbBean.getMessage());
		} else {
			showBroadBandResultDialog("成功开通宽带提速", rbBean.getLd(), rbBean.getPwd(), this);

		}
	}

	private void showBroadBandResultDialog(String msg, final String acc, final String pass, Activity act) {
		// The activity passes itself as act, so a reply that arrives while this screen is
		// finishing builds no dialog.
		if (act == null || !act.isFinishing()) {
			View view = LayoutInflater.from(context).inflate(R.layout.broad_band_result_dialog, null);
			final Dialog mDialog = new Dialog(context);
			view.setPadding(32, 0, 32, 0);
			mDialog.show();
			// ColorDrawable(0) is fully transparent, so only the inflated layout's own look
			// remains visible.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(view);
			TextView msgTitle = (TextView) view.findViewById(R.id.broad_band_msg_title);
			msgTitle.setText(msg);
			TextView accText = (TextView) view.findViewById(R.id.broad_band_acc);
			accText.setText(acc);
			TextView passText = (TextView) view.findViewById(R.id.broad_band_pass);
			passText.setText(pass);
			Button okBtn = (Button) view.findViewById(R.id.broad_band_bind);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the account and password under the keys "acc" and "pass" with
					// RESULT_OK, then closes, so whoever started this screen for a result receives
					// them.
					mDialog.dismiss();
					Intent intent = new Intent(context, BroadBandLoginActivity.class);
					intent.putExtra("acc", acc);
					intent.putExtra("pass", pass);
					setResult(RESULT_OK, intent);
					finish();
				}

			});
		}
	}
}
