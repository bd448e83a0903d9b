/*
 * Shows the user's phone plan and bill in two sections and lets the user switch the bill section
 * to a chosen month. The static startMyMealActivity is the entry point. It sends the meal request
 * and the bill balance request together and stores each reply in a static field. requestCounter
 * counts finished requests, and once both replies arrive jumpMyMealPage opens this activity with
 * the two JSON strings as "meal" and "bill" extras. initData parses those extras to fill the plan
 * totals, the four expandable sub-item lists and the bill rows. Later month choices replace
 * mBillResponse and redraw only the bill section.
 */
package com.brinetor.mobile.meal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.meal.bean.comm.BillBalanceReqBean;
import com.brinetor.mobile.meal.bean.comm.BillBalanceResBean;
import com.brinetor.mobile.meal.bean.comm.BillRequestBean;
import com.brinetor.mobile.meal.bean.comm.BillResBean;
import com.brinetor.mobile.meal.bean.comm.MealItemBean;
import com.brinetor.mobile.meal.bean.comm.MealRequestBean;
import com.brinetor.mobile.meal.bean.comm.MealResBean;
import com.brinetor.mobile.utils.KeyUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.view.BillItemView;
import com.brinetor.mobile.view.BillSelectMonthDialog;
import com.brinetor.mobile.view.MealListItemView;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.List;

@ContentViewById(R.layout.activity_meal)
public class MyMealActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = MyMealActivity.class.getSimpleName();
	/**
	 * Counts finished requests, successes and errors alike, of the pair started by
	 * startMyMealActivity. Both request callbacks share it, and only a success callback that
	 * raises it to 2 calls jumpMyMealPage.
	 */
	private static volatile int requestCounter=0;
	/**
	 * 套餐信息的json数据
	 */
	private static String mealResponse=null;
	/**
	 * 账单余额信息的json数据
	 */
	private static String billResponse=null;
	/**
	 * Meal JSON taken from the "meal" extra. It is parsed again wherever it is needed and is
	 * forwarded unchanged to MyMealDescActivity as "result".
	 */
	private String mMealResponse;
	/**
	 * Bill JSON. It starts as the balance reply from the "bill" extra and is overwritten by
	 * whichever request the month dialog sent last, so only the update method paired with that
	 * request should parse it.
	 */
	private String mBillResponse;
	@ViewById(R.id.ui_actionbar_meal)
	private UIActionBar mUiActionBar;
	@ViewById(R.id.meal_desc_layout)
	private RelativeLayout mMealDescLayout;
	@ViewById(R.id.meal_user_desc)
	private TextView mUserDescText;
	@ViewById(R.id.meal_user_remain)
	private TextView mUserRemainText;
	@ViewById(R.id.meal_total_flow)
	private TextView mTotalFlowText;
	@ViewById(R.id.meal_flowed_mb)
	private TextView mRemainFlowText;
	@ViewById(R.id.meal_totalcall_min)
	private TextView mTotalCallText;
	@ViewById(R.id.meal_called_min)
	private TextView mRemainCallText;
	@ViewById(R.id.meal_total_sms)
	private TextView mTotalSmsText;
	@ViewById(R.id.meal_smsed)
	private TextView mRemainSmsText;
	@ViewById(R.id.meal_total_mms)
	private TextView mTotalMmsText;
	@ViewById(R.id.meal_mmsed)
	private TextView mRemainMmsText;
	@ViewById(R.id.bill_month)
	private TextView mBillMonthText;
	@ViewById(R.id.bill_select_month)
	private RelativeLayout mBillMonthSelectLayer;
	@ViewById(R.id.bill_content_layout)
	private LinearLayout mBillContentLayout;
	/**
	 * Built anew on each tap of the month selector; its listener dismisses it after handling the
	 * chosen month.
	 */
	BillSelectMonthDialog mMonthDialog;
	private String phoneNum;

	/**
	 * Rows 1 to 4 are tappable headers for call, flow, SMS and MMS. Each arrow shows whether its
	 * inner container of MealListItemView rows is expanded.
	 */
	@ViewById(R.id.r1)
	private LinearLayout r1;
	@ViewById(R.id.call_arrow)
	private ImageView arrow1;
	@ViewById(R.id.r1_inner)
	private LinearLayout contain1;
	
	@ViewById(R.id.r2)
	private LinearLayout r2;
	@ViewById(R.id.flow_arrow)
	private ImageView arrow2;
	@ViewById(R.id.r2_inner)
	private LinearLayout contain2;
	
	@ViewById(R.id.r3)
	private LinearLayout r3;
	@ViewById(R.id.sms_arrow)
	private ImageView arrow3;
	@ViewById(R.id.r3_inner)
	private LinearLayout contain3;
	
	@ViewById(R.id.r4)
	private LinearLayout r4;
	@ViewById(R.id.sms_arrow2)
	private ImageView arrow4;
	@ViewById(R.id.r4_inner)
	private LinearLayout contain4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	  SingletonData.getInstance().mealFlag=true;
	}
	@Override
	public void initComponents() {
		mUiActionBar.setTitle("我的套餐");
		mUiActionBar.setOnLeftBtnToBack(this, true);
	}

	@Override
	public void addListener() {
		mMealDescLayout.setOnClickListener(this);
		mBillMonthSelectLayer.setOnClickListener(this);
		r1.setOnClickListener(this);
		r2.setOnClickListener(this);
		r3.setOnClickListener(this);
		r4.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		mMealResponse = intent.getStringExtra("meal");
		mBillResponse = intent.getStringExtra("bill");
		// phoneNum must be read before updateMealUi, which uses it as the greeting name when the
		// reply has no user name.
		phoneNum = new UserInfoSharedPreferences(this).getPhoneNumber();
		updateMealUi();
		updateBillBalanceUi();
	}

	/**
	 * 显示套餐模块UI
	 */
	private void updateMealUi() {
		String name;
		// If the reply reports failure, only a toast is shown and every plan view keeps its layout
		// default.
		MealResBean resBean = new MealResBean(mMealResponse);
		if (!resBean.isSuccess()) {
			MyToast.show(this, resBean.getMessage());
			return;
		} else {
			if (StringUtils.isEmpty(resBean.getUserName())) {
				name = phoneNum;
			} else {
				name = resBean.getUserName();
			}
			String payType = "";
			// Pay type 1 gives the prepaid label and 2 gives the postpaid label; any other value
			// leaves the greeting without a pay-type word.
			if (resBean.getPayType() == 1) {
				payType = "先付费";
			} else if (resBean.getPayType() == 2) {
				payType = "后付费";
			}
			String money = StringUtils.formatNumber(resBean.getPu());
			mUserDescText.setText("尊敬的" + payType + "用户(" + name + ")，您好！");
			mUserRemainText.setText("余额：" + money + "元");
			// 填入具体套餐数目信息
			setRemainCallText(resBean.getCalledMin(), resBean.getTotalCallMin());
			setRemainFlowText(resBean.getFlowedMb(), resBean.getTotalFlowMb());
			setRemainSmsText(resBean.getSmsedNum(), resBean.getTotalSmsNum());
			setRemainMmsText(resBean.getMmsedNum(), resBean.getTotalMMSNum());
			
			// 设置流量、语音、彩信、短信动态详情
			if (resBean.getTotalCallMin() != 0) {// 语音
				List<MealItemBean> calList = resBean.getCall_Item_List();
				// 如果有下属产品
				if (calList.size() > 0) {
					// 有下属套餐，显示下拉小箭头
					arrow1.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < calList.size(); i++) {
					MealItemBean bean = calList.get(i);
					// For an item with name A, now 30 and total 100, this gives the label "A:30分"
					// and the right-hand values "100" and "总分钟". Negative counts print as "0"
					// through convertString.
					name = bean.getNa() + ":" + convertString(bean.getNow()) + "分";
					MealListItemView itemView = new MealListItemView(this, name, convertString(bean.getTol()), "总分钟");
					contain1.addView(itemView);
				}
			}
			

			if (resBean.getTotalFlowMb() != 0) {// 流量
				List<MealItemBean> flowList = resBean.getFlow_Item_List();
				// 如果有下属产品
				if (flowList.size() > 0) {
					// 有下属套餐，显示下拉小箭头
					arrow2.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < flowList.size(); i++) {
					MealItemBean bean = flowList.get(i);
					name = bean.getNa() + ":" + convertString(bean.getNow()) + "MB";
					MealListItemView itemView = new MealListItemView(this, name, convertString(bean.getTol()), "总流量");
					contain2.addView(itemView);
				}
			}
			
			if (resBean.getTotalSmsNum() != 0) {// 短信
				List<MealItemBean> flowList = resBean.getSms_Item_List();
				// 如果有下属产品
				if (flowList.size() > 0) {
					// 有下属套餐，显示下拉小箭头
					arrow3.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < flowList.size(); i++) {
					MealItemBean bean = flowList.get(i);
					name = bean.getNa() + ":" + convertString(bean.getNow()) + "条";
					MealListItemView itemView = new MealListItemView(this, name, convertString(bean.getTol()), "总条数");
					contain3.addView(itemView);
				}
			}
			
			if (resBean.getTotalMMSNum() != 0) {// 彩信
				List<MealItemBean> mssList = resBean.getMss_Item_List();
				if (mssList.size() > 0) {
					// 有下属套餐，显示下拉小箭头
					arrow4.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < mssList.size(); i++) {
					MealItemBean bean = mssList.get(i);
					name = bean.getNa() + ":" + convertString(bean.getNow()) + "条";
					MealListItemView itemView = new MealListItemView(this, name, convertString(bean.getTol()), "总条数");
					contain4.addView(itemView);
				}
			}
		}

	}
	/**
	 * 如果i<=0 则转成String 0
	 */
	private String convertString(int i) {
		// Clamps negatives to zero for display: -5 gives "0", 0 gives "0", 42 gives "42".
		return i<=0?"0":i+"";
	}
	
	/**
	 * A remaining value of -1 marks the amount as unavailable, so both the remaining text and the
	 * total show a dash placeholder. Otherwise remain 120 and total 500 give "剩余通话：120分钟" and
	 * "500". The flow, SMS and MMS setters below follow the same rule with their own units.
	 */
	private void setRemainCallText(int remain, int total) {
		if (remain == -1) {
			mRemainCallText.setText("剩余通话：");
			SpannableString spStr = new SpannableString("— —");
			mRemainCallText.append(spStr);

			mTotalCallText.setText(spStr);
		} else {
			mRemainCallText.setText("剩余通话：" + remain + "分钟");
			mTotalCallText.setText(total + "");
		}
	}

	private void setRemainFlowText(int remain, int total) {
		if (remain == -1) {
			mRemainFlowText.setText("剩余流量：");
			SpannableString spStr = new SpannableString("— —");
			mRemainFlowText.append(spStr);

			mTotalFlowText.setText(spStr);
		} else {
			mRemainFlowText.setText("剩余流量：" + remain + "MB");
			mTotalFlowText.setText(total + "");
		}
	}

	private void setRemainSmsText(int remain, int total) {
		if (remain == -1) {
			mRemainSmsText.setText("剩余短信：");
			SpannableString spStr = new SpannableString("— —");
			mRemainSmsText.append(spStr);

			mTotalSmsText.setText(spStr);
		} else {
			mRemainSmsText.setText("剩余短信：" + remain + "条");
			mTotalSmsText.setText(total + "");
		}
	}

	private void setRemainMmsText(int remain, int total) {
		if (remain == -1) {
			mRemainMmsText.setText("剩余彩信：");
			SpannableString spStr = new SpannableString("— —");
			mRemainMmsText.append(spStr);

			mTotalMmsText.setText(spStr);
		} else {
			mRemainMmsText.setText("剩余彩信：" + remain + "条");
			mTotalMmsText.setText(total + "");
		}
	}

	/**
	 * 显示账单余额模块UI
	 */
	private void updateBillBalanceUi() {
		// The bill-date row uses the server time stored under SYS_TIME, or the device clock when
		// none is stored, formatted as year and month. removeAllViews runs first so that a refresh
		// from addBalanceInfo replaces the three rows instead of stacking them.
		BillBalanceResBean resBean = new BillBalanceResBean(mBillResponse);
		if (!resBean.isSuccess()) {
			MyToast.show(this, resBean.getMessage());
			return;
		} else {

			String tempMonth = StringUtils.convertDate(SharedPreferencesUtil.getLong(this, KeyUtils.SYS_TIME, System.currentTimeMillis()), "yyyy年MM月");
			mBillMonthText.setText("(本月)");

			mBillContentLayout.removeAllViews();
			mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_date, "账单日期", tempMonth));
			mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_total, resBean.getRtName(), resBean.getRt()));
			mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_money, resBean.getOverName(), resBean.getOver()));
		}
	}

	/**
	 * 更新账单
	 */
	private void updateBillUi(String month) {
		// month arrives in yyyyMM form, as the dialog listener converts it. The reply must be a
		// monthly bill, which addBillInfo ensures by storing it just before this call.
		BillResBean resBean = new BillResBean(mBillResponse);
		if (!resBean.isSuccess()) {
			MyToast.show(this, resBean.getMessage());
			return;
		}
		List<BillResBean.BillInfoBean> list = resBean.getList();

		String monthStr = StringUtils.convertDate(month, "yyyyMM", "yyyy年MM月");

		mBillMonthText.setText("(" + monthStr + ")");
		
		// The current month is formatted the same way as the argument. When they match, the label
		// set above is replaced by "(本月)".
		String tempMonth = StringUtils.convertDate(SharedPreferencesUtil.getLong(this, KeyUtils.SYS_TIME, System.currentTimeMillis()), "yyyyMM");
		
		// （注：当前月份显示为 “本月” 例如“（本月）”）
		if(tempMonth.equals(month)){
			mBillMonthText.setText("(本月)");
		}
		

		mBillContentLayout.removeAllViews();
		mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_date, "账单日期", monthStr));
		for (int i = 0; i < list.size(); i++) {
			BillResBean.BillInfoBean bean = list.get(i);
			// A row whose in value is 0 is drawn with the total icon and every other row with the
			// money icon. Rows keep the order of the reply's list.
			if (bean.getIn() == 0) {// 0为总计
				mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_total, bean.getFn(), bean.getOb()));
			} else {
				mBillContentLayout.addView( new BillItemView(this, R.drawable.meal_bill_money, bean.getFn(), bean.getOb()));
			}
		}
	}

	@Override
	protected void onResume() {
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.meal_desc_layout:
			DBUtil.saveClickLog("1.3.1");
			HbDataBaseHelper.incrementCount(this, "1.3.1");
			intent = new Intent(this, MyMealDescActivity.class);
			intent.putExtra("result", mMealResponse);
			startActivity(intent);
			break;
		case R.id.r1:
			// Visibility is flipped first, so the arrow check reads the new state: an expanded
			// container shows meal_up and a collapsed one shows meal_below. The other three cases
			// work the same way.
			contain1.setVisibility(contain1.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			arrow1.setImageResource((contain1.getVisibility()==View.VISIBLE?R.drawable.meal_up:R.drawable.meal_below));
			break;
		case R.id.r2:
			contain2.setVisibility(contain2.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			arrow2.setImageResource((contain2.getVisibility()==View.VISIBLE?R.drawable.meal_up:R.drawable.meal_below));
			break;
		case R.id.r3:
			contain3.setVisibility(contain3.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			arrow3.setImageResource((contain3.getVisibility()==View.VISIBLE?R.drawable.meal_up:R.drawable.meal_below));
			break;
		case R.id.r4:
			contain4.setVisibility(contain4.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			arrow4.setImageResource((contain4.getVisibility()==View.VISIBLE?R.drawable.meal_up:R.drawable.meal_below));
			break;
		case R.id.bill_select_month:
			DBUtil.saveClickLog("");
			HbDataBaseHelper.incrementCount(this, "");
			// The dialog receives the current month label text. Choosing "本月" reloads the balance;
			// any other label is converted from yyyy年MM月 to yyyyMM and requests that month's bill.
			mMonthDialog = new BillSelectMonthDialog(this, new BillSelectMonthDialog.OnMonthSelectListener() {

				@Override
				public void onMonthSelect(String month) {
					if (month.equals("本月")) {
						addBalanceInfo();
					} else {
						String selectMonth = StringUtils.convertDate(month, "yyyy年MM月", "yyyyMM");
						addBillInfo(selectMonth);
					}
					mMonthDialog.dismiss();
				}
			}, mBillMonthText.getText().toString());
			break;

		}
	}

	/**
	 * 增加账单余额
	 */
	private void addBalanceInfo() {
		// The loading dialog is dismissed in both callbacks. On error the bill section is left as
		// it was.
		LoadingDialog.showDialog(this);
		BillBalanceReqBean blBean = new BillBalanceReqBean();
		blBean.setNum(new UserInfoSharedPreferences(this).getPhoneNumber());
		HttpTools.addRequest(this, blBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int type) {
				LoadingDialog.dismissDialog(MyMealActivity.this);
				MLog.d(tag, response);
				mBillResponse = response;
				updateBillBalanceUi();
			}

			@Override
			public void onErrorResponse(VolleyError erro, int type) {
				LoadingDialog.dismissDialog(MyMealActivity.this);
				MLog.e(tag, erro.toString());
			}

		});
	}

	/**
	 * 增加账单
	 */
	private void addBillInfo(final String month) {
		// month is final so the callback redraws the bill for the same month that was requested.
		LoadingDialog.showDialog(this);
		BillRequestBean billBean = new BillRequestBean();
		billBean.setNum(new UserInfoSharedPreferences(this).getPhoneNumber());
		billBean.setTime(month);
		HttpTools.addRequest(this, billBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int type) {
				LoadingDialog.dismissDialog(MyMealActivity.this);
				MLog.d(tag, response);
				mBillResponse = response;
				updateBillUi(month);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int type) {
				LoadingDialog.dismissDialog(MyMealActivity.this);
				MLog.e(tag, erro.toString());
			}

		});
	}
	
	/**
	 * 请求套餐与账单余额信息后进入我的套餐页面
	 */
	public static void startMyMealActivity(final Activity context,String phoneNum){
		// The counter and both static replies are cleared before the new pair starts, so results
		// from an earlier pair are not counted.
		LoadingDialog.showDialog(context);
		requestCounter=0;
		mealResponse=null;
		billResponse=null;
		requestMeal(context, phoneNum);
		requestBill(context, phoneNum);
	}
	
	private static void requestMeal(final Activity context,String phoneNum){
		MealRequestBean mealRb = new MealRequestBean();
		mealRb.setNum(phoneNum);
		HttpTools.addRequest(context, mealRb, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int type) {
				MLog.d(TAG, response);
				mealResponse=response;
				requestCounter++;
				if(requestCounter==2){
					jumpMyMealPage(context);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int type) {
				// When this is the first request to finish (the counter is below 2 after the
				// increment), a fresh BillBalanceReqBean is built only to get its request tag for
				// cancelWithTag. A failure toast follows in every case.
				LoadingDialog.dismissDialog(context);
				requestCounter++;
				if(requestCounter<2){
					BillBalanceReqBean reqBean = new BillBalanceReqBean();
					String requestTag = reqBean.getRequestTag();
					HttpTools.cancelWithTag(requestTag);
				}
				MyToast.show(context, "网络连接失败，请稍后重试");
				MLog.e(TAG, erro.toString());
			}

		});
	}
	
	private static void requestBill(final Activity context,String phoneNum){
		BillBalanceReqBean blBean = new BillBalanceReqBean();
		blBean.setNum(phoneNum);
		HttpTools.addRequest(context, blBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int type) {
				MLog.d(TAG, response);
				billResponse=response;
				requestCounter++;
				if(requestCounter==2){
					jumpMyMealPage(context);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int type) {
				// Mirrors the meal error path: as first finisher it cancels by the tag taken from
				// a fresh MealRequestBean.
				LoadingDialog.dismissDialog(context);
				requestCounter++;
				if(requestCounter<2){
					MealRequestBean reqBean = new MealRequestBean();
					String requestTag = reqBean.getRequestTag();
					HttpTools.cancelWithTag(requestTag);
				}
				MyToast.show(context, "网络连接失败，请稍后重试");
				MLog.e(TAG, erro.toString());
			}

		});
	}
	
	private static void jumpMyMealPage(final Activity context){
		// The bill reply is checked before the meal reply, and only the first failure's message is
		// toasted. When both succeed, the click is logged under jumpMenuId, or "1.3" when that is
		// empty, and the activity starts with both raw replies as extras.
		LoadingDialog.dismissDialog(context);
		
		BillBalanceResBean billBean = new BillBalanceResBean(billResponse);
		MealResBean mealBean = new MealResBean(mealResponse);
		if(!billBean.isSuccess()){
			MyToast.show(context, billBean.getMessage());
		}else if(!mealBean.isSuccess()){
			MyToast.show(context, mealBean.getMessage());
		}else if(!mealBean.isSuccess()){
			MyToast.show(context, mealBean.getMessage());
		}else{
			// 保存点击记录
			String menuId = SingletonData.getInstance().jumpMenuId;
			if (!TextUtils.isEmpty(menuId)) {
				DBUtil.saveClickLog(menuId);
			} else {
				DBUtil.saveClickLog("1.3");// 我的套餐id
			}
		
			Intent intent = new Intent(context, MyMealActivity.class);
			intent.putExtra("meal", mealResponse);
			intent.putExtra("bill", billResponse);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
