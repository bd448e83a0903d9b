/*
 * Lists the gifts of one activity in pages and opens a gift's detail on tap.
 * startActiGiftListActivity hands the page 1 request to PointsRequest.start, with an intent
 * carrying the activity id and name; initData reads the response extra that arrives with it and
 * adds those rows. The footer row asks for the page after mPage, and addGiftList appends each page
 * to mGiftList, the adapter's backing list.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.points.adapter.ActiGiftListViewAdapter;
import com.brinetor.mobile.points.bean.ActiGiftData;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.points.comm.ActiGiftListReqBean;
import com.brinetor.mobile.wom.points.comm.GiftInfoReqBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动礼品列表：点击礼品查看礼品详情
 */
@ContentViewById(R.layout.activity_points_list)
public class ActiGiftListActivity extends BaseActivity {

	protected static final String TAG = ActiGiftListActivity.class.getSimpleName();
	@ViewById(R.id.ui_actionbar_points)
	private UIActionBar mUiActionBar;
	@ViewById(R.id.points_listview)
	private ListView mListView;
	private TextView mFootView;
	private List<ActiGiftData> mGiftList = new ArrayList<ActiGiftData>();
	private ActiGiftListViewAdapter mAdapter;
	private String mActiId;
	/**
	 * Last page loaded; starts at 1 because the first page comes in with the launch intent.
	 */
	private int mPage = 1;

	@Override
	public void initComponents() {
		mUiActionBar.setTitle(getIntent().getStringExtra("name"));
		mUiActionBar.setOnLeftBtnToBack(this, true);
		mFootView = LoadMoreFooter.add(mListView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestGiftList(mPage + 1);
			}
		});
		mAdapter = new ActiGiftListViewAdapter(this, R.layout.cell_acti_gift_item, mGiftList,
				ImageLoader.getInstance());
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		// Kept for paging and for the detail request, which both need the activity id.
		mActiId = getIntent().getStringExtra("actiid");
		addGiftList(getIntent().getStringExtra("response"));
	}

	@Override
	public void addListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the list size belong to the footer row, not a gift, and are
				// ignored.
				if (position < mGiftList.size()) {
					ActiGiftData data = mGiftList.get(position);
					GiftInfoReqBean bean = new GiftInfoReqBean();
					bean.phoneNum = UserInfoSharedPreferences.getPhoneNumber(ActiGiftListActivity.this);
					bean.type = GiftInfoReqBean.EXCHANGE_GIFT_INFO;
					// The detail request identifies the gift by the activity id plus its pid, and
					// the gift type decides how GiftInfoActivity exchanges it.
					bean.exchangeId = mActiId;
					bean.winId = data.pid;
					bean.giftType = data.type;
					GiftInfoActivity.startGiftInfoActivity(ActiGiftListActivity.this, bean);
				}
			}
		});
	}

	private void requestGiftList(final int page) {
		ActiGiftListReqBean bean = new ActiGiftListReqBean();
		bean.page = page;
		bean.actiid = mActiId;
		PointsRequest.send(this, bean, new PointsRequest.OnSuccess() {

			@Override
			public void onSuccess(String response) {
				// mPage moves only on success, so after a failed load the footer asks for the same
				// page again.
				mPage = page;
				addGiftList(response);
			}
		});
	}

	private void addGiftList(String response) {
		JSONArray array = new BaseResponseBean(response).getJson().optJSONArray("list");
		int count = array == null ? 0 : array.length();
		for (int i = 0; i < count; i++) {
			JSONObject j = array.optJSONObject(i);
			ActiGiftData data = new ActiGiftData();
			data.pid = j.optString("pid");
			data.img = j.optString("img");
			data.name = j.optString("name");
			data.points = j.optString("points");
			data.countdown = j.optLong("countdown");
			data.stime = j.optString("stime");
			// Without a tp field the gift counts as a normal gift.
			data.type = j.optInt("tp", GiftInfoReqBean.NORMAL_GIFT);
			mGiftList.add(data);
		}
		// A page of 10 rows keeps the footer showing; 7 rows means the last page, so it hides.
		LoadMoreFooter.update(mFootView, count);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 请求活动的第一页礼品，成功后打开礼品列表
	 */
	public static void startActiGiftListActivity(final Activity ctx, final String actiid, final String name) {
		ActiGiftListReqBean bean = new ActiGiftListReqBean();
		bean.page = 1;
		bean.actiid = actiid;
		Intent intent = new Intent(ctx, ActiGiftListActivity.class);
		intent.putExtra("actiid", actiid);
		intent.putExtra("name", name);
		PointsRequest.start(ctx, TAG, bean, intent);
	}
}
