/*
 * Shows the data-plan usage for the stored phone number and lists add-on data packages that can be
 * ordered or cancelled after SMS verification. startFlowPreActivity runs the usage query first and
 * opens this screen only on a successful reply, passing the raw reply string and a flag as extras.
 * onCreate looks up views, then updateUI parses that string to draw the usage ring and build one
 * item view per package. An item's button opens one cached dialog, which requests an SMS code and
 * then orders or cancels. The fields countdown and handler message 1 together drive the 60-second
 * resend timer, and every path that closes the dialog removes pending ticks.
 */
package com.brinetor.mobile.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.business.bean.comm.FlowBagBean;
import com.brinetor.mobile.business.bean.comm.FlowQueryReqBean;
import com.brinetor.mobile.business.bean.comm.FlowQueryResBean;
import com.brinetor.mobile.business.bean.comm.FlowTransactReq;
import com.brinetor.mobile.business.bean.comm.FlowTransactRes;
import com.brinetor.mobile.business.bean.comm.FlowUnConDuctReqBean;
import com.brinetor.mobile.business.bean.comm.ValidateCodeReq;
import com.brinetor.mobile.business.ui.CircleProgress;
import com.brinetor.mobile.business.ui.FlowPreItemView;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.List;

public class FlowPreActivity extends BaseActivity {
	private TextView flowtotaldata, remainflowdata,flowprompt;
	private LinearLayout mealLayout;
	private CircleProgress mCircleProgressBar;
	private Context context;
	private LinearLayout errorImage;
	private TextView errorShow;
	private TextView errorTextShow;
	private TextView mProgress;
	private Button dialogCancelBtn, dialogOkBtn;
	private Button requestVerifiCodeBtn;
	private TextView titleText;
	private EditText verificationCodeEt;
	private Dialog mDialog;
	private ScrollView scrollView;
	private LinearLayout infoPage;
	private Button receiveFlowButton;
	private UIActionBar mUIActionBar;

	/**
	 * Seconds left before the code button is enabled again. A successful code request sets it to
	 * 60, and each handler message 1 lowers it by one.
	 */
	private int countdown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		DBUtil.saveClickLog("1.9");
		setContentView(R.layout.activity_flowpre);
		// initComponent must run before initUI, because initUI and updateUI use the view fields it
		// fills.
		initComponent();
		initUI();
		// This sets a flag in the shared singleton each time the screen is created; nothing in
		// this class clears it.
		SingletonData.getInstance().mealFlag =  true;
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
		mUIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_flow_pre);
		mUIActionBar.setTitle("业务办理");
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mProgress = (TextView) findViewById(R.id.progress_price);
		mCircleProgressBar = (CircleProgress) findViewById(R.id.roundBar);
		flowtotaldata = (TextView) findViewById(R.id.flow_total_data);
		remainflowdata = (TextView) findViewById(R.id.remain_flow_data);
		flowprompt = (TextView) findViewById(R.id.meal_prompt);
		errorImage = (LinearLayout) findViewById(R.id.myMealerrorImg);
		errorShow = (TextView) findViewById(R.id.error_show);
		errorTextShow = (TextView) findViewById(R.id.error_text_show);
		infoPage = (LinearLayout) findViewById(R.id.flow_info);
		mealLayout = (LinearLayout) findViewById(R.id.meal_scroll);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		receiveFlowButton = (Button) findViewById(R.id.receive_flow);
	}

	private void initUI() {
		// Both content areas stay hidden until updateUI parses a successful reply; on failure only
		// the error panel is shown.
		infoPage.setVisibility(View.INVISIBLE);
		scrollView.setVisibility(View.INVISIBLE);
		errorImage.setVisibility(View.GONE);
		errorShow.setVisibility(View.GONE);
		mealLayout.removeAllViews();
		Intent intent = getIntent();
		String response = intent.getStringExtra("flowResponse");
		// When the extra is absent, flag defaults to 0; any nonzero value hides the receive
		// button.
		int flag = intent.getIntExtra("flag",0);
		if (flag != 0){
			receiveFlowButton.setVisibility(View.GONE);
		}
		updateUI(response);

	}

	/**
	 * Re-queries usage for the stored number and redraws through updateUI; the result dialog's OK
	 * button calls it after an order. A network error shows the error panel but does not hide
	 * content already drawn.
	 */
	public void doFlowPre() {
		LoadingDialog.showDialog(this);
		FlowQueryReqBean fqBean = new FlowQueryReqBean();
		fqBean.setNum(UserInfoSharedPreferences.getPhoneNumber(context));
		HttpTools.addRequest(this, fqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(FlowPreActivity.this);
				updateUI(response);

			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(FlowPreActivity.this);
				errorImage.setVisibility(View.VISIBLE);
				errorShow.setVisibility(View.VISIBLE);
				errorTextShow
						.setText(getResources().getString(R.string.network_error_prompt));

			}
		});
	}

	/**
	 * Static entry point that queries before launching, so the screen opens only after a reply
	 * that parses as successful. A failed reply toasts the server message and a network error
	 * toasts a fixed text, both on the caller, whose loading dialog is dismissed in both
	 * callbacks.
	 */
	public static void startFlowPreActivity(final Activity context,String phoneNum,final int flag){
		LoadingDialog.showDialog(context);
		FlowQueryReqBean fqBean = new FlowQueryReqBean();
		fqBean.setNum(phoneNum);
		HttpTools.addRequest(context, fqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(context);
				MLog.d("FlowPreActivity",response);
				FlowQueryResBean flowWeb = new FlowQueryResBean(response);
				if (flowWeb.isSuccess()){
					Intent intent = new Intent(context,FlowPreActivity.class);
					intent.putExtra("flowResponse",response);
					intent.putExtra("flag",flag);
					context.startActivity(intent);
				} else {
					MyToast.show(context,flowWeb.getMessage());
				}

			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(context);
				MLog.e("FlowPreActivity",erro.toString());
				MyToast.show(context, "网络连接失败，请稍后重试");
			}
		});
	}

	/**
	 * Builds the transaction dialog once and keeps it in mDialog; later calls do nothing. It is
	 * not cancelable, so it closes only through the cancel button or a successful order or
	 * cancellation.
	 */
	private void generateDialog() {
		if (mDialog == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_flowpre, null);
			mDialog = new Dialog(this);
			// setPadding takes pixel values, not dp.
			view.setPadding(32, 0, 32, 0);
			mDialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mDialog.setContentView(view);
			mDialog.setCancelable(false);
			titleText = (TextView) view.findViewById(R.id.dialog_top_title);
			verificationCodeEt = (EditText) view
					.findViewById(R.id.verification_code_et);
			requestVerifiCodeBtn = (Button) view
					.findViewById(R.id.request_verifi_code_button);
			dialogOkBtn = (Button) view.findViewById(R.id.dialog_ok);
			dialogCancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
			dialogCancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Without this, a queued tick would keep relabelling and disabling the code
					// button after the dialog is reopened.
					handler.removeMessages(1);
					mDialog.cancel();
				}
			});
		}
	}

	/**
	 * A single observer shared by every item view; each item passes its own FlowBagBean when its
	 * button is pressed.
	 */
	private FlowPreItemView.ButtonObserver mButtonObserver = new FlowPreItemView.ButtonObserver() {
		@Override
		public void buttonClick(final FlowBagBean fBean) {
			showFlowTransactDialog(fBean);
		}
	};

	/**
	 * Reconfigures the cached dialog for the given package on every call. It sets the title,
	 * clears the code, and rebinds both button listeners to this fBean, replacing the previous
	 * package's listeners. A getPb() of 1 means order; any other value means cancel.
	 */
	protected void showFlowTransactDialog(final FlowBagBean fBean) {
		if (mDialog == null) {
			generateDialog();
		}

		String flowBagName = getFlowBagName(fBean.getPn());
		String actionText = fBean.getPb() == 1 ? "办理" : "退订";
		titleText.setText(actionText + flowBagName);
		verificationCodeEt.setText("");
		// The pb value is stored as an Integer tag, and attempTransact reads it back to choose
		// between ordering and cancelling.
		verificationCodeEt.setTag(fBean.getPb());
		requestVerifiCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code type sent to the server: pb 1 gives ot 0, and any other pb gives ot 1.
				int type = 1;
				if (fBean.getPb()==1){
					type = 0;
				}
				requestVerificationCode(fBean.getPd(),type);
			}
		});
		dialogOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attempTransact(fBean.getPd());
			}
		});
		// Puts the button back into its enabled blue state, because it may have been left disabled
		// by an earlier countdown.
		requestVerifiCodeBtn.setText("获取验证码");
		requestVerifiCodeBtn.setBackgroundResource(R.drawable.blue_btn_bg);
		requestVerifiCodeBtn.setEnabled(true);
		mDialog.show();
	}

	/**
	 * Returns the text before the first full-width "（", or the whole string if there is none. For
	 * example, "A（B）" gives "A".
	 */
	private String getFlowBagName(String value) {
		int index = value.indexOf("（");
		if (index == -1) {
			index = value.length();
		}

		return value.substring(0, index);
	}

	/**
	 * An empty code only shows a toast. Otherwise a tag of 1 orders the package identified by
	 * code, and any other tag cancels.
	 */
	private void attempTransact(String code) {
		String verificationCode = verificationCodeEt.getText().toString();
		int tag = (Integer) verificationCodeEt.getTag();
		if (TextUtils.isEmpty(verificationCode)) {
			MyToast.show(this, "请输入短信验证码");
		} else if (tag == 1) {
			orderPackage(verificationCode, code);
		} else {
			cancelPackage(verificationCode);
		}
	}

	/**
	 * The cancel request carries only the number and the SMS code, not a package code. On success
	 * it closes the dialog and stops the countdown. Unlike orderPackage, it shows no result dialog
	 * and does not re-query. The parsed message is toasted in either case.
	 */
	private void cancelPackage(String verificationCode) {
		LoadingDialog.showDialog(this);
		FlowUnConDuctReqBean req = new FlowUnConDuctReqBean();
		req.num = UserInfoSharedPreferences.getPhoneNumber(this);
		req.smsc = verificationCode;
		HttpTools.addRequest(context, req, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(FlowPreActivity.this);
				FlowTransactRes res = new FlowTransactRes(response);
				if (res.isSuccess()) {
					mDialog.cancel();
					handler.removeMessages(1);
				}
				MyToast.showLong(context, res.getMessage());
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(FlowPreActivity.this);
				MyToast.show(FlowPreActivity.this, "连接服务器失败！");
			}
		});
	}

	/**
	 * On success the dialog closes, the countdown stops, and a result dialog opens whose OK button
	 * re-queries usage. Inside onResponse, code is the callback parameter, not the package code.
	 */
	private void orderPackage(String verificationCode, String code) {
		LoadingDialog.showDialog(this);
		FlowTransactReq req = new FlowTransactReq();
		req.num = UserInfoSharedPreferences.getPhoneNumber(this);
		req.smsc = verificationCode;
		req.vd = code;
		HttpTools.addRequest(context, req, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(FlowPreActivity.this);
				FlowTransactRes res = new FlowTransactRes(response);
				if (res.isSuccess()) {
					mDialog.cancel();
					handler.removeMessages(1);
					showResultDialog(res);
				}
				MyToast.showLong(context, res.getMessage());
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(FlowPreActivity.this);
				MyToast.show(FlowPreActivity.this, "连接服务器失败！");
			}
		});
	}

	/**
	 * Asks the server to send an SMS code for this package and operation type. A failed reply
	 * toasts the server message, while a network error only dismisses the loading dialog.
	 */
	private void requestVerificationCode(String code, int type) {
		LoadingDialog.showDialog(this);
		ValidateCodeReq req = new ValidateCodeReq();
		req.num = UserInfoSharedPreferences.getPhoneNumber(this);
		req.code = code;
		req.ot = type;
		HttpTools.addRequest(this, req, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(FlowPreActivity.this);
				BaseResponseBean res = new BaseResponseBean(response);
				if (res.isSuccess()) {
					countdown = 60;
					requestVerifiCodeBtn.setEnabled(false);
					// The first tick comes after 1000 ms. Counting from 60, ticks show 59 down to
					// 1, and the 60th tick reaches 0 and re-enables the button.
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					MyToast.show(context, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(FlowPreActivity.this);
			}
		});
	}

	/**
	 * A Handler created with the no-arg constructor uses the looper of the thread that builds the
	 * activity, so ticks run where the views can be touched. Only message 1 is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				countdown--;
				if (countdown > 0) {
					requestVerifiCodeBtn.setText("重新发送(" + countdown + ")");
					requestVerifiCodeBtn.setEnabled(false);
					requestVerifiCodeBtn.setBackgroundResource(R.drawable.gray_btn_bg);
					// Each tick schedules the next one, so a single removeMessages(1) breaks the
					// chain.
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					requestVerifiCodeBtn.setText("获取验证码");
					requestVerifiCodeBtn.setBackgroundResource(R.drawable.blue_btn_bg);
					requestVerifiCodeBtn.setEnabled(true);
				}
				break;
			}
		}
	};

	/**
	 * Builds a new dialog on each successful order and fills paired labels from the response, each
	 * with a unit suffix. Its OK button dismisses it and calls doFlowPre, so the main screen shows
	 * the updated usage.
	 */
	private void showResultDialog(FlowTransactRes response) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.manage_call_back_pwd_dialog, null);
		final Dialog dialog = new Dialog(this);
		view.setPadding(32, 0, 32, 0);
		dialog.show();
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.setContentView(view);
		TextView title = (TextView) view
				.findViewById(R.id.transaction_title_remain);
		TextView flowRemain = (TextView) view
				.findViewById(R.id.transaction_flow_remain);
		TextView flowRemainNow = (TextView) view
				.findViewById(R.id.transaction_flow_now);
		TextView flowPer = (TextView) view.findViewById(R.id.transaction_flow_per);
		TextView flowPerNow = (TextView) view
				.findViewById(R.id.transaction_flow_per_now);
		TextView fee = (TextView) view.findViewById(R.id.transaction_flow_fee);
		TextView feeNow = (TextView) view
				.findViewById(R.id.transaction_flow_fee_now);
		Button ok = (Button) view.findViewById(R.id.transaction_flow_ok);
		title.setText(response.xfe + "元流量包订购成功!");
		flowRemain.setText(response.syo + " MB");
		flowRemainNow.setText(response.syt + " MB");
		flowPer.setText(response.rjo + " MB");
		flowPerNow.setText(response.rjt + " MB");
		fee.setText(response.hfo + " 元");
		feeNow.setText(response.hft + " 元");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doFlowPre();

			}
		});

	}

	/**
	 * No clamping is applied; usage above the total gives a negative remainder.
	 */
	private int getRemaidTraffic(int total, int use) {
		return total - use;

	}

	/**
	 * Example: ft 1024 and fn 300 give remainStr "724MB". The 32dp span covers characters 0 to 3,
	 * leaving the two-character "MB" suffix at normal size. Percent is 300*100/1024 = 29 by
	 * integer division, so the label shows "29%". A total of 0 gives 0, and values above 100 are
	 * capped at 100.
	 */
	private void updateUI(String response) {
		FlowQueryResBean flowWeb = new FlowQueryResBean(response);
		
		if (!flowWeb.isSuccess()) {
			errorImage.setVisibility(View.VISIBLE);
			errorTextShow.setText(flowWeb.getMessage());
		} else {
			infoPage.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			String totalStr = flowWeb.getFt() + "MB";
			String remainStr = getRemaidTraffic(flowWeb.getFt(),
					flowWeb.getFn()) + "MB";
			SpannableString remainSpan = new SpannableString(remainStr);
			remainSpan.setSpan(new AbsoluteSizeSpan(32,true), 0,remainSpan.length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			flowtotaldata.setText(totalStr);
			remainflowdata.setText(remainSpan);
			mCircleProgressBar.setMaxProgress(flowWeb.getFt());
			mCircleProgressBar.setMainProgress(flowWeb.getFn());
			flowprompt.setText(flowWeb.getTc());
			int percent = flowWeb.getFt()==0 ? 0 : flowWeb.getFn()*100/flowWeb.getFt();
			if (percent>100){
				percent = 100;
			}
			mProgress.setText(percent + "%");
			setFlowItemView(flowWeb);
		}
	}

	/**
	 * Clearing first keeps a re-query from adding duplicate items. An empty list leaves the area
	 * blank.
	 */
	private void setFlowItemView(FlowQueryResBean flowWeb) {
		mealLayout.removeAllViews();
		List<FlowBagBean> list = flowWeb.getFlowBean();
		if (list.size() > 0) {
			addFlowPreItemView(list);
		}
	}

	private void addFlowPreItemView(List<FlowBagBean> list) {
		for (FlowBagBean flowBean : list) {
			FlowPreItemView flowItem = new FlowPreItemView(context);
			flowItem.setData(flowBean);
			flowItem.setButtonObserver(mButtonObserver);
			mealLayout.addView(flowItem);
		}
	}

	/**
	 * Removing pending ticks keeps the countdown from running after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1);
	}
}
