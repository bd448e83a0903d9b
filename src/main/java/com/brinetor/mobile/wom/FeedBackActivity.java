/*
 * Lets a user send feedback text, plus a contact when not logged in; logged-in users also see
 * their earlier feedback and replies. initData picks the mode from the stored login state. The
 * send button runs attempSend, which checks the text and calls sendInfo. sendInfo posts a
 * FeedbackReqBean that carries device details from getOthermsg. The server's msg is shown as a
 * toast, and the screen closes only when success is true.
 */
package com.brinetor.mobile.wom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.FeedbackReqBean;
import com.brinetor.mobile.wom.feedback.adapter.InteractionMsgAdapter;
import com.brinetor.mobile.wom.feedback.bean.FeedbackListResBean;
import com.brinetor.mobile.wom.feedback.bean.OpinionInfoPage;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import org.json.JSONException;
import org.json.JSONObject;

@ContentViewById(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity {
	
	private static final String TAG = FeedBackActivity.class.getSimpleName();
	@ViewById(R.id.ui_actionbar)
	UIActionBar mUIActionBar;
	@ViewById(R.id.feed_edit)
	private EditText feedbackEt;
	@ViewById(R.id.contact_edit)
	private EditText contactEt;
	@ViewById(R.id.textshow2)
	private TextView contactTv;
	@ViewById(R.id.send_message)
	private Button mSendBtn;
	@ViewById(R.id.msg_list)
	private ListView msgListView;
	/**
	 * attempSend captures both fields here, and sendInfo reads them afterwards.
	 */
	private String content;
	private String contact;
	private UserInfoSharedPreferences userInfoShared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initComponents() {
		super.initComponents();
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("意见反馈");
	}

	public void initData() {
		super.initData();
		userInfoShared = new UserInfoSharedPreferences(this);
		// Logged-in users have the contact field and label hidden, and their earlier feedback is
		// loaded instead.
		if (userInfoShared.isLogin()) {

			contactEt.setVisibility(View.GONE);
			contactTv.setVisibility(View.GONE);

			loadOpinionInfo();
		}
		
	}

	public void addListener() {
		super.addListener();
		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This count is made on every tap, before validation, so empty submissions are
				// counted too.
				HbDataBaseHelper.incrementCount(FeedBackActivity.this, "1.1.1.4.1");
				attempSend();

			}
		});
		

	}

	private void attempSend() {

		content = feedbackEt.getText().toString();
		contact = contactEt.getText().toString();

		boolean cancel = false;
		View focusView = null;
		String message = null;
		// Only the feedback text is required; an empty contact is allowed.
		if (StringUtils.isEmpty(content)) {
			message = "请输入反馈意见";
			focusView = feedbackEt;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
			MyToast.show(this, message, Toast.LENGTH_SHORT);
		} else{
			sendInfo();
		}
	}

	private void sendInfo() {
		LoadingDialog.showDialog(this);
		FeedbackReqBean request=new FeedbackReqBean();
		// An empty contact falls back to the phone number held in UserInfoSharedPreferences; a
		// typed contact is sent as it is.
		request.setPhoneNum(TextUtils.isEmpty(contact)?userInfoShared.getPhoneNumber():contact);
		request.setType("");
		request.setTitle("");
		request.setContent(content);
		request.setOtherMessage(getOthermsg());
		HttpTools.addRequest(this, request, new HttpTools.ResponseListener(){

			@Override
			public void onResponse(String respone,
					int optType) {
				LoadingDialog.dismissDialog(FeedBackActivity.this);
				MLog.d(TAG, respone);
				// An empty response only dismisses the dialog without a toast; a response that is
				// not JSON shows a failure toast and keeps the screen open.
				if(!TextUtils.isEmpty(respone)){
					try {
						JSONObject json = new JSONObject(respone);
						MyToast.show(FeedBackActivity.this, json.optString("msg"));
						if(json.optBoolean("success")){
							finish();
							
							// This log is written only after a successful send, while the count in
							// addListener happens on every tap.
							DBUtil.saveClickLog("1.1.1.4.1");
						}
					} catch (JSONException e) {
						MLog.e(TAG, e.getLocalizedMessage(), e);
						MyToast.show(FeedBackActivity.this, "请求失败");
					}
				}
				
			}

			@Override
			public void onErrorResponse(VolleyError error, int optType) {
				LoadingDialog.dismissDialog(FeedBackActivity.this);
				// Connection errors show a fixed message and leave the screen open, so the text is
				// kept for another try.
				MyToast.show(FeedBackActivity.this, "连接服务器失败！");
			}
			
		} );

	}

	// 意见反馈及回复记录
	private void loadOpinionInfo() {
		OpinionInfoPage request = new OpinionInfoPage();
		request.setPhoneNum(userInfoShared.getPhoneNumber());
		// Only the first page of history is requested.
		request.setPn(1);
		HttpTools.addRequest(this, request, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String respone, int optType) {
				MLog.d(TAG, respone);
				// FeedbackListResBean parses the response into the list rows; on error the list is
				// left empty and only a log line is written.
				FeedbackListResBean bean = new FeedbackListResBean(respone);
				msgListView.setAdapter(new InteractionMsgAdapter(FeedBackActivity.this, 0,
						bean.getFeedbackBeans()));
			}

			@Override
			public void onErrorResponse(VolleyError error, int optType) {
				MLog.e(TAG, String.valueOf(error));
			}
		});
	}

	// 系统版本，app版本，机型，机型，运营商
	private String getOthermsg() {
		// Builds five comma-separated fields: system version, app version, model, model again and
		// operator code, e.g. "a,b,c,c,d".
		String message="";
		message+=MobileInfoUtils.getSysVersion()+",";
		message+=AppInfo.getVersion(this)+",";
		message+=MobileInfoUtils.getModel()+",";
		message+=MobileInfoUtils.getModel()+",";
		message+=MobileInfoUtils.getOperatorCode(this);
		MLog.d(TAG, "othermsg = "+message );
		return message;
	}
	
}
