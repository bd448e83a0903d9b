/*
 * Shows the paged list of received jobs for the phone number in the host activity's intent.
 * loadJobList sends a JobReveivedListRequestBean for mPageIndex, fills mListJob for JobListAdapter
 * from the response, and switches the footer between its load-more and finished states.
 * Pull-to-refresh resets mPageIndex to 1 so the list is replaced, while tapping the footer's
 * load-more area advances the page and appends it. Tapping a row opens JobDetailsActivity for that
 * job.
 */
package com.brinetor.mobile.job.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.JobDetailsActivity;
import com.brinetor.mobile.job.adapter.JobListAdapter;
import com.brinetor.mobile.job.bean.JobReveivedListRequestBean;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReveivedJobsFragment extends Fragment {

	public static final String TAG = "ReveivedJobsFragment";
	PullToRefreshListView mRefreshListView;
	JobListAdapter mJobListAdapter;
	/**
	 * Changed only by loadJobList's response: cleared when page 1 arrives and appended to on every
	 * successful reply.
	 */
	List<Job> mListJob = new ArrayList<Job>();
	LinearLayout mLlayoutEmptyView;
	TextView mTextEmpty;
	View mFootView;
	/**
	 * 1-based page number sent as idx. It is raised before a load-more request and lowered again
	 * if that request cannot reach the server.
	 */
	int mPageIndex = 1;
	ProgressBar mLoadMorePro;
	TextView mLoadMoreText;
	RelativeLayout mLoadMoreLayout;
	public static String mEmptyStr = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_reveived_jobs, null);

		mRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.listview_reveived_jobs);
		mLlayoutEmptyView = (LinearLayout) mView
				.findViewById(R.id.llayout_reveived_jobs_list_empty);
		mTextEmpty = (TextView) mView.findViewById(R.id.text_empty);
		// When the adapter has no rows this layout shows in place of the list, and its mTextEmpty
		// later carries the server's msg.
		mRefreshListView.setEmptyView(mLlayoutEmptyView);
		mJobListAdapter = new JobListAdapter(mListJob, getActivity(), true);
		mRefreshListView.setAdapter(mJobListAdapter);
		mRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row positions run one ahead of mListJob, so position 1 maps to index 0
						// and position 0 opens nothing.
						if (position - 1 >= 0)
							JobDetailsActivity.loadData(
									ReveivedJobsFragment.this.getActivity(),
									ReveivedJobsFragment.this.getActivity()
											.getIntent().getStringExtra(
													"phoneNumber"), mListJob
											.get(position - 1), false, 1002,0);

					}
				});

		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Going back to page 1 makes the response clear mListJob before adding, so
						// a refresh replaces the rows instead of appending. No callback is passed,
						// so the pull header is the only progress shown.
						mPageIndex = 1;
						mFootView.setVisibility(View.VISIBLE);
						loadJobList(null);
					}
				});
		mFootView = View.inflate(getActivity(), R.layout.cell_load_more, null);
		mLoadMorePro = (ProgressBar) mFootView
				.findViewById(R.id.load_more_progress);
		mLoadMoreText = (TextView) mFootView
				.findViewById(R.id.load_more_item_text);
		mLoadMoreLayout = (RelativeLayout) mFootView
				.findViewById(R.id.load_more_layout);
		// The footer is added to the inner ListView, so it scrolls after the last job row.
		mRefreshListView.getRefreshableView().addFooterView(mFootView);
		mRefreshListView.setShowIndicator(false);
		mFootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the current mPageIndex without advancing it.
				loadJobList(null);
			}
		});
		mLoadMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mLoadMorePro.setVisibility(View.VISIBLE);
				mLoadMoreText.setText("正在加载...");
				// The page is advanced before the request. For example, from page 1 the request
				// asks for idx 2, and because mPageIndex is no longer 1 the reply is appended.
				mPageIndex++;
				loadJobList(null);
			}
		});
		mRefreshListView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// The footer shows only when the rows overflow the screen and the first
						// two have scrolled away. For example, with 20 rows and 8 visible, first
						// visible 3 shows it and first visible 1 hides it.
						if (totalItemCount > visibleItemCount
								&& firstVisibleItem >= 2) {
							mFootView.setVisibility(View.VISIBLE);
						} else {
							mFootView.setVisibility(View.GONE);
						}
					}
				});
		return mView;
	}

	/**
	 * Passing one to loadJobList also makes the call show a LoadingDialog; success reports whether
	 * the reply was handled.
	 */
	public static interface LoadCallBack {
		public void success(boolean isSuccess);
	}

	/**
	 * Returns to page 1 and puts the footer back in its tappable state without loading any data.
	 */
	public void clearPageIndex() {
		mPageIndex = 1;
		setLoadMoreEnabled();
	}

	private void setLoadMoreEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("点击加载更多");
		mLoadMoreLayout.setEnabled(true);
		mLoadMoreLayout.setBackgroundResource(R.drawable.load_more_item_bg);
	}

	/**
	 * Finished state: the footer is greyed out and disabled, so taps cannot advance mPageIndex.
	 */
	private void setLoadMoreNotEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("数据加载完成");
		mLoadMoreLayout.setBackgroundResource(R.color.load_more_item_bg_pressed);
		mLoadMoreLayout.setEnabled(false);
	}

	/**
	 * Requests the page in mPageIndex. In both the response and error paths the dialog is
	 * dismissed and the pull indicator is stopped.
	 */
	public void loadJobList(final LoadCallBack callBack) {
		if (callBack != null) {
			LoadingDialog.showDialog(getActivity());
		}
		JobReveivedListRequestBean mJobBean = new JobReveivedListRequestBean(
				getActivity().getIntent().getStringExtra("phoneNumber"),
				mPageIndex);
		HttpTools.addRequest(getActivity(), mJobBean,
				new HttpTools.ResponseListener() {

					@Override
					public void onResponse(String response, int tag) {
						try {
							JSONObject mObj = new JSONObject(response);
							// On page 1 the old rows are cleared and the footer is marked finished
							// before success is checked; the branches below may re-enable the
							// footer.
							if (mPageIndex == 1) {
								mListJob.clear();
								setLoadMoreNotEnabled();
							}
							if (mObj.getBoolean("success")) {

								JSONArray mArray = mObj
										.getJSONArray("tks");
								// a full page of 15 means more may follow
								if (mArray.length() == 0) {
									setLoadMoreNotEnabled();
								} else if (mArray.length() >= 15) {
									setLoadMoreEnabled();
								} else {
									setLoadMoreNotEnabled();
								}
								// The server's msg becomes the empty-view text, which is seen only
								// when mListJob ends up with no rows.
								mTextEmpty.setText(mObj.getString("msg"));

								// tks is read a second time and parsed into Job objects, which are
								// added after any existing rows.
								mListJob.addAll(paraseJson(mObj
										.getJSONArray("tks")));
								if (callBack != null) {
									callBack.success(true);
								}
								mJobListAdapter.notifyDataSetChanged();
							} else {
								MyToast.show(getActivity(),
										mObj.getString("msg"));
								LoadingDialog.showDialog(getActivity());
							}
						} catch (Exception e) {
							// Reached when the reply is not JSON or lacks success, tks or msg.
							// mPageIndex is left unchanged and the callback gets false.
							MLog.e(TAG, "", e);
							MyToast.show(getActivity(), "获取数据失败！");
							if (callBack != null) {
								callBack.success(false);
							}
						} finally {
							LoadingDialog.dismissDialog(getActivity());
							mRefreshListView.onRefreshComplete();
						}

					}

					@Override
					public void onErrorResponse(VolleyError erro, int tag) {
						LoadingDialog.dismissDialog(getActivity());
						MyToast.show(getActivity(), "连接服务器失败！");
						mRefreshListView.onRefreshComplete();
						// On a network failure load-more is re-enabled so the user can tap it
						// again for the same page.
						if (mPageIndex > 1) {
							mPageIndex--;
						}
						setLoadMoreEnabled();
						if (callBack != null) {
							callBack.success(false);
						}
					}
				});
	}

	private List<Job> paraseJson(JSONArray array) {
		List<Job> mJobs = new ArrayList<Job>();
		try {
			// Copies each entry's tid, suy, rma, na, iu and md strings onto a Job. If an entry
			// lacks one of these keys or is not an object, the exception is swallowed and only the
			// jobs built before it are returned; for example, a failure at index 3 yields 3 jobs.
			for (int i = 0; i < array.length(); i++) {
				JSONObject mJson = array.getJSONObject(i);
				Job mJob = new Job();
				mJob.id = mJson.getString("tid");
				mJob.detailTitle = mJson.getString("suy");
				mJob.subTitle = mJson.getString("rma");
				mJob.title = mJson.getString("na");
				mJob.imgUrl = mJson.getString("iu");
				mJob.md = mJson.getString("md");
				mJobs.add(mJob);
			}
		} catch (Exception e) {
		}
		return mJobs;
	}

}
