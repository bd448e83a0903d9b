/*
 * Loads and shows one message, whose id arrives as the msgId extra; the server marks it read when
 * it is fetched. A logged-out user is sent to LoginActivity along with this class and the same
 * extras, and this screen closes. On success the texts are filled in and the shared
 * readNewMessageFlag is set for other screens to see.
 */
package com.brinetor.mobile.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.message.bean.MessageDetailReqBean;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 消息详情: one message, marked read at the server when shown. Logged out, it asks for login
 * first and comes back here after it.
 */
@ContentViewById(R.layout.activity_message_details)
public class MessageDetailsActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;

	@ViewById(R.id.message_title_tv)
	TextView titleTv;

	@ViewById(R.id.message_time_tv)
	TextView timeTv;

	@ViewById(R.id.message_content_tv)
	TextView contentTv;

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("消息详情");
		// The bar is hidden for any isShowBar other than 1; without the extra it defaults to
		// showing.
		mUIActionBar.setVisibility(getIntent().getIntExtra("isShowBar", 1) == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initData() {
		UserInfoSharedPreferences user = new UserInfoSharedPreferences(this);
		if (!user.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("startType", 2);
			// LoginActivity receives this class and the message extras, so it has what it needs to
			// open this message again after login.
			intent.putExtra("activity", MessageDetailsActivity.class);
			intent.putExtra("msgId", getIntent().getStringExtra("msgId"));
			intent.putExtra("isPush", getIntent().getBooleanExtra("isPush", false));
			intent.putExtra("isShowBar", getIntent().getIntExtra("isShowBar", 0));
			startActivity(intent);
			// Finishing keeps the empty detail page out of the back stack, and return stops the
			// detail request below from being sent.
			finish();
			return;
		}
		MessageDetailReqBean bean = new MessageDetailReqBean();
		bean.setPhoneNum(user.getPhoneNumber());
		bean.setMsgId(getIntent().getStringExtra("msgId"));
		LoadingDialog.showDialog(this);
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(MessageDetailsActivity.this);
				BaseResponseBean res = new BaseResponseBean(response);
				if (res.isSuccess()) {
					titleTv.setText(res.getJson().optString("title"));
					timeTv.setText(res.getJson().optString("time"));
					contentTv.setText(res.getJson().optString("content"));
					// Set only after a successful load, so a failed fetch leaves the flag
					// unchanged.
					SingletonData.getInstance().readNewMessageFlag = true;
				} else {
					MyToast.show(MessageDetailsActivity.this, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(MessageDetailsActivity.this);
				MyToast.show(MessageDetailsActivity.this, "网络连接失败，请稍后重试");
			}
		});
	}
}
