package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.points.adapter.MyPointsListViewAdapter;
import com.brinetor.mobile.points.bean.PointData;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.points.comm.MyPointsListReqBean;
import com.brinetor.mobile.wom.view.LoadingDialog;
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
	private List<PointData> mPointList = new ArrayList<PointData>();
	private MyPointsListViewAdapter mAdapter;
	private String phoneNum;
	private int mPage = 1;

	@Override
	public void initComponents() {
		mUiActionBar.setTitle("我的点券");
		mUiActionBar.setOnLeftBtnToBack(this, true);
		mFootView = LoadMoreFooter.add(mListView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestPointList(mPage + 1);
			}
		});
		mAdapter = new MyPointsListViewAdapter(this, R.layout.cell_my_points_listview_item, mPointList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		phoneNum = getIntent().getStringExtra("phoneNum");
		addPointList(getIntent().getStringExtra("response"));
	}

	private void requestPointList(final int page) {
		LoadingDialog.showDialog(this);
		HttpTools.addRequest(this, getListBean(phoneNum, page), new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(MyPointsActivity.this);
				BaseResponseBean res = new BaseResponseBean(response);
				if (res.isSuccess()) {
					mPage = page;
					addPointList(response);
				} else {
					MyToast.show(MyPointsActivity.this, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(MyPointsActivity.this);
				MyToast.show(MyPointsActivity.this, "连接服务器失败！");
			}
		});
	}

	private void addPointList(String response) {
		JSONObject json = new BaseResponseBean(response).getJson();
		mBalanceTv.setText("点券余额：" + json.optInt("pts"));
		JSONArray array = json.optJSONArray("list");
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
		LoadingDialog.showDialog(ctx);
		HttpTools.addRequest(ctx, getListBean(phoneNum, 1), new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(ctx);
				BaseResponseBean res = new BaseResponseBean(response);
				if (res.isSuccess()) {
					Intent intent = new Intent(ctx, MyPointsActivity.class);
					intent.putExtra("response", response);
					intent.putExtra("phoneNum", phoneNum);
					ctx.startActivity(intent);
				} else {
					MyToast.show(ctx, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(ctx);
				MLog.e(TAG, erro.toString());
				MyToast.show(ctx, "网络连接失败，请稍后重试");
			}
		});
	}
}
