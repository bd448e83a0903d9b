/*
 * Shows the user's coupon balance and a paged list of coupon records. The first page arrives
 * already fetched in the launching intent, and each later page is fetched when the footer is
 * tapped. Both paths go through addPointList, which appends rows to mPointList, the list the
 * adapter draws from, then refreshes the footer and the adapter. mPage holds the last page that
 * loaded successfully.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.points.adapter.MyPointsListViewAdapter;
import com.brinetor.mobile.points.bean.PointData;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.points.comm.MyPointsListReqBean;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的点券：余额和收支记录
 */
@ContentViewById(R.layout.activity_my_points)
public class MyPointsActivity extends BaseActivity {

	protected static final String TAG = MyPointsActivity.class.getSimpleName();
	@ViewById(R.id.ui_actionbar_my_points)
	private UIActionBar mUiActionBar;
	@ViewById(R.id.points_balance_tv)
	private TextView mBalanceTv;
	@ViewById(R.id.my_points_listview)
	private ListView mListView;
	private TextView mFootView;
	/**
	 * The adapter reads this same list, so rows are appended here and then announced with
	 * notifyDataSetChanged.
	 */
	private List<PointData> mPointList = new ArrayList<PointData>();
	private MyPointsListViewAdapter mAdapter;
	private String phoneNum;
	/**
	 * Page 1 is the one carried in the intent by startMyPointsActivity.
	 */
	private int mPage = 1;

	@Override
	public void initComponents() {
		mUiActionBar.setTitle("我的点券");
		mUiActionBar.setOnLeftBtnToBack(this, true);
		mFootView = LoadMoreFooter.add(mListView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for the page after the last loaded one. mPage only moves in the success
				// callback, so after a failure the next tap retries the same page.
				requestPointList(mPage + 1);
			}
		});
		mAdapter = new MyPointsListViewAdapter(this, R.layout.cell_my_points_listview_item, mPointList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		phoneNum = getIntent().getStringExtra("phoneNum");
		// Relies on initComponents having run, since addPointList uses mAdapter and mFootView.
		addPointList(getIntent().getStringExtra("response"));
	}

	private void requestPointList(final int page) {
		PointsRequest.send(this, getListBean(phoneNum, page), new PointsRequest.OnSuccess() {

			@Override
			public void onSuccess(String response) {
				mPage = page;
				addPointList(response);
			}
		});
	}

	private void addPointList(String response) {
		JSONObject json = new BaseResponseBean(response).getJson();
		// optInt gives 0 when pts is missing. The balance is rewritten on every page, so it shows
		// the latest response.
		mBalanceTv.setText("点券余额：" + json.optInt("pts"));
		JSONArray array = json.optJSONArray("list");
		// A missing list counts as zero records, so nothing is appended but the footer is still
		// updated with 0.
		int count = array == null ? 0 : array.length();
		for (int i = 0; i < count; i++) {
			JSONObject j = array.optJSONObject(i);
			PointData data = new PointData();
			data.type = j.optInt("type");
			data.content = j.optString("content");
			data.time = j.optString("time");
			data.count = j.optString("count");
			mPointList.add(data);
		}
		LoadMoreFooter.update(mFootView, count);
		mAdapter.notifyDataSetChanged();
	}

	private static MyPointsListReqBean getListBean(String phoneNum, int page) {
		MyPointsListReqBean bean = new MyPointsListReqBean();
		bean.setPhoneNum(phoneNum);
		bean.setPage(page);
		return bean;
	}

	/**
	 * 请求点券余额和第一页记录，成功后打开我的点券
	 */
	public static void startMyPointsActivity(final Activity ctx, final String phoneNum) {
		Intent intent = new Intent(ctx, MyPointsActivity.class);
		intent.putExtra("phoneNum", phoneNum);
		// The page opens only when this request succeeds, with the response in the response extra
		// that initData reads.
		PointsRequest.start(ctx, TAG, getListBean(phoneNum, 1), intent);
	}
}
