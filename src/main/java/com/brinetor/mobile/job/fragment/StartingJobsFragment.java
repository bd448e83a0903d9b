/*
 * Shows a pull-to-refresh list of jobs and keeps the list in step with the server and a local
 * store of button clicks. The first rows come from the JSON array string in the host activity's
 * intent extra "data". A refresh calls loadJobList, which fetches the job array and drops stored
 * DataLog rows for jobs marked sta 1. getClickLog then counts stored ClickLog rows against each
 * job's "btns" rules on a background task and hands the result to submitBtns. submitBtns reports
 * the counts, marks the jobs the server returns as sta 1, and gives the array to a LoadCallBack;
 * with no callback it opens JobListActivity. The static mEmptyStr carries the server's "msg" from
 * loadJobList to paraseJson for the empty-list text.
 */
package com.brinetor.mobile.job.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.JobDetailsActivity;
import com.brinetor.mobile.job.JobListActivity;
import com.brinetor.mobile.job.adapter.JobListAdapter;
import com.brinetor.mobile.job.bean.ButtonCountRequestBean;
import com.brinetor.mobile.job.bean.JobStartingListRequestBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.model.ClickLog;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartingJobsFragment extends Fragment {

    public static final String TAG = "StartingJobsActivity";

    PullToRefreshListView mRefreshListView;

    JobListAdapter mJobListAdapter;

    /**
     * Backing list handed to the adapter; refreshes clear and refill this same instance so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    List<Job> mListJob = new ArrayList<Job>();

    LinearLayout mLlayoutEmptyView;

    TextView mTextEmpty;

    /**
     * Static, so it is shared by every instance; it holds the "msg" of the last successful list
     * response and is read only when paraseJson runs.
     */
    public static String mEmptyStr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_starting_jobs, null);
        mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.listview_starting_jobs);
        mLlayoutEmptyView = (LinearLayout) mView.findViewById(R.id.llayout_starting_jobs_list_empty);
        mTextEmpty = (TextView) mView.findViewById(R.id.text_empty);
        // The list view shows this layout instead of rows whenever the adapter is empty.
        mRefreshListView.setEmptyView(mLlayoutEmptyView);
        // The host intent must carry extras; "data" is expected to be the same JSON array string
        // that submitBtns passes to JobListActivity.
        mListJob.addAll(paraseJson(getActivity().getIntent().getExtras().getString("data")));

        mJobListAdapter = new JobListAdapter(mListJob, getActivity(), false);
        mRefreshListView.setAdapter(mJobListAdapter);

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is reduced by one because the pull-to-refresh list places its
                // header row at position 0, so row 1 is mListJob index 0.
                JobDetailsActivity.loadData(getActivity(), getActivity().getIntent()
                        .getStringExtra("phoneNumber"), mListJob.get(position - 1), false, 1001,
                        0);
            }
        });

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Abbreviated date and time of this refresh, shown as the "last updated" label
                // under the pull header.
                String label = DateUtils.formatDateTime(getActivity(), System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // No loading dialog, since the pull header already shows progress, and no job is
                // skipped in the click counting.
                refereshList(false, null);
            }
        });

        return mView;
    }

    /**
     * Reloads the list through loadJobList, optionally behind a loading dialog, and passes job
     * through so its clicks are left out of the report. A non-null callback also stops loadJobList
     * from opening JobListActivity.
     */
    public void refereshList(boolean isDialog, Job job) {
        if (isDialog) {
            LoadingDialog.showDialog(getActivity());
        }
        loadJobList(getActivity(), getActivity().getIntent().getStringExtra("phoneNumber"), job,
                new LoadCallBack() {

                    @Override
                    public void callBack(String response) {
                        // Dismissed even when no dialog was shown, and the pull animation is ended
                        // on every outcome, including failures that pass null.
                        LoadingDialog.dismissDialog(getActivity());
                        mRefreshListView.onRefreshComplete();

                        // A null or empty response means the load failed, so the rows already
                        // shown are kept rather than cleared.
                        if (!TextUtils.isEmpty(response)) {
                            mListJob.clear();
                            mListJob.addAll(paraseJson(response));
                            mJobListAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 载入作业数据
     * 
     * @param activity
     * @param phoneNumber
     * @param job
     *            计算点击次数时跳过的作业,可为空
     */
    public static void loadJobList(final Activity activity, final String phoneNumber, final Job job,
            final LoadCallBack callBack) {
        // A null callback means the caller wants to navigate to JobListActivity at the end, so
        // this method shows the dialog itself; later steps dismiss it.
        if (callBack == null) {
            LoadingDialog.showDialog(activity);
        }

        JobStartingListRequestBean mBean = new JobStartingListRequestBean(phoneNumber);

        HttpTools.addRequest(activity, mBean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int requestCode) {

                try {
                    JSONObject mJson = new JSONObject(response);
                    // The response is expected to hold "success", a "tks" array of job objects and
                    // a "msg" string; a missing key throws and lands in the catch below.
                    if (mJson.getBoolean("success")) {
                        final JSONArray mArray = mJson.getJSONArray("tks");

                        // 获得有效的tids，删除无效的数据库信息
                        List<String> mListTid = new ArrayList<String>();
                        // Only jobs with sta equal to 1 are collected; for example, tks of sta
                        // values 1, 0, 1 yields the first and third tids.
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mObj = mArray.getJSONObject(i);
                            if (mObj.getInt("sta") == 1) {// 有效期调查
                                mListTid.add(mObj.getString("tid"));
                            }
                        }
                        // The message is kept on success as well, for paraseJson to show when the
                        // list is empty.
                        mEmptyStr = mJson.getString("msg");

                        // deleteDataLog only starts its own background task and returns, so the
                        // click counting below does not wait for the deletion to finish.
                        deleteDataLog(mListTid);

                        // The callback receives two values from getClickLog: the click report
                        // string and the list of DataLog rows to save.
                        getClickLog(activity, job, mArray, new DataCaclBack() {

                            @Override
                            public void callBack(Object... objects) {
                                submitBtns(activity, phoneNumber, mArray, callBack, objects);
                            }
                        });

                    } else {
                        // Server-reported failure: its message is shown and the callback gets
                        // null, so refereshList keeps the old rows.
                        MyToast.show(activity, mJson.getString("msg"));
                        LoadingDialog.dismissDialog(activity);
                        if (callBack != null) {
                            callBack.callBack(null);
                        }
                    }
                } catch (Exception e) {
                    // Any JSON or processing error ends the load the same way as a server failure:
                    // dialog dismissed, callback given null.
                    MLog.e(TAG, "", e);
                    LoadingDialog.dismissDialog(activity);
                    if (callBack != null) {
                        callBack.callBack(null);
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError erro, int requestCode) {
                // Network failure: the dialog is dismissed and the callback gets null, so no
                // navigation happens.
                LoadingDialog.dismissDialog(activity);
                MyToast.show(activity, "连接服务器失败！");
                if (callBack != null) {
                    callBack.callBack(null);
                }
            }
        });
    }

    /**
     * Second stage of loadJobList. objects[0] is the click report, an empty string when nothing
     * was counted, and objects[1] is the List of DataLog rows that getClickLog built. The job
     * array is passed on unchanged when there is nothing to report, or with returned tids marked
     * sta "1" after a successful report.
     */
    public static void submitBtns(final Activity activity, final String phoneNumber, final JSONArray arrayData,
            final LoadCallBack callBack, Object... objects) {
        final String mClickLogs = (String) objects[0];
        final List<DataLog> mListDataLog = (List<DataLog>) objects[1];

        // With nothing to report, stored clicks for this phone number are deleted directly on the
        // calling thread and the array is passed on without a request.
        if (TextUtils.isEmpty(mClickLogs)) {// 没有点击记录需要提交
            try {
                // 删除数据库中的点击记录
                RuntimeExceptionDao<ClickLog, Integer> mClickLogDao = DBUtil.getClickLogDao();
                DeleteBuilder<ClickLog, Integer> mClBuilder = mClickLogDao.deleteBuilder();
                mClBuilder.where().eq("phoneNumber", phoneNumber);
                mClBuilder.delete();
            } catch (Exception e) {

            }

            if (callBack == null) {
                Intent mIntent = new Intent(activity, JobListActivity.class);
                mIntent.putExtra("data", arrayData.toString());
                mIntent.putExtra("phoneNumber", phoneNumber);
                activity.startActivityForResult(mIntent, 1001);
            } else {
                callBack.callBack(arrayData.toString());
            }

            LoadingDialog.dismissDialog(activity);
        } else {// 提交点击记录
            // Sends the report string built by getClickLog together with the phone number.
            ButtonCountRequestBean mBtnCountBean = new ButtonCountRequestBean();
            mBtnCountBean.phoneNumber = phoneNumber;
            mBtnCountBean.clickLog = mClickLogs;
            System.out.println("提交按钮->" + mClickLogs);

            HttpTools.addRequest(activity, mBtnCountBean, new HttpTools.ResponseListener() {

                @Override
                public void onResponse(String response, int requestCode) {
                    String mData = null;

                    try {
                        JSONObject mJson = new JSONObject(response);

                        if (mJson.getBoolean("success")) {
                            // 保存dataLog，并把返回的tids对应的作业标记为有效
                            String mIds = mJson.getString("tids");

                            // saveDataLog runs on its own background task; the array update below
                            // does not wait for it.
                            saveDataLog(mListDataLog, mIds);

                            if (!TextUtils.isEmpty(mIds)) {
                                String[] mArrayId = mIds.split(",");

                                // Used only as a set for the membership check on each job's tid.
                                Map<String, String> mMap = new HashMap<String, String>();
                                for (String id : mArrayId) {
                                    mMap.put(id, id);
                                }

                                for (int i = 0; i < arrayData.length(); i++) {
                                    JSONObject mObj = arrayData.getJSONObject(i);
                                    if (mMap.containsKey(mObj.getString("tid"))) {
                                        // Stored as the string "1"; paraseJson reads it with
                                        // getInt, which accepts a numeric string. For example,
                                        // tids "b" turns the job with tid "b" from sta 0 to "1".
                                        mObj.put("sta", "1");
                                    }
                                }

                            }
                            // mData is set only on this success path, so a server failure or
                            // exception leaves it null for the callback in finally.
                            mData = arrayData.toString();
                            if (callBack == null) {
                                Intent mIntent = new Intent(activity, JobListActivity.class);
                                mIntent.putExtra("data", mData);
                                mIntent.putExtra("phoneNumber", phoneNumber);
                                activity.startActivityForResult(mIntent, 1001);
                            }
                        } else {
                            MyToast.show(activity, mJson.getString("msg"));
                        }
                    } catch (Exception e) {
                        MLog.e(TAG, "", e);
                        MyToast.show(activity, "获取数据失败！");
                    } finally {
                        // Runs on every outcome of the response handler: the callback gets either
                        // the updated array or null, and the dialog is always dismissed.
                        if (callBack != null) {
                            callBack.callBack(mData);
                        }
                        LoadingDialog.dismissDialog(activity);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError erro, int requestCode) {
                    LoadingDialog.dismissDialog(activity);
                    // Network failure of the report request; the job array is not passed on and
                    // the callback gets null.
                    MyToast.show(activity, "连接服务器失败！");
                    if (callBack != null) {
                        callBack.callBack(null);
                    }
                }
            });
        }

    }

    /**
     * 根据点击、调查，生成点击记录以及子任务副本
     * 
     * @param activity
     * @param job
     *            需要跳过的作业,可为空
     * @param jsonArray
     * @param callBack
     */
    public static void getClickLog(final Activity activity, final Job job, final JSONArray jsonArray,
            final DataCaclBack callBack) {

        // Counting runs in doInBackground. The results go out through publishProgress rather than
        // onPostExecute, so the callback runs on the main thread once, from the finally block,
        // even after an exception.
        new AsyncTask<Void, Object, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                List<DataLog> mSaveDataLog = new ArrayList<DataLog>();
                String mClickStr = "";

                try {
                    // The phone number comes from shared preferences here, not from the caller,
                    // and scopes every query below.
                    UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(activity);
                    String mPhoneNumber = mUserInfo.getPhoneNumber();
                    // 重新加载dao
                    RuntimeExceptionDao<ClickLog, Integer> mClickDao = DBUtil.getClickLogDao();
                    RuntimeExceptionDao<DataLog, Integer> mDataDao = DBUtil.getDataLogDao();
                    QueryBuilder<ClickLog, Integer> mCQb = mClickDao.queryBuilder();
                    QueryBuilder<DataLog, Integer> mDQb = mDataDao.queryBuilder();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mObj = jsonArray.getJSONObject(i);

                        // The skipped job is matched by tid without regard to case.
                        if (job != null && mObj.getString("tid").equalsIgnoreCase(job.id)) {
                            continue;// 如果这里是需要生成点击记录的就过滤掉当前调查
                        }

                        long mStartTime = StringUtils.String2Long(mObj.getString("st"));
                        long mEndTime = StringUtils.String2Long(mObj.getString("et"));
                        String mClickLog = "";
                        // btns holds steps separated by "|", each shaped
                        // "stepId-btnId,btnId;count,interval". For example, "123456789AB-5,6;3,24"
                        // means step "123456789AB", buttons 5 and 6, three clicks needed, 24 hours
                        // apart. A stepId shorter than nine characters or a missing part throws
                        // and ends the counting for all jobs.
                        String mBtns = mObj.getString("btns");

                        if (!TextUtils.isEmpty(mBtns)) {
                            String[] mSteps = mBtns.split("\\|");
                            String mTid = mObj.getString("tid");
                            for (int j = 0; j < mSteps.length; j++) {

                                // Each step's baseline starts again at the job's start time.
                                long mLastTime = mStartTime;
                                String[] mItems = mSteps[j].split("-");
                                String mStepId = mItems[0];
                                // The first nine characters of the step id are the key stored in
                                // DataLog rows; the full id goes into the report.
                                String mLocalStepId = mItems[0].substring(0, 9);
                                String[] mBids = mItems[1].split(";");
                                String[] mIds = mBids[0].split(",");

                                String[] mCs = mBids[1].split(",");
                                int mCount = StringUtils.String2Int(mCs[0]);
                                int mInterval = StringUtils.String2Int(mCs[1]);

                                // The two query builders are shared by every step, so their
                                // previous where and order clauses are cleared first.
                                mCQb.reset();
                                mDQb.reset();

                                // 查询是否点击记录日志，如果有更新开始时间
                                List<DataLog> mListDataLog = mDQb.where().eq("jobId", mTid).and().eq("stepId",
                                        mLocalStepId).and().eq("phoneNumber", mPhoneNumber).query();
                                // A stored DataLog holds the last counted click of an earlier
                                // partial run; its time becomes the baseline, so clicks already
                                // reported are not counted again.
                                if (mListDataLog.size() > 0) {
                                    mLastTime = mListDataLog.get(0).ctime;
                                }

                                // This user's clicks on any of the step's buttons strictly after
                                // the baseline and before the job's end time, oldest first.
                                List<ClickLog> mListClickLog = mCQb.orderBy("ctime", true).where().eq("phoneNumber",
                                        mPhoneNumber).and().in("btnId", mIds).and().gt("ctime", mLastTime).and().lt(
                                        "ctime", mEndTime).query();
                                int mCCount = 0;
                                for (int k = 0; k < mListClickLog.size(); k++) {
                                    ClickLog mCl = mListClickLog.get(k);
                                    // While the baseline still equals the start time, any listed
                                    // click counts; after that a click must come interval hours
                                    // after the last counted one. With interval 24 and clicks at
                                    // start+1h, +5h and +30h, the first counts, +5h is before +25h
                                    // and is skipped, and +30h counts, giving 2. A baseline from a
                                    // stored DataLog needs the interval before its first click
                                    // too.
                                    long mTime = (mLastTime == mStartTime ? mLastTime : mLastTime + mInterval * 60 * 60
                                            * 1000L);// 非首次点击需间隔mInterval小时，换算为毫秒
                                    if (mCl.ctime - mTime >= 0) {
                                        mCCount++;
                                        mLastTime = mCl.ctime;
                                    }
                                    // 如果在时间周期内大于次数跳出循环
                                    if (mCCount >= mCount) {
                                        break;
                                    }
                                }

                                // Only partial progress is stored: zero clicks or a complete count
                                // produce no DataLog row.
                                if (mCCount < mCount && mCCount != 0) {
                                    // 点击次数未达到要求时，生成dataLog记录最后一次有效点击时间
                                    DataLog mDataLog = new DataLog();
                                    mDataLog.ctime = mLastTime;
                                    mDataLog.jobId = mTid;
                                    mDataLog.phoneNumber = mPhoneNumber;
                                    mDataLog.stepId = mLocalStepId;
                                    mSaveDataLog.add(mDataLog);
                                }

                                /* ① 拼点击提交参数 */
                                if (mCCount != 0) {
                                    // Each step with at least one counted click adds
                                    // "stepId,count;".
                                    mClickLog = mClickLog + mStepId + "," + mCCount + ";";
                                }
                            }
                            /* ② 拼点击提交参数 */
                            if (!TextUtils.isEmpty(mClickLog)) {
                                // 格式：tid-stepId,count;stepId,count|
                                mClickLog = mClickLog.substring(0, mClickLog.length() - 1);
                                // The trailing ";" is dropped and the job id added, e.g.
                                // "t1-123456789AB,2|".
                                mClickLog = mTid + "-" + mClickLog + "|";
                                mClickStr += mClickLog;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(mClickStr)) {
                        // Drops the trailing "|" after the last job.
                        mClickStr = mClickStr.substring(0, mClickStr.length() - 1);
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                } finally {
                    if (!TextUtils.isEmpty(mClickStr)) {
                        // A non-empty report is prefixed with the current time in milliseconds and
                        // "/", as in "millis/t1-123456789AB,2"; an empty report stays empty, which
                        // submitBtns treats as nothing to send.
                        mClickStr = System.currentTimeMillis() + "/" + mClickStr;
                    }
                    publishProgress(mClickStr, mSaveDataLog);
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                if (callBack != null) {
                    // values arrive in the order published: the report string, then the DataLog
                    // list.
                    callBack.callBack(values);
                }
                super.onProgressUpdate(values);
            }
        }.execute();
    }

    /**
     * 删除dataLog日志
     * 
     * @param tids
     */
    public static void deleteDataLog(final List<String> tids) {
        // An empty list returns at once without starting a task.
        if (tids.size() == 0) {
            return;
        }
        // 在后台线程中执行
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(WomApplication.getInstance());
                    String mPhoneNumber = mUserInfo.getPhoneNumber();
                    // 重新加载dao
                    RuntimeExceptionDao<DataLog, Integer> mDataLogDao = DBUtil.getDataLogDao();
                    DeleteBuilder<DataLog, Integer> mDlBuilder = mDataLogDao.deleteBuilder();
                    // Deletes this user's rows for every listed job, all steps included; any
                    // exception is ignored.
                    mDlBuilder.where().eq("phoneNumber", mPhoneNumber).and().in("jobId", tids);
                    mDlBuilder.delete();
                } catch (Exception e) {

                }
                return null;
            }
        }.execute();
    }

    /**
     * 保存dataLog，和清空ClickLog
     * 
     * @param listDataLog
     * @param tids
     */
    public static void saveDataLog(final List<DataLog> listDataLog, final String tids) {
        // 在后台线程中执行
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(WomApplication.getInstance());
                    String mPhoneNumber = mUserInfo.getPhoneNumber();
                    // 重新加载dao
                    RuntimeExceptionDao<DataLog, Integer> mDataLogDao = DBUtil.getDataLogDao();
                    RuntimeExceptionDao<ClickLog, Integer> mClickLogDao = DBUtil.getClickLogDao();

                    // Both builders are reused below, so each later use resets the where clause
                    // first.
                    DeleteBuilder<DataLog, Integer> mDelBuilder = mDataLogDao.deleteBuilder();
                    DeleteBuilder<ClickLog, Integer> mClBuilder = mClickLogDao.deleteBuilder();

                    // 将ClickLog日志全部删除
                    mClBuilder.where().eq("phoneNumber", mPhoneNumber);
                    // Every stored click for this user is deleted, counted or not; the saved
                    // DataLog baselines take their place.
                    mClBuilder.delete();

                    // 将有效的dataLog存储
                    for (DataLog dataLog : listDataLog) {
                        // The builder is reused for every row, so its previous where clause is
                        // reset. This user's stored row for the same job and step is removed
                        // before the new one is created, which leaves one row per job and step.
                        mDelBuilder.reset();
                        mDelBuilder.where().eq("jobId", dataLog.jobId).and().eq("stepId", dataLog.stepId).and()
                                .eq("phoneNumber", dataLog.phoneNumber);
                        mDelBuilder.delete();
                        mDataLogDao.create(dataLog);
                    }

                    // 将完成的子任务删除
                    if (!TextUtils.isEmpty(tids)) {
                        mDelBuilder.reset();
                        // Runs after the loop, so a DataLog just saved for a job listed in tids is
                        // deleted again; only jobs missing from tids keep their new rows.
                        mDelBuilder.where().eq("phoneNumber", mPhoneNumber).and().in("jobId", tids.split(","));
                        mDelBuilder.delete();
                    }

                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Sets the empty-list text, then turns each job object into a Job. A missing key or wrong type
     * throws, and the jobs parsed so far come back unsorted, with jobFlag left unchanged.
     */
    private List<Job> paraseJson(String data) {
        mTextEmpty.setText(mEmptyStr);

        List<Job> mJobs = new ArrayList<Job>();
        try {
            JSONArray mJsonArray = new JSONArray(data);
            int mCanGetCount = 0;
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject mJsonObj = mJsonArray.getJSONObject(i);
                Job mJob = new Job();
                mJob.id = mJsonObj.getString("tid");
                mJob.imgUrl = mJsonObj.getString("iu");
                mJob.state = mJsonObj.getInt("sta");
                mJob.subTitle = mJsonObj.getString("rma");
                mJob.title = mJsonObj.getString("na");
                mJob.detailTitle = mJsonObj.getString("suy");
                mJob.startTime = mJsonObj.getLong("st");
                mJob.endTime = mJsonObj.getLong("et");
                mJob.btns = mJsonObj.getString("btns");
                mJob.isrepeat = mJsonObj.getInt("rp");
                mJob.md = mJsonObj.getString("md");
                if (mJob.state == 1) {
                    mCanGetCount++;
                }
                mJobs.add(mJob);
            }

            ComparatorJob mComparator = new ComparatorJob();
            Collections.sort(mJobs, mComparator);
            // The shared flag is true when at least one job has state 1.
            SingletonData.getInstance().jobFlag = mCanGetCount > 0;
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }

        return mJobs;
    }

    /**
     * Returns non-zero only when lhs has the higher state: then the job ending first sorts
     * earlier. For example, lhs state 1 ending at 100 against rhs state 0 ending at 200 gives -1,
     * while the same pair swapped gives 0.
     */
    public static class ComparatorJob implements Comparator<Job> {

        // 仅当lhs的state大于rhs时按结束日期升序比较，其余视为相等
        @Override
        public int compare(Job lhs, Job rhs) {
            int weight = 0;
            if (lhs.state > rhs.state) {
                if (lhs.endTime < rhs.endTime) {
                    weight = -1;
                } else if (lhs.endTime > rhs.endTime) {
                    weight = 1;
                }
            }

            return weight;
        }
    }

    /**
     * Receives the job array JSON string, or null when any stage failed.
     */
    public interface LoadCallBack {

        public void callBack(String response);
    }

    /**
     * Receives the values that getClickLog publishes, in order: the report string, then the
     * DataLog list.
     */
    public interface DataCaclBack {

        public void callBack(Object... objects);
    }
}
