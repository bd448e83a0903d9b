/*
 * Shows the hot activities in pages and opens an activity's gift list on tap.
 * startActiListActivity has PointsRequest.start fetch page 1 and launch this screen, whose
 * initData adds the rows from the response extra. Later pages are requested from the footer row
 * with mPage + 1 and appended to mActiList, which the adapter renders.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.points.adapter.ActiListViewAdapter;
import com.brinetor.mobile.points.bean.ActiData;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.points.comm.ActiListReqBean;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门活动列表：点击活动进入该活动的礼品列表
 */
@ContentViewById(R.layout.activity_points_list)
public class ActiListActivity extends BaseActivity {

	protected static final String TAG = ActiListActivity.class.getSimpleName();
	@ViewById(R.id.ui_actionbar_points)
	private UIActionBar mUiActionBar;
	@ViewById(R.id.points_listview)
	private ListView mListView;
	private TextView mFootView;
	private List<ActiData> mActiList = new ArrayList<ActiData>();
	private ActiListViewAdapter mAdapter;
	/**
	 * Last page loaded, 1 from the start since the launch brings the first page.
	 */
	private int mPage = 1;

	@Override
	public void initComponents() {
		mUiActionBar.setTitle("热门活动");
		mUiActionBar.setOnLeftBtnToBack(this, true);
		mFootView = LoadMoreFooter.add(mListView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestActiList(mPage + 1);
			}
		});
		mAdapter = new ActiListViewAdapter(this, R.layout.cell_acti_item, mActiList, ImageLoader.getInstance());
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		addActiList(getIntent().getStringExtra("response"));
	}

	@Override
	public void addListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the list size belong to the footer row and are ignored.
				if (position < mActiList.size()) {
					// The click is counted before the gift list request starts.
					HbDataBaseHelper.incrementCount(ActiListActivity.this, MenuId.ACTI_LIST_CLICK);
					ActiData data = mActiList.get(position);
					// The gift list shows the activity's name as its title and uses its id for
					// every page it asks for.
					ActiGiftListActivity.startActiGiftListActivity(ActiListActivity.this, data.id, data.name);
				}
			}
		});
	}

	private void requestActiList(final int page) {
		ActiListReqBean bean = new ActiListReqBean();
		bean.page = page;
		PointsRequest.send(this, bean, new PointsRequest.OnSuccess() {

			@Override
			public void onSuccess(String response) {
				// Set only on success, so after a failed request the next footer tap asks for the
				// same page.
				mPage = page;
				addActiList(response);
			}
		});
	}

	private void addActiList(String response) {
		// A response without a list array adds nothing and counts as 0 rows, which hides the
		// footer.
		JSONArray array = new BaseResponseBean(response).getJson().optJSONArray("list");
		int count = array == null ? 0 : array.length();
		for (int i = 0; i < count; i++) {
			JSONObject j = array.optJSONObject(i);
			ActiData data = new ActiData();
			data.id = j.optString("id");
			data.addr = j.optString("addr");
			data.name = j.optString("name");
			data.state = j.optInt("state");
			data.startTime = j.optString("startTime");
			data.note = j.optString("note");
			mActiList.add(data);
		}
		// Ten rows or more keep the footer; fewer mark the last page.
		LoadMoreFooter.update(mFootView, count);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 请求第一页活动，成功后打开活动列表
	 */
	public static void startActiListActivity(final Activity ctx) {
		ActiListReqBean bean = new ActiListReqBean();
		bean.page = 1;
		PointsRequest.start(ctx, TAG, bean, new Intent(ctx, ActiListActivity.class));
	}
}
