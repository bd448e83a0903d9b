/*
 * Shows the user's gifts in pages under two tabs, all and unused, with each tab's count.
 * startMyGiftsActivity builds the page 1 request for the chosen tab and has PointsRequest.start
 * send it and open this screen; initData shows that response, then asks for the counts separately.
 * mType holds the current tab and mPage the last page loaded. A tab tap or a deletion in
 * GiftInfoActivity reloads from page 1, and the footer row appends the next page. A tap on a gift
 * opens its detail as one of the user's own gifts.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.points.adapter.MyGiftsListViewAdapter;
import com.brinetor.mobile.points.bean.GiftData;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.points.comm.GiftCountReqBean;
import com.brinetor.mobile.wom.points.comm.GiftInfoReqBean;
import com.brinetor.mobile.wom.points.comm.MyGiftsListReqBean;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的礼品：全部 / 未使用 两个标签，点击礼品查看详情
 */
@ContentViewById(R.layout.activity_my_gifts)
public class MyGiftsActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = MyGiftsActivity.class.getSimpleName();
	@ViewById(R.id.ui_actionbar_my_gifts)
	private UIActionBar mUiActionBar;
	@ViewById(R.id.tab_all_tv)
	private TextView mAllTab;
	@ViewById(R.id.tab_not_used_tv)
	private TextView mNotUsedTab;
	@ViewById(R.id.my_gifts_listview)
	private ListView mListView;
	private TextView mFootView;
	private List<GiftData> mGiftList = new ArrayList<GiftData>();
	private MyGiftsListViewAdapter mAdapter;
	/**
	 * Taken from the launch intent; every list, count and detail request uses it.
	 */
	private String phoneNum;
	/** MyGiftsListReqBean.ALL_GIFTS 或 NOT_USED_GIFTS */
	private int mType;
	private int mPage = 1;

	@Override
	public void initComponents() {
		mUiActionBar.setTitle("我的礼品");
		mUiActionBar.setOnLeftBtnToBack(this, true);
		mFootView = LoadMoreFooter.add(mListView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestGiftList(mPage + 1);
			}
		});
		mAdapter = new MyGiftsListViewAdapter(this, R.layout.cell_my_gifts_listview_item, mGiftList,
				ImageLoader.getInstance());
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		// setTab stores mType, which requestGiftList reads for every later page, so it runs before
		// any further request.
		setTab(intent.getIntExtra("type", MyGiftsListReqBean.ALL_GIFTS));
		// The tabs show their plain labels until requestGiftCount returns, so no stale count
		// appears.
		setCounts("", "");
		// The first page arrives with the launch intent, so no list request is made here.
		addGiftList(intent.getStringExtra("response"));
		requestGiftCount();
	}

	@Override
	public void addListener() {
		mAllTab.setOnClickListener(this);
		mNotUsedTab.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position outside mGiftList is the footer row and opens nothing.
				if (position < mGiftList.size()) {
					GiftData data = mGiftList.get(position);
					GiftInfoReqBean bean = new GiftInfoReqBean();
					bean.phoneNum = phoneNum;
					// MY_GIFT_INFO makes the detail screen show the QR code and delete button
					// instead of the exchange button.
					bean.type = GiftInfoReqBean.MY_GIFT_INFO;
					bean.fn = data.fn;
					bean.winId = data.pid;
					bean.exchangeId = data.excid;
					bean.giftType = data.type;
					GiftInfoActivity.startGiftInfoActivity(MyGiftsActivity.this, bean);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the two tabs use this listener, so anything other than the all tab means the unused
		// tab.
		if (v == mAllTab) {
			HbDataBaseHelper.incrementCount(this, MenuId.MYGIFT_ALL);
			setTab(MyGiftsListReqBean.ALL_GIFTS);
		} else {
			HbDataBaseHelper.incrementCount(this, MenuId.MYGIFT_NOT_USED);
			setTab(MyGiftsListReqBean.NOT_USED_GIFTS);
		}
		// A tab change always starts again at page 1, which clears the old rows once the response
		// arrives.
		requestGiftList(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 删除礼品后刷新列表和数量
		if (requestCode == GiftInfoActivity.REQUEST_GIFT_INFO && resultCode == RESULT_OK) {
			requestGiftList(1);
			requestGiftCount();
		}
	}

	private void setTab(int type) {
		mType = type;
		int red = getResources().getColor(R.color.my_points_red_color);
		int gray = getResources().getColor(R.color.text_gray);
		mAllTab.setTextColor((type == MyGiftsListReqBean.ALL_GIFTS) ? red : gray);
		mNotUsedTab.setTextColor((type == MyGiftsListReqBean.NOT_USED_GIFTS) ? red : gray);
	}

	private void setCounts(String all, String notUsed) {
		mAllTab.setText("全部礼品" + all);
		mNotUsedTab.setText("未使用" + notUsed);
	}

	private void requestGiftList(final int page) {
		PointsRequest.send(this, getListBean(phoneNum, mType, page), new PointsRequest.OnSuccess() {

			@Override
			public void onSuccess(String response) {
				mPage = page;
				// Page 1 replaces the list and later pages append; clearing waits for the
				// response, so a failed request keeps the old rows.
				if (page == 1) {
					mGiftList.clear();
				}
				addGiftList(response);
			}
		});
	}

	private void requestGiftCount() {
		GiftCountReqBean bean = new GiftCountReqBean();
		bean.setPhoneNum(phoneNum);
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				BaseResponseBean res = new BaseResponseBean(response);
				if (res.isSuccess()) {
					// With all 5 and unused 2, the tabs read 全部礼品(5) and 未使用(2); a missing field
					// shows as 0.
					setCounts("(" + res.getJson().optInt("all") + ")", "(" + res.getJson().optInt("unused") + ")");
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				// On error the counts are only logged and the tabs keep their current text.
				MLog.e(TAG, erro.toString());
			}
		});
	}

	private void addGiftList(String response) {
		JSONArray array = new BaseResponseBean(response).getJson().optJSONArray("list");
		int count = array == null ? 0 : array.length();
		for (int i = 0; i < count; i++) {
			JSONObject j = array.optJSONObject(i);
			GiftData data = new GiftData();
			data.fn = j.optString("fn");
			data.pid = j.optString("pid");
			data.excid = j.optString("excid");
			data.type = j.optInt("tp");
			data.imgUrl = j.optString("imgUrl");
			data.name = j.optString("name");
			data.state = j.optInt("state");
			data.time = j.optString("time");
			mGiftList.add(data);
		}
		// A full page of 10 keeps the footer; a short page hides it.
		LoadMoreFooter.update(mFootView, count);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Shared by the launch and by paging, so both build the same request shape.
	 */
	private static MyGiftsListReqBean getListBean(String phoneNum, int type, int page) {
		MyGiftsListReqBean bean = new MyGiftsListReqBean();
		bean.setPhoneNum(phoneNum);
		bean.setType(type);
		bean.setPage(page);
		return bean;
	}

	/**
	 * 请求第一页礼品，成功后打开我的礼品
	 * 
	 * @param type MyGiftsListReqBean.ALL_GIFTS 或 NOT_USED_GIFTS，先显示的标签
	 */
	public static void startMyGiftsActivity(final Activity ctx, final String phoneNum, final int type) {
		Intent intent = new Intent(ctx, MyGiftsActivity.class);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("type", type);
		PointsRequest.start(ctx, TAG, getListBean(phoneNum, type, 1), intent);
	}
}
