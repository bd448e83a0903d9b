/*
 * Shows one job as a header plus a list of steps and prizes, built from the JSON and Job passed in
 * the launching intent. Tapping a step opens a web page or an in-app screen and arms a reload that
 * runs in onResume. The reward button requests the reward once every step is complete, then shows
 * a result dialog whose share buttons build and send share content. The static loadData counts
 * local button clicks against the job's btns spec in the background, sends the count to the
 * server, stores DataLog rows on success, and then either launches this screen or re-parses the
 * response into the running instance.
 */
package com.brinetor.mobile.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.BroadBandLoginActivity;
import com.brinetor.mobile.business.FlowPreActivity;
import com.brinetor.mobile.ep.MobileEpActivity;
import com.brinetor.mobile.job.adapter.JobStepAdapter;
import com.brinetor.mobile.job.adapter.RewardListAdapter;
import com.brinetor.mobile.job.bean.JobDetailRequestBean;
import com.brinetor.mobile.job.bean.OpenWebsiteRequestBean;
import com.brinetor.mobile.job.bean.RewardRequestBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.model.ClickLog;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.job.model.Prize;
import com.brinetor.mobile.job.model.Reward;
import com.brinetor.mobile.job.model.Step;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareContentUtils;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout and view fields come from the ContentViewById and ViewById annotations.
 * BaseActivity's initComponents, initData and addListener are overridden here, and each depends on
 * fields set by the one before it.
 */
@ContentViewById(R.layout.activity_job_details)
public class JobDetailsActivity extends BaseActivity {
    public static final String TAG = "JobDetailsActivity";

    @ViewById(R.id.ui_actionbar_job_detail)
    UIActionBar mUIActionBar;
    @ViewById(R.id.listview_job_detail_steps)
    ListView mListView;
    /**
     * These two lists are handed to JobStepAdapter. paraseJson clears and refills them in place,
     * so they must never be reassigned, or the adapter would keep showing the old objects.
     */
    List<Step> mListStep = new ArrayList<Step>();
    List<Prize> mListPrize = new ArrayList<Prize>();
    JobStepAdapter mJobStepAdapter;
    TextView mTextDetailTitle, mTextDetailSubTitle;
    Job mJob;
    /**
     * Holds the tType of the last step opened, and is passed as the type argument when onResume
     * reloads the job.
     */
    int mType = 0;
    public List<Reward> mListReward = new ArrayList<Reward>();
    public RewardListAdapter mListAdapter;
    Dialog mDialog;
    ListView mListResult;
    /**
     * Set when the user leaves to work on a step. onResume clears it and reloads the job, so
     * progress made elsewhere shows up when the user returns.
     */
    boolean isReferesh = false;

    @Override
    public void initComponents() {
        super.initComponents();
        View mView = LayoutInflater.from(this).inflate(R.layout.cell_job_detail_item_header, null);
        mTextDetailTitle = (TextView) mView.findViewById(R.id.text_job_detail_title);
        mTextDetailSubTitle = (TextView) mView.findViewById(R.id.text_job_detail_sub_title);
        // The header takes list position 0, which is why the item click handler subtracts one to
        // find the step.
        mListView.addHeaderView(mView);
        // The result dialog and its share buttons must exist before addListener runs, because
        // initShareButtonsListener sets listeners on those buttons.
        initResultDialog();
    }

    @Override
    public void initData() {
        super.initData();
        mUIActionBar.setTitle("活动详情");
        mUIActionBar.setOnLeftBtnToBack(this, true);

        mShareUtil = new ShareContentUtils(this);

        // The adapter must be created before paraseJson runs, since paraseJson ends by notifying
        // it.
        mJobStepAdapter = new JobStepAdapter(mListStep, mListPrize, this);
        mListView.setAdapter(mJobStepAdapter);
        // Both extras are put by loadData when it launches this screen. A missing job extra would
        // fail at the next line.
        mJob = (Job) getIntent().getSerializableExtra("job");
        mTextDetailTitle.setText(mJob.title);
        mTextDetailSubTitle.setText(mJob.detailTitle);
        paraseJson(getIntent().getStringExtra("data"));
    }

    @Override
    public void addListener() {
        super.addListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. For example, position 1 maps to mListStep index 0, and
                // positions at or past size+1 are ignored.
                if (position > 0 && position - 1 < mListStep.size()) {
                    openJobModel(mListStep.get(position - 1));
                }
            }
        });
        mJobStepAdapter.setOnRewardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward is allowed only if every step has fNumber at least mNumber. An empty
                // step list leaves canGet true, so the request is sent.
                boolean canGet = true;
                for (Step step : mListStep) {
                    if (step.fNumber < step.mNumber) {
                        canGet = false;
                        break;
                    }
                }
                if (!canGet) {
                    MyToast.show(JobDetailsActivity.this, "请完成全部活动步骤");
                } else {
                    rewardRequest();
                }
            }
        });
        initShareButtonsListener();
    }

    private void rewardRequest() {
        LoadingDialog.showDialog(this);
        UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(JobDetailsActivity.this);
        final String mPhoneNumber = mUserInfo.getPhoneNumber();
        // The reward request carries the job's id, isrepeat and md fields together with the stored
        // phone number.
        RewardRequestBean mBean = new RewardRequestBean(mPhoneNumber, mJob.id, mJob.isrepeat, mJob.md);
        HttpTools.addRequest(JobDetailsActivity.this, mBean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int code) {
                try {
                    JSONObject mObj = new JSONObject(response);
                    // On success, the result is set to 1001 with the job so the caller can
                    // refresh, and the "aws" array replaces the dialog's reward rows.
                    if (mObj.getBoolean("success")) {
                        mListReward.clear();
                        Intent mIntent = new Intent();
                        mIntent.putExtra("job", mJob);
                        setResult(1001, mIntent);
                        JSONArray mArray = mObj.getJSONArray("aws");
                        boolean isRefresh = false;
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mJson = mArray.getJSONObject(i);
                            Reward mReward = new Reward();
                            mReward.isSuccess = mJson.getBoolean("asuc");
                            mReward.msg = mJson.getString("acon");
                            // A single successful reward entry is enough to trigger the in-place
                            // reload further down.
                            if (mReward.isSuccess) {
                                isRefresh = true;
                            }
                            mListReward.add(mReward);
                        }
                        mListAdapter.notifyDataSetChanged();
                        // Share type 6 keeps the reward rows that were just filled, so the dialog
                        // shows the results above the share buttons.
                        showShareDialog(6);
                        if (isRefresh) {
                            // The reload uses isLocalLoad true, so loadData shows no dialog of its
                            // own and re-parses into this instance, with type 0.
                            loadData(JobDetailsActivity.this, mPhoneNumber, mJob, true, 1001, 0);
                        }
                    } else {
                        MyToast.show(JobDetailsActivity.this, mObj.getString("msg"));
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                    MyToast.show(JobDetailsActivity.this, "获取数据失败！");
                } finally {
                    LoadingDialog.dismissDialog(JobDetailsActivity.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int code) {
                MyToast.show(JobDetailsActivity.this, "连接服务器失败！");
                LoadingDialog.dismissDialog(JobDetailsActivity.this);
                // On a network error the result code is still 1001, but no job extra is attached.
                setResult(1001);
            }
        });
    }

    /**
     * The share state is read when a share button is clicked, not when the dialog opens.
     * mShareType is 4 for the reward dialog (index 6) and 7 for the share step (index 7).
     */
    int mShareIndex = 6;
    String mShareContent = "";
    int mShareType = 4;
    LinearLayout txWeiboBtn, weixinBtn, sinaBtn;
    /**
     * This initializer runs with mShareIndex 6. showShareDialog later recomputes menuIds for
     * whichever index it is given.
     */
    String[] menuIds = ShareDialogUtil.getShareMenuId(mShareIndex);

    public void showShareDialog(int type) {
        // menuIds is recomputed here, so the click counters and ShareEditActivity get the ids for
        // this dialog's index.
        mShareIndex = type;
        menuIds = ShareDialogUtil.getShareMenuId(mShareIndex);
        mDialog.show();
        if (mShareIndex == 6) {
            mShareType = 4;
        } else {
            // Any other index clears the reward rows, so the dialog shows only the share buttons,
            // as it does for a share step opened with 7.
            mShareType = 7;
            mListReward.clear();
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void initResultDialog() {
        View mResultView = LayoutInflater.from(this).inflate(R.layout.dialog_job_reward_result, null);
        mListResult = (ListView) mResultView.findViewById(R.id.list_view_job_reward_result);
        mListAdapter = new RewardListAdapter(mListReward, this);
        mListResult.setAdapter(mListAdapter);
        // mDialog is still null at this call. The dialog it returns is reused by showShareDialog
        // and by every button listener.
        mDialog = DialogUtils.getDialog(this, mResultView, mDialog);

        final ImageButton closeBtn = (ImageButton) mResultView.findViewById(R.id.close_dialog);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        txWeiboBtn = (LinearLayout) mResultView.findViewById(R.id.share_weibo_btn);
        weixinBtn = (LinearLayout) mResultView.findViewById(R.id.share_weixin_btn);
        sinaBtn = (LinearLayout) mResultView.findViewById(R.id.share_sina_btn);
    }

    /**
     * This relies on initResultDialog having already found the three buttons. Otherwise the
     * setOnClickListener calls would fail on null.
     */
    private void initShareButtonsListener() {
        txWeiboBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // menuIds[2] goes with txWeiboBtn, [0] with weixinBtn and [1] with sinaBtn.
                HbDataBaseHelper.incrementCount(JobDetailsActivity.this, menuIds[2]);
                mDialog.dismiss();
                // The dialog closes before the content is fetched, so a null result only shows a
                // toast and the dialog stays closed.
                ShareContent sc = mShareUtil.getShareContent(mShareType,
                        ShareContent.WAY_TX_WEIBO);
                if (sc == null) {
                    MyToast.show(JobDetailsActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                } else {
                    toWeiBoShare(sc);
                }
            }
        });
        weixinBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HbDataBaseHelper.incrementCount(JobDetailsActivity.this, menuIds[0]);
                mDialog.dismiss();
                ShareContent sc = mShareUtil.getShareContent(mShareType,
                        ShareContent.WAY_WECHAT);
                if (sc == null) {
                    MyToast.show(JobDetailsActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                } else {
                    toWeChatShare(sc);
                }
            }
        });
        // The Sina button shares the Weibo path through ShareEditActivity. Only the share way and
        // the counted menu id differ from the Tencent button.
        sinaBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HbDataBaseHelper.incrementCount(JobDetailsActivity.this, menuIds[1]);
                mDialog.dismiss();
                ShareContent sc = mShareUtil.getShareContent(mShareType,
                        ShareContent.WAY_SINA_WEIBO);
                if (sc == null) {
                    MyToast.show(JobDetailsActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                } else {
                    toWeiBoShare(sc);
                }
            }
        });
    }

    /**
     * The content is filled in before it is put in the intent. ShareEditActivity also receives the
     * menu ids chosen by the last showShareDialog call.
     */
    private void toWeiBoShare(ShareContent shareContent) {
        buildShareContent(shareContent);
        Intent intent = new Intent(this, ShareEditActivity.class);
        intent.putExtra("ShareContent", shareContent);
        intent.putExtra("MenuId", menuIds);
        startActivity(intent);
    }

    /**
     * The app registers with WeChat before each share, and mShareIndex is passed along to the
     * share helper.
     */
    private void toWeChatShare(ShareContent shareContent) {
        buildShareContent(shareContent);
        ShareWXFriendsUtils.regToWx(this);
        ShareWXFriendsUtils.handShareContent(this, shareContent,
                mShareIndex);
    }

    private ShareContentUtils mShareUtil;

    private void buildShareContent(ShareContent shareContent) {
        // Content of type 7 is sent unchanged. Every other type has the "@gift" placeholder filled
        // in.
        if (shareContent.getType() != 7) {
            String content = shareContent.getContent();
            // mShareContent comes from paraseJson. With prizes "A" and "B" it is "A...", so "Win
            // @gift" becomes "Win A...".
            content = content.replace("@gift", mShareContent);
            shareContent.setContent(content);
        }
    }


    /**
     * A pType 1 step only shows its message, whatever its progress. Otherwise an unfinished step
     * opens, a finished step reopens only when pType is 2, and any other finished step does
     * nothing.
     */
    public void openJobModel(Step step) {
        if (step.pType == 1) {// 提示消息
            MyToast.show(this, step.msg);
        } else if (step.fNumber < step.mNumber) {
            openWebSiteOrActivity(step);
        } else if (step.pType == 2) {// 已完成，再次访问
            openWebSiteOrActivity(step);
        }
    }

    private String addPhoneNumberToUrl(String url, String phone) {
        if (TextUtils.isEmpty(url)) return "";
        return url.indexOf("?") > 0 ? (url + "&num=" + phone) : (url + "?num=" + phone);
    }

    private void openWebSiteOrActivity(Step step) {
        // The flag is set for every tType, including ones the switch ignores, so any step tap
        // leads to a reload when this screen resumes.
        isReferesh = true;
        mType = step.tType;
        UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(JobDetailsActivity.this);
        String mPhoneNumber = mUserInfo.getPhoneNumber();
        if (step.tType == 1) {// 外链,step.nn==1 为url后面添加参数num
            if (step.nn == 1) {
                // The result is written back into step.url, so the step keeps the changed url for
                // later taps.
                step.url = addPhoneNumberToUrl(step.url, mPhoneNumber);
            }
            // oType 0 opens the in-app WebViewActivity. Any other value hands the url to whatever
            // app handles ACTION_VIEW.
            if (step.oType == 0) {// 内置浏览器
                Intent mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "");
                mIntent.putExtra("url", step.url);
                startActivityForResult(mIntent, 1000);
            } else {
                Uri uri = Uri.parse(step.url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(it, 1000);
            }
            // The visit is reported right after the screen is launched, using the step's progress
            // as it stood before this visit.
            submitData(step);
        } else {
            Intent mIntent = new Intent();
            switch (step.tType) {
                // Screen 30 opens the meal screen after setting jumpMenuId on the shared
                // SingletonData.
                case 30:
                    SingletonData.getInstance().jumpMenuId = "1.3";
                    MyMealActivity.startMyMealActivity(JobDetailsActivity.this, mPhoneNumber);
                    break;
                // Type 31 stays on this screen and opens the result dialog in share mode (7)
                // without reward rows.
                case 31://分享获取
                    showShareDialog(7);
                    break;
                case 32:
                    mIntent.setClass(JobDetailsActivity.this, MobileEpActivity.class);
                    startActivity(mIntent);
                    break;
                case 3:
                    FlowPreActivity.startFlowPreActivity(JobDetailsActivity.this, mPhoneNumber, 1);
                    break;
                case 5:
                    mIntent.setClass(JobDetailsActivity.this, BroadBandLoginActivity.class);
                    startActivity(mIntent);
                    break;
                // Unknown tTypes open nothing, but isReferesh and mType have already been set
                // above.
                default:
                    break;
            }
        }
    }

    public void submitData(Step step) {
        UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(JobDetailsActivity.this);
        String mPhoneNumber = mUserInfo.getPhoneNumber();
        // The last argument is 1 when the step was already complete and 0 otherwise. For example,
        // fnum 2 and mnum 2 send 1, and fnum 1 and mnum 2 send 0.
        OpenWebsiteRequestBean mBean = new OpenWebsiteRequestBean(mPhoneNumber, step.spid, step.sid, mJob.id, step.fNumber >= step.mNumber ? 1 : 0);
        HttpTools.addRequest(JobDetailsActivity.this, mBean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int code) {
                try {
                    JSONObject mObj = new JSONObject(response);
                    // Only a refusal from the server is acted on. It re-arms the reload and sets
                    // result 1001 with the job. If the reply arrives after onResume has cleared
                    // the flag, the reload waits for the next resume.
                    if (!mObj.getBoolean("success")) {
                        isReferesh = true;
                        Intent mIntent = new Intent();
                        mIntent.putExtra("job", mJob);
                        setResult(1001, mIntent);
                        MyToast.show(JobDetailsActivity.this, mObj.getString("msg"));
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                    MyToast.show(JobDetailsActivity.this, "获取数据失败");
                }
            }

            // Network errors are ignored here, so a failed visit report shows nothing to the user.
            @Override
            public void onErrorResponse(VolleyError erro, int code) {
            }
        });
    }

    /**
     * Any parsing failure, such as a malformed string or a missing key, stops the parse. Items
     * added before the failure stay, and the adapter is still notified. For example, a missing
     * "sts" leaves the prizes but no steps.
     */
    final void paraseJson(String resposne) {
        mListPrize.clear();
        mListStep.clear();
        // The share text is reset, so a response without prizes leaves "@gift" replaced with an
        // empty string.
        mShareContent = "";
        try {
            JSONObject mObj = new JSONObject(resposne);
            JSONArray mPrizeArray = mObj.getJSONArray("pris");
            for (int i = 0; i < mPrizeArray.length(); i++) {
                JSONObject mJson = mPrizeArray.getJSONObject(i);
                Prize mPrize = new Prize();
                mPrize.isGet = mJson.getInt("pget");
                mPrize.name = mJson.getString("pname");
                mListPrize.add(mPrize);
                if (i == 0) {
                    mShareContent = mPrize.name;
                }
            }
            // More than one prize adds "..." after the first prize's name, so the share text names
            // only the first prize.
            if (mPrizeArray.length() > 1) {
                mShareContent += "...";
            }
            JSONArray mStepArray = mObj.getJSONArray("sts");
            for (int i = 0; i < mStepArray.length(); i++) {
                JSONObject mJson = mStepArray.getJSONObject(i);
                Step mStep = new Step();
                mStep.fNumber = mJson.getInt("fnum");
                mStep.mNumber = mJson.getInt("mnum");
                mStep.name = mJson.getString("na");
                mStep.oType = mJson.getInt("otype");
                mStep.msg = mJson.getString("pcon");
                mStep.pType = mJson.getInt("ptype");
                mStep.spid = mJson.getString("spid");
                mStep.tType = mJson.getInt("ttype");
                mStep.url = mJson.getString("url");
                mStep.sid = mJson.getString("sid");
                mStep.nn = mJson.getInt("nn");
                mListStep.add(mStep);
            }
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }
        // This runs outside the try, so the list redraws even when parsing failed partway.
        mJobStepAdapter.notifyDataSetChanged();
    }

    /**
     * Each step spec in job.btns has the form "stepId-btnA,btnB;count,intervalHours", and specs
     * are joined by "|". Clicks on the listed buttons are counted per step, and counts are spaced
     * at least the interval apart. The phoneNumber parameter is not used; the phone number is read
     * from UserInfoSharedPreferences.
     */
    public static void getClickLog(final Activity context, final String phoneNumber, final Job job, final DataCallBack callBack) {
        final List<DataLog> mSaveDataLog = new ArrayList<DataLog>();
        // With no spec, the callback runs right away on the caller's thread with "" and an empty
        // list, and the database is not read.
        if (TextUtils.isEmpty(job.btns)) {
            if (callBack != null) {
                callBack.callBack("", mSaveDataLog);
            }
        } else {
            UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(context);
            final String mPhoneNumber = mUserInfo.getPhoneNumber();
            // The result is delivered through publishProgress in a finally block, so the callback
            // runs on the UI thread even when counting fails.
            new AsyncTask<Void, Object, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    String mClickLog = "";
                    try {
                        RuntimeExceptionDao<DataLog, Integer> mDataDao = DBUtil.getDataLogDao();
                        RuntimeExceptionDao<ClickLog, Integer> mClickDao = DBUtil.getClickLogDao();
                        QueryBuilder<ClickLog, Integer> mCQb = mClickDao.queryBuilder();
                        QueryBuilder<DataLog, Integer> mDQb = mDataDao.queryBuilder();
                        // 循环所有步骤按钮
                        String[] mSteps = job.btns.split("\\|");
                        // A spec with fewer parts than expected throws an index exception. The
                        // catch below then skips the remaining steps and the prefix, and whatever
                        // was gathered is still published.
                        for (int i = 0; i < mSteps.length; i++) {
                            String[] mItems = mSteps[i].split(";");
                            String[] mStep = mItems[0].split("-");
                            String[] mBtns = mStep[1].split(",");
                            String[] mBc = mItems[1].split(",");
                            String mStepId = mStep[0];
                            // Stored rows are keyed by the first 9 characters of the step id, so a
                            // step id shorter than 9 characters throws here. The full id is still
                            // used in the click log string.
                            String mLocalStepId = mStepId.substring(0, 9);
                            // Given "S1-b1,b2;3,2", this gives mCount 3 and mInterval 2, meaning
                            // up to 3 clicks spaced at least 2 hours apart.
                            int mCount = StringUtils.String2Int(mBc[0]);
                            int mInterval = StringUtils.String2Int(mBc[1]);
                            // 获取活动起始时间
                            long mLastTime = job.startTime;
                            // The counting window starts at the job's start time, or at the ctime
                            // of the stored DataLog for this job, step and phone. saveDataLog
                            // keeps at most one such row, so get(0) is that row.
                            mDQb.reset();
                            List<DataLog> mListDataLog = mDQb.where().eq("jobId", job.id)
                                    .and().eq("stepId", mLocalStepId).and().eq("phoneNumber", mPhoneNumber).query();
                            if (mListDataLog.size() > 0) {
                                mLastTime = mListDataLog.get(0).ctime;
                            }
                            // 获取活动时间段内指定的日志记录
                            mCQb.reset();
                            // Clicks are read in ascending ctime order, strictly after mLastTime
                            // and strictly before job.endTime.
                            List<ClickLog> mListClickLog = mCQb.orderBy("ctime", true).where()
                                    .eq("phoneNumber", mPhoneNumber).and().in("btnId", mBtns).and().gt("ctime", mLastTime).and()
                                    .lt("ctime", job.endTime).query();
                            int mCCount = 0;
                            for (int k = 0; k < mListClickLog.size(); k++) {
                                ClickLog mCl = mListClickLog.get(k);
                                long mTime;
                                // The first click after the job start counts with no gap. Later
                                // clicks must be at least the interval after the last counted
                                // click. For example, with start S, interval 2 and clicks at S+1h,
                                // S+1.5h and S+4h, the clicks at S+1h and S+4h count and S+1.5h
                                // does not.
                                if (mLastTime == job.startTime) {
                                    mTime = mLastTime;
                                } else {
                                    mTime = mLastTime + mInterval * 60 * 60 * 1000L;
                                }
                                if (mCl.ctime - mTime >= 0) {
                                    mCCount += 1;
                                    mLastTime = mCl.ctime;// 重新设置当前查询时间
                                }
                                // Stopping at mCount keeps mLastTime at the last counted click, so
                                // clicks beyond the allowed count stay outside the saved window.
                                if (mCCount >= mCount) {// 达到指定的活动次数则跳出
                                    break;
                                }
                            }
                            // The new window start is only collected here. loadData writes it
                            // through saveDataLog after the server accepts the count, so a
                            // rejected upload recounts the same clicks next time.
                            if (mCCount != 0) {
                                DataLog mDataLog = new DataLog();
                                mDataLog.ctime = mLastTime;
                                mDataLog.jobId = job.id;
                                mDataLog.phoneNumber = mPhoneNumber;
                                mDataLog.stepId = mLocalStepId;
                                mSaveDataLog.add(mDataLog);
                            }
                            if (mCCount != 0) {
                                mClickLog += (TextUtils.isEmpty(mClickLog) ? "" : ";") + mStepId + "," + mCCount;
                            }
                        }
                        // The upload string gets the form "now/jobId-step,count;step,count", for
                        // example "T/42-S1,2;S2,1", where T is the current time in milliseconds.
                        // If no step counted anything, it stays "".
                        if (!TextUtils.isEmpty(mClickLog)) {
                            mClickLog = System.currentTimeMillis() + "/" + job.id + "-" + mClickLog;
                        }
                    } catch (Exception e) {
                        MLog.e(TAG, "", e);
                    } finally {
                        publishProgress(mClickLog, mSaveDataLog);
                    }
                    return null;
                }

                // This runs on the UI thread. values[0] is the click log string and values[1] is
                // the list of DataLog rows waiting to be saved.
                @Override
                protected void onProgressUpdate(Object... values) {
                    super.onProgressUpdate(values);
                    if (callBack != null) {
                        callBack.callBack((String) values[0], (List<DataLog>) values[1]);
                    }
                }
            }.execute();
        }
    }

    /**
     * An empty list starts no task. Each row replaces any stored row with the same job, step and
     * phone, so the next count starts from its ctime.
     */
    public static void saveDataLog(final List<DataLog> listDataLog) {
        if (listDataLog.size() != 0) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        RuntimeExceptionDao<DataLog, Integer> mDataLogDao = DBUtil.getDataLogDao();
                        DeleteBuilder<DataLog, Integer> mDelBuilder = mDataLogDao.deleteBuilder();
                        for (DataLog dataLog : listDataLog) {
                            mDelBuilder.reset();
                            // Deleting by jobId, stepId and phone number before inserting keeps
                            // one row per user and pair.
                            mDelBuilder.where().eq("jobId", dataLog.jobId).and()
                                    .eq("stepId", dataLog.stepId).and().eq("phoneNumber", dataLog.phoneNumber);
                            mDelBuilder.delete();
                            mDataLogDao.create(dataLog);
                        }
                    } catch (Exception e) {
                        MLog.e(TAG, "", e);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Receives the click log string for the request and the DataLog rows to store if the server
     * accepts it.
     */
    public interface DataCallBack {
        public void callBack(String clickLog, List<DataLog> listDataLog);
    }

    /**
     * With isLocalLoad false, a loading dialog is shown and the response launches
     * JobDetailsActivity for requestCode. With isLocalLoad true, context must be a
     * JobDetailsActivity that re-parses the response itself, and the caller shows any dialog.
     * Every path that gets a reply dismisses the dialog.
     */
    public static void loadData(final Activity context, final String phoneNumber, final Job job, final boolean isLocalLoad, final int requestCode, final int type) {
        if (!isLocalLoad) {
            LoadingDialog.showDialog(context);
        }
        getClickLog(context, phoneNumber, job, new DataCallBack() {

            @Override
            public void callBack(String clickLog, final List<DataLog> listDataLog) {
                JobDetailRequestBean mBean = new JobDetailRequestBean(phoneNumber, job.id, job.startTime, clickLog, type, job.md, job.state);
                HttpTools.addRequest(context, mBean, new HttpTools.ResponseListener() {

                    @Override
                    public void onResponse(String response, int code) {
                        try {
                            JSONObject mJson = new JSONObject(response);
                            if (mJson.getBoolean("success")) {
                                saveDataLog(listDataLog);
                                String mBtns = mJson.getString("btns");
                                // A spec already on the job is kept. The server's btns only fills
                                // an empty one, so a job with no spec uploads "" on its first load
                                // and starts counting on the next.
                                if (TextUtils.isEmpty(job.btns) && !TextUtils.isEmpty(mBtns)) {
                                    job.btns = mBtns;
                                }
                                if (!isLocalLoad) {
                                    Intent mIntent = new Intent(context, JobDetailsActivity.class);
                                    mIntent.putExtra("data", response);
                                    mIntent.putExtra("job", job);
                                    context.startActivityForResult(mIntent, requestCode);
                                } else {
                                    // If context is not a JobDetailsActivity, this cast throws,
                                    // and the catch below shows the failure toast.
                                    JobDetailsActivity mJobActivity = (JobDetailsActivity) context;
                                    mJobActivity.mJob = job;
                                    mJobActivity.paraseJson(response);
                                }
                            } else {
                                MyToast.show(context, mJson.getString("msg"));
                            }
                        } catch (Exception e) {
                            MyToast.show(context, "获取数据失败！");
                        } finally {
                            LoadingDialog.dismissDialog(context);
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError erro, int code) {
                        LoadingDialog.dismissDialog(context);
                        MyToast.show(context, "连接服务器失败！");
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isReferesh) {
            isReferesh = false;
            Intent mIntent = new Intent();
            mIntent.putExtra("job", mJob);
            // Result 1001 with the job is set before the reload, so the caller learns of possible
            // progress even if the reload fails.
            setResult(1001, mIntent);
            LoadingDialog.showDialog(this);
            UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(JobDetailsActivity.this);
            String mPhoneNumber = mUserInfo.getPhoneNumber();
            // The shown loading dialog is dismissed by loadData's response handlers. mType is sent
            // as the type of the step that was last opened.
            loadData(this, mPhoneNumber, mJob, true, 1001, mType);
        }
    }
}
