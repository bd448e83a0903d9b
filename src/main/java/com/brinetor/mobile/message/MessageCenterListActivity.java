/*
 * Shows the user's message list and opens a message's detail on tap. startMessageCenterActivity
 * fetches the list first and starts the activity only on success, passing the raw response as an
 * extra. initData then parses that extra, so opening the screen needs no second request. The
 * adapter renders straight from the messages list, which showMessages refills. After any return
 * from the detail screen, the list is fetched again so the read marks match the server.
 */
package com.brinetor.mobile.message;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.message.bean.MessageListReqBean;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心: the user's messages, newest first, the unread ones marked; a tap opens the message.
 */
@ContentViewById(R.layout.activity_message_center)
public class MessageCenterListActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;

	@ViewById(R.id.message_list_view)
	ListView messageListView;

	@ViewById(R.id.message_empty_tv)
	TextView emptyTv;

	/**
	 * Backing list of the adapter; showMessages changes it in place, then notifyDataSetChanged
	 * makes the list view pick up the change.
	 */
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private ArrayAdapter<JSONObject> adapter;

	/**
	 * 请求消息列表后进入消息中心
	 */
	public static void startMessageCenterActivity(final Activity context, String phone) {
		LoadingDialog.showDialog(context);
		MessageListReqBean bean = new MessageListReqBean();
		bean.setPhoneNum(phone);
		HttpTools.addRequest(context, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(context);
				BaseResponseBean res = new BaseResponseBean(response);
				// Only a successful response opens the screen; otherwise the server's message is
				// shown as a toast and nothing starts.
				if (res.isSuccess()) {
					Intent intent = new Intent(context, MessageCenterListActivity.class);
					intent.putExtra("messageResponse", response);
					context.startActivity(intent);
				} else {
					MyToast.show(context, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, "网络连接失败，请稍后重试");
			}
		});
	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("消息中心");
		adapter = new ArrayAdapter<JSONObject>(this, R.layout.cell_message_item, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a new row is inflated only when no old one is handed back.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_message_item, parent, false);
				}
				JSONObject msg = getItem(position);
				((TextView) convertView.findViewById(R.id.message_title_tv)).setText(msg.optString("title"));
				((TextView) convertView.findViewById(R.id.message_time_tv)).setText(msg.optString("time"));
				// The unread mark hides only when read is 1; a missing read field reads as 0
				// through optInt, so such a message shows as unread.
				convertView.findViewById(R.id.message_unread_img).setVisibility(
						msg.optInt("read") == 1 ? View.INVISIBLE : View.VISIBLE);
				return convertView;
			}
		};
		messageListView.setAdapter(adapter);
		messageListView.setEmptyView(emptyTv);
	}

	@Override
	public void initData() {
		// Requires initComponents to have run, because showMessages notifies the adapter created
		// there.
		showMessages(getIntent().getStringExtra("messageResponse"));
	}

	@Override
	public void addListener() {
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header or footer is added, so the click position indexes messages directly.
				JSONObject msg = messages.get(position);
				Intent intent = new Intent(MessageCenterListActivity.this, MessageDetailsActivity.class);
				intent.putExtra("msgId", msg.optString("id"));
				intent.putExtra("isPush", false);
				// The detail screen shows its action bar only when this value is 1; a missing ib
				// gives 0 and hides it.
				intent.putExtra("isShowBar", msg.optInt("ib"));
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked, so any return from a started activity
		// triggers the reload below.
		super.onActivityResult(requestCode, resultCode, data);
		// the message just read is no longer marked unread
		MessageListReqBean bean = new MessageListReqBean();
		bean.setPhoneNum(new UserInfoSharedPreferences(this).getPhoneNumber());
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				showMessages(response);
			}

			// A failed reload leaves the current list as it is.
			@Override
			public void onErrorResponse(VolleyError erro, int code) {
			}
		});
	}

	private void showMessages(String response) {
		// Clearing first makes a reload replace the rows instead of appending to them; with no
		// list array the list stays empty and emptyTv shows.
		messages.clear();
		JSONArray list = new BaseResponseBean(response).getJson().optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			messages.add(list.optJSONObject(i));
		}
		adapter.notifyDataSetChanged();
	}
}
