/*
 * Android screen that shows a broadband speed-boost account and lets the user start a boost, stop
 * it, or change when it stops, each through an HTTP request. The intent extras are parsed into a
 * BroadStateModel, and setData uses its state code to show either the not-boosted panel or the
 * boost-status panel. Taps open SpeedUpDialog or a confirmation dialog. onClickOk switches to an
 * in-progress look and sends the request. Every response, and the polling timer, reports back
 * through myHandler, so view changes run on the main thread. onCreate must find the views and
 * parse the intent before setData reads the model.
 */
package com.brinetor.mobile.broadband;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.comm.BroadApplySpeedReqBean;
import com.brinetor.mobile.broadband.bean.comm.BroadStateModel;
import com.brinetor.mobile.broadband.bean.comm.BroadStateReqBean;
import com.brinetor.mobile.broadband.bean.comm.BroadStopReqBean;
import com.brinetor.mobile.broadband.ui.SpeedUpDialog;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.ImageAsyncTask;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 宽带提速
 */
public class BroadBandSpeedUpActivityNew extends BaseActivity implements
		View.OnClickListener, SpeedUpDialog.SpeedDialogCallBack {

	/**
	 * Single button whose label and action follow isSpeedUp: it starts a boost when not boosted
	 * and asks to stop when boosted.
	 */
	private Button startOrStopSpeedBtn;
	private UIActionBar mUiActionBar;
	private Context context;
	private ImageView updateTimeImg;
	private TextView totalTimeText;

	private TextView broadBandUserText;
	private TextView speedUpUserText;
	private TextView speedStateText;
	private TextView stopTimeText;
	private ProgressBar speedPb;
	private ImageView speedUpSuccImg;
	private LinearLayout notSpeedUpShowLayout;
	private LinearLayout speedUpStateLayout;
	/**
	 * These three codes form a chain of delayed messages that steps the status text while a
	 * request is in flight.
	 */
	private static final int SPEED_STATE_ONE = 3;
	private static final int SPEED_STATE_TWO = 4;
	private static final int SPEED_STATE_THREE = 5;
	/**
	 * Sent once a state response has replaced myBroadStateModel, so the redraw happens on the main
	 * thread.
	 */
	private static final int SPEED_REFRESH_STATE = 6;
	private static final int APPLY_SPEED_REFRESH = 7;// 申请提速接口失败

	private Handler myHandler;
	/**
	 * Built first from the intent JSON, then replaced by each state response; the UI methods read
	 * remaining hours, maximum hours, end time and speed value from it.
	 */
	private BroadStateModel myBroadStateModel = null;
	private String broadUpUserName;
	private String speedUpUserName;
	/**
	 * Set only by the two update-UI methods; onClick reads it to choose between the stop
	 * confirmation and the duration dialog.
	 */
	private boolean isSpeedUp = false;
	/**
	 * Stays 0 until the first onPause, which lets onResume tell a first load from a return.
	 */
	private long lastPauseTime;
	private static final String TAG = "BroadBandSpeedUpActivityNew";
	private Timer timer;
	private TimerTask task;
	private ImageView ad_img;
	/**
	 * Gates the staged status-text chain; every result handler clears it, so delayed messages
	 * still queued cannot overwrite the final text.
	 */
	private boolean isNeedRefreshLoading = true;
	private String skipUrl;
	private long modelStartTime;
	/**
	 * Seconds of failed polling, raised by 5 per error callback and reset to 0 when polling ends.
	 */
	private int overTimers = 0;
	/**
	 * message.what codes for request results; the START codes also report the outcome of changing
	 * the stop time.
	 */
	private static final int STOP_SPEED_SUCCESS = 1;
	private static final int STOP_SPEED_FAILE = -1;
	private static final int START_SPEED_SUCCESS = 2;
	private static final int START_SPEED_FAILE = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broad_speed_up);
		context = this;
		// Created on the main thread before any request can post to it, so handleMessage always
		// runs where views may be touched.
		myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case STOP_SPEED_FAILE:// 停止提速失败
					LoadingDialog.dismissDialog(BroadBandSpeedUpActivityNew.this);
					MyToast.show(context, msg.obj.toString());
					break;
				case STOP_SPEED_SUCCESS:// 停止提速成功
					LoadingDialog.dismissDialog(BroadBandSpeedUpActivityNew.this);
					updateNotSpeedUpUi();
					break;
				// Ends the staged text, swaps the spinner for the failure icon and re-enables the
				// button so the user can try again; msg.obj carries the toast text.
				case START_SPEED_FAILE:// 开始提速失败
					isNeedRefreshLoading = false;
					String toastStr = msg.obj.toString();
					speedPb.setVisibility(View.GONE);
					speedUpSuccImg.setVisibility(View.VISIBLE);
					speedStateText.setText("提速失败！");
					startOrStopSpeedBtn.setEnabled(true);
					speedUpSuccImg.setImageResource(R.drawable.broadband_speedfail);
					MyToast.show(context, toastStr);
					break;
				case START_SPEED_SUCCESS:// 开始提速成功
					isNeedRefreshLoading = false;
					// Passing false keeps the stop time that supdateSeedUpingUi already wrote from
					// the dialog, because the model has not been refreshed yet.
					updateSpeedUpUi(false);
					break;
				// ONE sets its text at once and queues TWO after 2000 ms, and TWO queues THREE
				// after another 2000 ms, so the text changes at 0, 2 and 4 s unless a result
				// arrives first.
				case SPEED_STATE_ONE:
					if (isNeedRefreshLoading) {
						speedStateText.setText("正在验证提速时间");
						sendEmptyMessageDelayed(SPEED_STATE_TWO, 2000);
					}
					break;
				case SPEED_STATE_TWO:
					if (isNeedRefreshLoading) {
						speedStateText.setText("正在改变提速状态");
						sendEmptyMessageDelayed(SPEED_STATE_THREE, 2000);
					}
					break;
				case SPEED_STATE_THREE:
					if (isNeedRefreshLoading) {
						speedStateText.setText("正在提速中");
					}
					break;
				case SPEED_REFRESH_STATE:// 刷新服务器提速状态
					isNeedRefreshLoading = false;
					setData();
					break;
				case APPLY_SPEED_REFRESH:
					// The apply request failed at the network level, so the outcome is decided by
					// polling the server state.
					refreshSpeedStateWhenSpeed();
					break;
				default:
					break;

				}
			}
		};

		// Views must exist before listeners are attached, and getIntentData must fill
		// myBroadStateModel before setData reads it.
		initComponent();
		setListener();
		getIntentData();
		setData();
	}

	@Override
	protected void onPause() {

		lastPauseTime = System.currentTimeMillis();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (lastPauseTime == 0) {
			// 走到这里说明此时并不是从后台回来，而是第一次进来加载了界面
		} else {
			// Refreshes only after more than 60 s in the background: a 30 s pause sends nothing, a
			// 90 s pause sends a state request.
			if ((System.currentTimeMillis() - lastPauseTime) > (60 * 1000)) {
				refreshSpeedState();
			}

		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The state polling after a failed apply stops with the screen.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 刷新提速状态
	 */
	private void refreshSpeedState() {
		// The state request carries the stored phone number, the "lanid" and "bindUid"
		// preferences, the device model and the OS version; errors are only logged, so the screen
		// keeps its last state.
		BroadStateReqBean brBean = new BroadStateReqBean();
		brBean.setNum(UserInfoSharedPreferences
				.getPhoneNumber(context));
		brBean.setUn(SharedPreferencesUtil.getString(context, "lanid", ""));
		brBean.setUid(SharedPreferencesUtil.getString(context, "bindUid", ""));
		brBean.setMod(MobileInfoUtils.getModel());
		brBean.setOsv(MobileInfoUtils.getSysVersion());
		HttpTools.addRequest(context, brBean,
				new HttpTools.ResponseListener() {

					@Override
					public void onResponse(String response, int code) {
						MLog.e(tag, response);
						myBroadStateModel = new BroadStateModel(response);
						myHandler.sendEmptyMessage(SPEED_REFRESH_STATE);
					}

					@Override
					public void onErrorResponse(VolleyError erro, int code) {
						MLog.e(tag, erro.toString());
					}
				});
	}

	/**
	 * 提速后每5秒刷新一次提速状态，超过90秒视为失败
	 */
	private void refreshSpeedStateWhenSpeed() {

		// The Timer runs the task at once and then every 5 s on its own thread, sending one state
		// request per run. The first response ends polling, and the 90-second limit only counts
		// error callbacks.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// Each error adds 5, so after 19 errors the counter reaches 95 (18 errors give
				// exactly 90, which does not pass the check), and the next run reports failure
				// instead of polling.
				if (overTimers > 90) {
					Message message = new Message();
					message.obj = "提速失败，请稍后重试";
					message.what = START_SPEED_FAILE;
					myHandler.sendMessage(message);
					MLog.d(TAG, "当前提速后刷新状态超过了90秒，停止Timer. overTimers是"
							+ overTimers);
					overTimers = 0;
					// Both references are cancelled and cleared so no further runs fire and
					// onDestroy finds nothing left to cancel.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task.cancel();
						task = null;
					}

				} else {
					BroadStateReqBean brBean = new BroadStateReqBean();
					brBean.setNum(UserInfoSharedPreferences
							.getPhoneNumber(context));
					brBean.setUn(SharedPreferencesUtil.getString(context,
							"lanid", ""));
					brBean.setUid(SharedPreferencesUtil.getString(context,
							"bindUid", ""));
					brBean.setMod(MobileInfoUtils.getModel());
					brBean.setOsv(MobileInfoUtils.getSysVersion());
					HttpTools.addRequest(context, brBean,
							new HttpTools.ResponseListener() {

								@Override
								public void onResponse(String response, int code) {
									MLog.e(tag, response);
									// Any response delivered here, whatever its content, replaces
									// the model, triggers a redraw and stops polling.
									myBroadStateModel = new BroadStateModel(
											response);
									myHandler
											.sendEmptyMessage(SPEED_REFRESH_STATE);

									MLog.d(TAG,
											"当前提速后刷新状态成功，停止Timer. overTimers是"
													+ overTimers);
									overTimers = 0;
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
									if (task != null) {
										task.cancel();
										task = null;
									}

								}

								@Override
								public void onErrorResponse(VolleyError erro,
										int code) {
									MLog.e(tag, erro.toString());
									overTimers += 5;
									MLog.d(TAG,
											"正在刷新状态发现还是没有网络,5秒后继续刷新 overTimes："
													+ overTimers);
								}
							});
				}

			}
		};
		// Delay 0, period 5000 ms.
		timer.schedule(task, 0, 5 * 1000);
	}

	/**
	 * 获取Intent传过来的参数
	 */
	private void getIntentData() {
		Intent mIntent = getIntent();
		String jsonObj = "";
		// Reads the extras "acc" (boost account), "json" (state payload) and "StartTime".
		Bundle bundle = mIntent.getExtras();
		speedUpUserName = bundle.getString("acc");
		jsonObj = bundle.getString("json");
		modelStartTime = bundle.getLong("StartTime");
		JSONObject root;
		try {
			// From the JSON, "un" gives the broadband account, "jurl" the ad link and "ad" the ad
			// image URL; a parse failure is only printed, and these fields stay unset.
			root = new JSONObject(jsonObj);
			broadUpUserName = root.optString("un");
			skipUrl = root.optString("jurl");
			loadAdverImg(root.optString("ad"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The model is built from the same string whether or not the parse above succeeded.
		myBroadStateModel = new BroadStateModel(jsonObj);

	}

	/**
	 * 为UI赋值
	 */
	private void setData() {
		// State code 2 shows the boosted panel, with the stop time taken from the model; code 4
		// shows the not-boosted panel; any other code leaves the views as they are.
		if (myBroadStateModel != null) {

			// 提速中
			if (myBroadStateModel.getBroadStateCode() == 2) {
				updateSpeedUpUi(true);
			}
			// 未提速
			if (myBroadStateModel.getBroadStateCode() == 4) {
				updateNotSpeedUpUi();
			}

		}

	}

	/**
	 * 更新未提速情况下UI
	 */
	private void updateNotSpeedUpUi() {

		notSpeedUpShowLayout.setVisibility(View.VISIBLE);
		speedUpStateLayout.setVisibility(View.GONE);
		startOrStopSpeedBtn.setEnabled(true);
		// The "小时" unit is stripped before converting, so "12小时" shows as 12.
		totalTimeText.setText(StringUtils.String2Int(myBroadStateModel
				.getTotalRemainTime().replace("小时", "")) + "");
		speedUpUserText.setText("提速账号 " + speedUpUserName);
		broadBandUserText.setText("宽带账号 " + broadUpUserName);
		startOrStopSpeedBtn.setText("一键提速");
		// With this false, the next tap on the button opens the duration dialog instead of the
		// stop confirmation.
		isSpeedUp = false;

	}

	/**
	 * 提速情况下更新UI
	 */
	private void updateSpeedUpUi(boolean isSetStopTimeText) {

		// Undoes the in-progress look from supdateSeedUpingUi: the spinner is hidden, the check
		// icon is shown, and the button and pen icon are re-enabled.
		notSpeedUpShowLayout.setVisibility(View.GONE);
		speedUpStateLayout.setVisibility(View.VISIBLE);
		speedPb.setVisibility(View.GONE);
		speedUpSuccImg.setVisibility(View.VISIBLE);
		startOrStopSpeedBtn.setEnabled(true);
		updateTimeImg.setEnabled(true);
		int totalRemainTime = StringUtils.String2Int(myBroadStateModel
				.getTotalRemainTime().replace("小时", ""));
		updateTimeImg.setImageResource(R.drawable.p_speed_pen_bg);
		speedUpSuccImg.setImageResource(R.drawable.right);
		totalTimeText.setText(totalRemainTime + "");
		speedUpUserText.setText("提速账号 " + speedUpUserName);
		broadBandUserText.setText("宽带账号 " + broadUpUserName);
		startOrStopSpeedBtn.setText("停止提速");
		isSpeedUp = true;
		speedStateText.setText("提速成功！");
		// Only callers passing true (load and refresh) take the stop text from the model;
		// isSubscribeSpeed chooses between the scheduled end time and the not-scheduled message.
		if (isSetStopTimeText) {
			if (myBroadStateModel.isSubscribeSpeed()) {
				stopTimeText.setText("将在" + myBroadStateModel.getEndTime()
						+ "停止提速");
			} else {
				stopTimeText.setText("您当前尚未预约停止提速");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oneKeySpeedUpBtn:
			if (isSpeedUp) {
				DBUtil.saveClickLog("2.0.1.6");// 数据分析
				HbDataBaseHelper.incrementCount(context, "2.0.1.6");
				// Type 2 makes the confirmation's OK button call stopSpeedUp.
				showDialog(2, "确认要停止提速");

			} else {

				DBUtil.saveClickLog("2.0.1.4");// 数据分析
				HbDataBaseHelper.incrementCount(context, "2.0.1.4");
				// The boost needs at least one hour available: a value of 0 shows the top-up
				// toast, and 1 or more opens the dialog with code 1, which onClickOk turns into
				// applySpeedUp.
				int maxHours = StringUtils.String2Int(myBroadStateModel
						.getMaxSpeedTime());
				if (maxHours < 1) {
					MyToast.show(context, "提速时间不足1小时，请到PC端进行充值");
				} else {
					SpeedUpDialog speedUpDialog = new SpeedUpDialog(this);
					speedUpDialog.setCode(1);
					speedUpDialog.setCallBack(this);
				}
			}
			break;
		case R.id.ad_img:
			try {
				// Opens the JSON link with a VIEW intent; any exception from parsing or launching
				// is swallowed, so a bad link does nothing.
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(skipUrl));
				startActivity(viewIntent);
			} catch (Exception e) {
			}
			break;
		case R.id.updateTimeImg:
			DBUtil.saveClickLog("2.0.1.5");
			HbDataBaseHelper.incrementCount(context, "2.0.1.5");
			// Changing the stop time also needs at least one remaining hour; code 2 routes
			// onClickOk to updateSpeedTime.
			int totalRemainTime = StringUtils.String2Int(myBroadStateModel
					.getTotalRemainTime().replace("小时", ""));
			if (totalRemainTime < 1) {
				MyToast.show(context, "提速时间不足1小时，无法修改预约停止时间，请到PC端进行充值");
			} else {
				SpeedUpDialog speedUpDialog = new SpeedUpDialog(this);
				speedUpDialog.setCode(2);
				speedUpDialog.setCallBack(this);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 确定提速,dialog回调方法
	 */
	@Override
	public void onClickOk(int speedHours, String endTime, int code) {
		// A network type of 0 only shows a toast, and no request is sent.
		if (GetSystemInfo.getNetWorkType(this) == 0) {
			MyToast.show(context, "网络失败，请稍后重试！");
		} else {

			// The in-progress look goes up first, so the button and pen are disabled while the
			// request runs; the dialog code then picks apply or reschedule.
			supdateSeedUpingUi(endTime);

			if (code == 1) {
				applySpeedUp(speedHours);
			}
			if (code == 2) {
				updateSpeedTime(endTime);
			}

		}
	}

	/**
	 * 修改预约停止提速时间
	 */
	private void updateSpeedTime(String endTime) {
		// One Message is created here and filled in by whichever callback runs; its results reuse
		// the START codes, so success ends in updateSpeedUpUi(false).
		final Message msg = new Message();
		BroadStopReqBean bsBean = new BroadStopReqBean();
		bsBean.setNum(UserInfoSharedPreferences
				.getPhoneNumber(context));
		bsBean.setUid(SharedPreferencesUtil.getString(context,
				"bindUid", ""));
		bsBean.setUn(SharedPreferencesUtil.getString(context, "lanid",
				""));
		bsBean.setMod(MobileInfoUtils.getModel());
		bsBean.setOsv(MobileInfoUtils.getSysVersion());

		try {
			// The dialog's time has no seconds; it is parsed and reformatted with seconds for the
			// request. If parsing fails, the end time stays unset and the request is still sent.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long millionSeconds = sdf.parse(endTime).getTime();
			String endTimeStr = StringUtils.now4Timestamp(
					"yyyy-MM-dd HH:mm:ss", millionSeconds);
			bsBean.setEt(endTimeStr);
			MLog.d(TAG, "修改预约停止时间为" + endTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		HttpTools.addRequest(context, bsBean,
				new HttpTools.ResponseListener() {

					@Override
					public void onResponse(String response, int code) {
						MLog.d(tag, response);
						BaseResponseBean bs = new BaseResponseBean(response);
						if (bs.isSuccess()) {
							msg.what = START_SPEED_SUCCESS;
						} else {
							msg.what = START_SPEED_FAILE;
							// The server's message is preferred, with the fixed text used only
							// when it is empty.
							if (!StringUtils.isEmpty(bs.getMessage())) {
								msg.obj = bs.getMessage();
							} else {
								msg.obj = "修改预约提速时间失败，请稍后重试！";
							}

						}
						myHandler.sendMessage(msg);
					}

					@Override
					public void onErrorResponse(VolleyError erro, int code) {
						MLog.d(tag, erro.toString());
						msg.what = START_SPEED_FAILE;
						msg.obj = "网络加载失败，请稍后重试！";
						myHandler.sendMessage(msg);

					}
				});

	}

	/**
	 * 申请提速接口
	 */
	private void applySpeedUp(int lastHours) {
		BroadApplySpeedReqBean bsBean = new BroadApplySpeedReqBean();
		// The request sends the model's speed value as the bandwidth and the chosen hours as text.
		bsBean.setBand(myBroadStateModel.getSpeedValue() + "");
		bsBean.setNum(UserInfoSharedPreferences
				.getPhoneNumber(context));
		bsBean.setSt(lastHours + "");

		bsBean.setUid(SharedPreferencesUtil.getString(context,
				"bindUid", ""));
		bsBean.setUn(SharedPreferencesUtil.getString(context, "lanid",
				""));
		bsBean.setMod(MobileInfoUtils.getModel());
		bsBean.setOsv(MobileInfoUtils.getSysVersion());
		final Message message = new Message();
		HttpTools.addRequest(context, bsBean,
				new HttpTools.ResponseListener() {

					@Override
					public void onResponse(String response, int code) {
						MLog.d(tag, response);
						BaseResponseBean bean = new BaseResponseBean(response);

						// A server rejection is reported at once, while a transport error is
						// passed to refreshSpeedStateWhenSpeed, which decides from the next state
						// response or the 90 s limit.
						if (bean.isSuccess()) {
							myHandler.sendEmptyMessage(START_SPEED_SUCCESS);
						} else {
							if (!StringUtils.isEmpty(bean.getMessage())) {
								message.obj = bean.getMessage();
								message.what = START_SPEED_FAILE;
								myHandler.sendMessage(message);
							} else {
								message.obj = "宽带提速失败，请稍后重试！";
								message.what = START_SPEED_FAILE;
								myHandler.sendMessage(message);
							}

						}
					}

					@Override
					public void onErrorResponse(VolleyError erro, int code) {
						MLog.d(tag, erro.toString());
						// 请求失败时轮询刷新提速状态
						myHandler.sendEmptyMessage(APPLY_SPEED_REFRESH);
					}
				});
	}

	/**
	 * 提速过程中
	 */
	private void supdateSeedUpingUi(String endTime) {
		// Shows the in-progress state: spinner on, button and pen disabled, and the stop time from
		// the dialog. It then re-arms isNeedRefreshLoading and starts the staged text chain.
		notSpeedUpShowLayout.setVisibility(View.GONE);
		speedUpStateLayout.setVisibility(View.VISIBLE);
		speedPb.setVisibility(View.VISIBLE);
		speedUpSuccImg.setVisibility(View.GONE);
		startOrStopSpeedBtn.setEnabled(false);
		updateTimeImg.setEnabled(false);
		updateTimeImg.setImageResource(R.drawable.broadband_garypen);
		stopTimeText.setText("将在" + endTime + "停止提速");
		isNeedRefreshLoading = true;
		myHandler.sendEmptyMessage(SPEED_STATE_ONE);

	}

	/**
	 * 根据type,停止提速,切换账号
	 */
	private void showDialog(final int type, String contentStr) {

		// Nothing is shown once the activity is finishing. Type 1 opens BroadBandLoginActivity for
		// another account and closes this screen; type 2 stops the boost.
		if (!this.isFinishing()) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.notice_confirm_dialog, null);
			final AlertDialog mDialog = new AlertDialog.Builder(context)
					.create();
			view.setPadding(32, 0, 32, 0);
			// The inflated layout is set as the window content after show(), on a transparent
			// background (color 0x00).
			mDialog.show();
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00));
			mDialog.getWindow().setContentView(view);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			final Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
			final Button ok = (Button) view.findViewById(R.id.dialog_ok);
			final TextView content = (TextView) view
					.findViewById(R.id.dialog_content);

			content.setText(contentStr);
			// 点击取消
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == 2) {
						DBUtil.saveClickLog("2.0.1.6.2");
						HbDataBaseHelper.incrementCount(context, "2.0.1.6.2");
					}
					mDialog.dismiss();

				}
			});
			// 点击确定
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (type == 1) {
						Intent intent = new Intent(BroadBandSpeedUpActivityNew.this,
								BroadBandLoginActivity.class);
						intent.putExtra("otherAcc", true);
						intent.putExtra("modelStartTime", modelStartTime);
						startActivity(intent);
						finish();
					}
					if (type == 2) {
						DBUtil.saveClickLog("2.0.1.6.1");
						HbDataBaseHelper.incrementCount(context, "2.0.1.6.1");
						mDialog.dismiss();
						LoadingDialog
								.showDialog(BroadBandSpeedUpActivityNew.this);
						// stopSpeedUp runs on a separate thread; its result returns through
						// myHandler, which dismisses the loading dialog on the main thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								stopSpeedUp();
							}
						}).start();
					}

				}
			});

		}
	}

	/**
	 * 停止提速
	 */
	private void stopSpeedUp() {
		final Message msg = new Message();
		BroadStopReqBean bsBean = new BroadStopReqBean();
		bsBean.setNum(UserInfoSharedPreferences
				.getPhoneNumber(context));
		bsBean.setUid(SharedPreferencesUtil.getString(context,
				"bindUid", ""));
		bsBean.setUn(SharedPreferencesUtil.getString(context, "lanid",
				""));
		bsBean.setMod(MobileInfoUtils.getModel());
		bsBean.setOsv(MobileInfoUtils.getSysVersion());
		// Uses the same request type as updateSpeedTime, but with end time "-1" instead of a
		// formatted time.
		bsBean.setEt("-1");

		HttpTools.addRequest(context, bsBean,
				new HttpTools.ResponseListener() {

					@Override
					public void onResponse(String response, int code) {
						MLog.d(tag, response);
						BaseResponseBean bean = new BaseResponseBean(response);
						if (bean.isSuccess()) {
							// Success leads to updateNotSpeedUpUi, which redraws from the current
							// model without asking the server again.
							msg.what = STOP_SPEED_SUCCESS;
						} else {
							msg.what = STOP_SPEED_FAILE;
							if (!StringUtils.isEmpty(bean.getMessage())) {
								msg.obj = bean.getMessage();
							} else {
								msg.obj = "停止提速失败，请稍后重试！";
							}
						}
						myHandler.sendMessage(msg);
					}

					@Override
					public void onErrorResponse(VolleyError erro, int code) {
						MLog.d(tag, erro.toString());
						msg.what = STOP_SPEED_FAILE;
						msg.obj = "网络加载失败，请稍后重试！";
						myHandler.sendMessage(msg);

					}
				});
	}

	private void setListener() {
		// All three views share this activity's onClick, which tells them apart by view id.
		ad_img.setOnClickListener(this);
		startOrStopSpeedBtn.setOnClickListener(this);
		updateTimeImg.setOnClickListener(this);
	}

	private void initComponent() {
		mUiActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_speed_broadband);
		mUiActionBar.setTitle("宽带提速");
		mUiActionBar.setOnLeftBtnToBack(context, true);
		// The right action opens the help page under Configs.SERVER_URL in WebViewActivity.
		mUiActionBar.addRightAction(new UIActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.broad_band_description;
			}

			@Override
			public void performAction(View view) {
				Intent mIntent = new Intent(BroadBandSpeedUpActivityNew.this,
						WebViewActivity.class);
				mIntent.putExtra("url",
						Configs.SERVER_URL + "/html/help/broadband.html");
				startActivity(mIntent);
			}
		});

		startOrStopSpeedBtn = (Button) findViewById(R.id.oneKeySpeedUpBtn);
		updateTimeImg = (ImageView) findViewById(R.id.updateTimeImg);
		totalTimeText = (TextView) findViewById(R.id.totalSpeedTime);
		broadBandUserText = (TextView) findViewById(R.id.broadBandUserName);
		speedUpUserText = (TextView) findViewById(R.id.speedUpUserName);
		speedStateText = (TextView) findViewById(R.id.speedUpStateText);
		stopTimeText = (TextView) findViewById(R.id.stopTimeText);
		speedPb = (ProgressBar) findViewById(R.id.speedUpProgressBar);
		speedUpSuccImg = (ImageView) findViewById(R.id.speedUpSuccImg);
		ad_img = (ImageView) findViewById(R.id.ad_img);
		notSpeedUpShowLayout = (LinearLayout) findViewById(R.id.notSpeedUpLayout);
		speedUpStateLayout = (LinearLayout) findViewById(R.id.speedUpStateLayout);

	}

	private void loadAdverImg(String url) {
		// With an empty URL nothing is loaded. A null bitmap is ignored, and a loaded one is
		// posted to myHandler so the view is set on the main thread and made visible.
		if (!StringUtils.isEmpty(url)) {
			ImageAsyncTask async = new ImageAsyncTask(
					new ImageAsyncTask.ImageAsyncTaskInterface() {

						@Override
						public void notifyMessage(final Bitmap result) {
							if (result != null) {
								myHandler.post(new Runnable() {
									@Override
									public void run() {
										ad_img.setImageBitmap(result);
										ad_img.setVisibility(View.VISIBLE);
									}
								});
							}
						}
					});
			async.execute(url);
		}
	}

}
