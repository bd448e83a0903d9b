/*
 * Drives the home screen: the user line, three balance figures, an ad pager, a module grid, and
 * red dots for messages, settings and jobs. initData sends separate HttpTools requests (news,
 * gifts, reminder balances, feedback mark, job list, version check), and their callbacks write the
 * views and the shared flags in SingletonData. On each resume, adVerCal first checks the home-key
 * stamp in onStopTime to decide whether to open AdverActivity. If it does not, onResume either
 * clears and reloads everything or fetches only what SingletonData marks as changed. A login
 * broadcast resets the push alias through mHandler and reloads the data, and the lifecycle methods
 * register and release receivers and service bindings in matching pairs.
 */
package com.brinetor.mobile.wom.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.bean.CanRewardJobRequest;
import com.brinetor.mobile.job.bean.JobListRequestBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.utils.KeyUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.AdverActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.LoginRedirectFactory;
import com.brinetor.mobile.wom.SetActivity;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.bean.comm.MainNewsReqBean;
import com.brinetor.mobile.wom.bean.comm.MainNewsResBean;
import com.brinetor.mobile.wom.bean.comm.ReminderReqBean;
import com.brinetor.mobile.wom.bean.comm.ReminderResBean;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hb.HeartBeatUtil;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.service.DataInitService;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home activity built on the sliding-menu base; the layout comes from the class annotation, and
 * the annotated fields are view references that must be bound before addListener and
 * initComponents dereference them.
 */
@ContentViewById(R.layout.activity_main)
public class MainActivity extends MyMenuSlidingActivity {

    protected static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Value of Message.what for alias requests, used both for the initial request and for the
     * delayed retry after a timeout.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Static, so it is shared by every instance; onResume passes it to setFeedbackNewImg on every
     * resume, whether or not data was reloaded.
     */
    public static boolean showFeedbackNewImg = false;

    private Context mContext;

    private WomApplication app;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @ViewById(R.id.ui_actionbar_home)
    UIActionBar mUIActionBar;

    @ViewById(R.id.ad_layer)
    RelativeLayout adLayer;

    @ViewById(R.id.call_remainder_tv)
    TextView callRemainderTv;

    @ViewById(R.id.msg_remainder_tv)
    TextView msgRemainderTv;

    @ViewById(R.id.traffic_remainder_tv)
    TextView trafficRemainderTv;

    @ViewById(R.id.main_meal_layout)
    LinearLayout mealLayerButton;

    @ViewById(R.id.gridView)
    GridView moduleGridView;

    @ViewById(R.id.ad_pager)
    ViewPager adPager;

    @ViewById(R.id.page_dot_layer)
    LinearLayout pageDotLayer;

    private AdLayerUtil mAdLayerUtil;

    private ModuleLayerUtil mModuleLayerUtil;

    private MessageDialogUtil mMessageDialogUtil;

    private UpdataDialogUtil mUpdataDialogUtil;

    /**
     * The left action-bar dot is lit when either this or settingDotFlag is true, so both flags are
     * kept as fields and combined on each update.
     */
    private boolean messageDotFlag = false;

    private boolean settingDotFlag = false;

    /**
     * 0 means no full load has happened yet; onResume treats that the same as an expired refresh
     * window.
     */
    private long lastRefreshTime = 0L;

    /**
     * Set true when a reminder request is sent and reset to false on a network error, so a later
     * partial resume sends it again.
     */
    public boolean mealInitState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The home-key receiver must exist before adVerCal registers it on resume and before
        // onStop tries to unregister it.
        myHomeReceiver = new HomeKeyEventBroadCastReceiver();
        super.onCreate(savedInstanceState);
        mContext = this;
        // addListener dereferences the bound views, so it has to run after super.onCreate.
        addListener();

        app = (WomApplication) this.getApplication();

        // Each WLAN service is bound only if the application does not already hold it, so a
        // re-created activity does not bind twice; onDestroy unbinds both.
        if (app.wlanUtilService == null) {
            app.bindWlanUtilService();
        }

        if (app.iWlanservice == null) {
            app.bindWlanService();
        }

        // Heartbeat collection starts here only when a user is already logged in at creation.
        if (userInfoShared.isLogin()) {
            HeartBeatUtil.startCollectData(mContext);
        }

        // The login receiver stays registered for the whole activity lifetime and is released in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginActivity.LOGIN_BROADCAST);
        registerReceiver(myReceiver, filter);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch made from this activity, including the ad and settings screens, gets the
        // right-in/fade-out transition.
        super.startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.fade_out);
    }

    /**
     * 初始化组件
     */
    public void initComponents() {
        // Order matters: mModuleLayerUtil must exist before clearUIData, which calls
        // setShowJobRedFlag on it.
        initUIActionBar();

        mAdLayerUtil = new AdLayerUtil(this, adLayer, adPager, pageDotLayer);

        mModuleLayerUtil = new ModuleLayerUtil(this, moduleGridView);

        mMessageDialogUtil = new MessageDialogUtil(this);

        mUpdataDialogUtil = new UpdataDialogUtil(this);
        clearUIData();
    }

    private void initUIActionBar() {
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_menu_img);
        mUIActionBar.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens or closes the sliding menu and records key "1.1" both in the click log and
                // in the counter.
                toggle();
                DBUtil.saveClickLog("1.1");
                HbDataBaseHelper.incrementCount(mContext, "1.1");
            }
        });
    }

    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals(LoginActivity.LOGIN_BROADCAST)) {
                // The stored hash code (0 if never saved) becomes the alias string, e.g. 12345 is
                // sent as "12345"; a logged-out user gets the constant alias below instead.
                int aliasHashCode = SharedPreferencesUtil.getInt(context,
                        "aliasHashCode", 0);
                MLog.d(TAG, "aliasHashCode=" + aliasHashCode);
                if (userInfoShared.isLogin()) {
                    // The alias is set through mHandler so that the initial request and the
                    // timeout retry go through the same message path.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
                            aliasHashCode + ""));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
                            "00000000000"));
                }

                // Unlike updateUI, this path does not clear the old figures first; it only
                // refreshes the user line and resends every request.
                updateUserInfoUI();
                initData();
            }

        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Only 0 counts as success; 6002 schedules a retry, and every other code is only
            // logged.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Context context = getApplicationContext();
                    // 有网络连接时，60秒后重新设置别名
                    if (MobileInfoUtils.isConnected(context)) {
                        // The same alias is reposted after 60 000 ms (1000 * 60); without a
                        // connection nothing is retried, and the alias stays unset until the next
                        // login broadcast.
                        mHandler
                                .sendMessageDelayed(
                                        mHandler.obtainMessage(MSG_SET_ALIAS,
                                                alias), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }

            MLog.d(TAG, logs);
        }
    };

    /**
     * Created during instance construction on the main thread with the no-argument constructor, so
     * its messages, including delayed retries, run on the main looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // The alias comes from msg.obj and tags are passed as null.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // adVerCal runs before everything else, and its result gates the refresh: when the ad
        // screen is being opened, user info and data are left untouched for this resume.
        boolean adStarted = adVerCal();
        super.onResume();
        if (!adStarted) {
            updateUserInfoUI();
            long currentTime = SystemClock.elapsedRealtime();
            // MAIN_DATA_REFRESH is 30 minutes since initData last stamped lastRefreshTime. Past that, or
            // before the first load, everything is cleared and reloaded. Otherwise only the changes
            // flagged in SingletonData are fetched. elapsedRealtime counts deep sleep too.
            if (lastRefreshTime == 0L || (currentTime - lastRefreshTime) > Configs.MAIN_DATA_REFRESH) {
                updateUI();
            } else {
                // Within the refresh window only flagged pieces are refetched, and moveAd is
                // called as the counterpart of pauseAd in onPause.
                checkUserStateChanged();
                mAdLayerUtil.moveAd();
            }

        }
        setFeedbackNewImg(showFeedbackNewImg);
    }

    /**
     * Each SingletonData flag is reset before its request is sent, so a flag raised again while
     * the request is in flight stays set for the next resume. A login change takes priority:
     * updateUI reloads everything, including gifts and news.
     */
    private void checkUserStateChanged() {
        if (SingletonData.getInstance().loginStateChanged) {
            SingletonData.getInstance().loginStateChanged = false;
            updateUI();
        } else {
            if (SingletonData.getInstance().notUsedGiftCountChanged) {
                SingletonData.getInstance().notUsedGiftCountChanged = false;
                requestGiftInfos();
            }
            if (SingletonData.getInstance().readNewMessageFlag) {
                SingletonData.getInstance().readNewMessageFlag = false;
                requestNews();
            }
            // The job dot mirrors the shared jobFlag, which loadJobList and requestCanRewardJob
            // set.
            mModuleLayerUtil.setShowJobRedFlag(SingletonData.getInstance().jobFlag);

            // Reminder data is refetched after a failed request left mealInitState false, or
            // whenever mealFlag asks for it.
            if (!mealInitState || SingletonData.getInstance().mealFlag) {
                requestReminderData();
            }
        }
    }

    /**
     * Clearing to placeholders first means the previous user's numbers are not shown while the new
     * requests are pending.
     */
    private void updateUI() {
        clearUIData();
        initData();
        updateUserInfoUI();
    }

    /**
     * Example: phone "P" and user name "N" give "P (N)"; an empty name leaves just the phone
     * number.
     */
    private void updateUserInfoUI() {
        String userInfo = userInfoShared.getPhoneNumber();
        if (!TextUtils.isEmpty(userInfoShared.getUserName())) {
            userInfo += " (" + userInfoShared.getUserName() + ")";
        }
        setUserInfo(userInfoShared.isLogin(), userInfo);
    }

    private void clearUIData() {
        setPrizesNumber(0);
        setPointsNumber(0);
        // -1 and "" make each balance show the "— —" placeholder.
        setMealData(-1, "", -1);


        SingletonData.getInstance().jobFlag = false;
        mModuleLayerUtil.setShowJobRedFlag(false);

        messageDotFlag = false;
        updateMessageDotFlag();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Stamped before the requests are sent, so the refresh window in onResume counts from when
        // loading started, not from when it finished.
        lastRefreshTime = SystemClock.elapsedRealtime();
        requestNews();
        requestGiftInfos();
        requestReminderData();
        requestFeedbackMark();

        mModuleLayerUtil.initData();
        loadJobList();
        mUpdataDialogUtil.checkVersion();

        // Cleared last, marking any pending login change as handled by this full load.
        SingletonData.getInstance().loginStateChanged = false;
    }

    /**
     * 添加监听器
     */
    public void addListener() {

        mealLayerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HbDataBaseHelper.incrementCount(mContext, "1.2");
                // The meal page receives whatever meal module data mModuleLayerUtil holds at the
                // time of the tap.
                MainModuleFactory.toMealPage(MainActivity.this, mModuleLayerUtil.mealModuleData, "1.2");
            }
        });

        setPrizesOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbDataBaseHelper.incrementCount(mContext, "1.1.4");
                MainModuleFactory.toMyGiftPage(MainActivity.this);
            }
        });

        setPointsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbDataBaseHelper.incrementCount(mContext, "1.1.5");
                MainModuleFactory.toMyPointsPage(MainActivity.this);
            }
        });


        setMsgBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbDataBaseHelper.incrementCount(mContext, "1.1.2");
                MainModuleFactory.toMessageCenterPage(MainActivity.this);
            }
        });
        setSettingBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DBUtil.saveClickLog("1.1.1");
                HbDataBaseHelper.incrementCount(mContext, "1.1.1");
                Intent intent = new Intent(MainActivity.this, SetActivity.class);
                Bundle bundle = new Bundle();
                // SetActivity receives whatever version response bean mUpdataDialogUtil holds at
                // the time of the tap.
                bundle.putSerializable("data", mUpdataDialogUtil.mUpdateVersionResBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void updateSettingDotFlag() {
        // Reads newFlag from mUpdataDialogUtil, drives the settings button dot, then recomputes
        // the combined menu dot with the current message flag.
        settingDotFlag = mUpdataDialogUtil.newFlag;
        showSettingBtnRedDot(settingDotFlag);
        // On booleans, | gives the same result as ||, so the dot is lit when either flag is true.
        mUIActionBar.showLeftActionButtonRedDot(messageDotFlag | settingDotFlag);
    }

    public void updateMessageDotFlag() {
        showMessageBtnRedDot(messageDotFlag);
        mUIActionBar.showLeftActionButtonRedDot(messageDotFlag | settingDotFlag);
    }

    private void requestReminderData() {
        // Marked before the request, so a resume that arrives while the request is in flight does
        // not send a second one.
        mealInitState = true;
        SingletonData.getInstance().mealFlag = false;
        String mobile = userInfoShared.getPhoneNumber();
        final boolean isLogin = userInfoShared.isLogin();
        // A logged-out user still sends a request, with an empty phone number, because a
        // successful response is still stored as main_ad_data and setAdView runs afterwards.
        if (TextUtils.isEmpty(mobile) || !isLogin) {
            mobile = "";
        }
        ReminderReqBean reqBean = new ReminderReqBean();
        reqBean.setPhoneNum(mobile);

        HttpTools.addRequest(this, reqBean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int agr1) {
                MLog.d(TAG, response);
                ReminderResBean resBean = new ReminderResBean(response);
                if (resBean.isSuccess()) {
                    // Uses the login state captured when the request was sent, not the state at
                    // reply time.
                    if (isLogin) {
                        setMealData(resBean.getMealCall(), resBean.getPc(), resBean.getMealTraffic());
                    } else {
                        setMealData(-1, "", -1);
                    }
                    DataMapUtils.putDataMap(mContext, "main_ad_data", response);
                }

                // setAdView runs after both a successful and an unsuccessful response, and on
                // network error, so the ad area is built even when the balances are not.
                mAdLayerUtil.setAdView();

                mealInitState = true;
            }

            @Override
            public void onErrorResponse(VolleyError erro, int agr1) {
                mAdLayerUtil.setAdView();

                mealInitState = false;
            }
        });

    }

    /**
     * Logged-out or phone-less users get no request, and the message dot is cleared directly. On
     * success the dot follows newsFlag == 1, and the response goes to mMessageDialogUtil.show; a
     * network error leaves the dot as it was.
     */
    private void requestNews() {
        MainNewsReqBean mainNewsReqBean = new MainNewsReqBean();
        String phone = userInfoShared.getPhoneNumber();
        mainNewsReqBean.setPhoneNum(phone);
        if (TextUtils.isEmpty(phone) || !userInfoShared.isLogin()) {
            messageDotFlag = false;
            updateMessageDotFlag();
            return;
        }
        HttpTools.addRequest(this, mainNewsReqBean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int agr1) {
                MLog.d(TAG, response);
                MainNewsResBean mainNewsResBean = new MainNewsResBean(response);
                if (mainNewsResBean.isSuccess()) {
                    messageDotFlag = (mainNewsResBean.newsFlag == 1);
                    updateMessageDotFlag();
                    mMessageDialogUtil.show(mainNewsResBean);
                }

            }

            @Override
            public void onErrorResponse(VolleyError erro, int agr1) {

            }
        });
    }

    /**
     * callNum and flowNum use -1 for "no value" and msgNum uses an empty string; each is routed to
     * the matching getSpannableString overload.
     */
    private void setMealData(int callNum, String msgNum, int flowNum) {


        callRemainderTv.setText(getSpannableString(callNum, "分"));

        msgRemainderTv.setText(getSpannableString(msgNum, "元"));

        trafficRemainderTv.setText(getSpannableString(flowNum, "MB"));
    }

    /**
     * Example: 120 with "分" gives "120分" (length 4); the span covers index 3 to 4, so only the
     * unit is drawn at half size. Only -1 yields the "— —" placeholder, while 0 or any other
     * negative is shown as a number.
     */
    private SpannableString getSpannableString(int number, String source) {
        SpannableString str;
        if (number != -1) {
            String text = number + source;
            str = new SpannableString(text);
            int sourceIndex = text.length() - source.length();
            int textSize = text.length();
            str.setSpan(new RelativeSizeSpan(0.5f), sourceIndex, textSize,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String text = "— —";
            str = new SpannableString(text);
        }
        return str;
    }

    /**
     * Same layout for a string value: "12.5" with "元" gives a span from 4 to 5. Null or empty
     * yields the placeholder, while a text such as "0" is shown as is.
     */
    private SpannableString getSpannableString(String number, String source) {
        SpannableString str;
        if (!TextUtils.isEmpty(number)) {
            String text = number + source;
            str = new SpannableString(text);
            int sourceIndex = text.length() - source.length();
            int textSize = text.length();
            str.setSpan(new RelativeSizeSpan(0.5f), sourceIndex, textSize,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String text = "— —";
            str = new SpannableString(text);
        }
        return str;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with a request code below 2000 are passed, together with the code
        // and data, to LoginRedirectFactory.redirect.
        if (resultCode == RESULT_OK && requestCode < 2000) {
            LoginRedirectFactory.redirect(this, requestCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Image loading and ad paging stop while the screen is not in the foreground.
        imageLoader.stop();
        mAdLayerUtil.pauseAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: the service bindings and the login receiver set up there are released
        // here.
        stopService(new Intent(this, DataInitService.class));
        app.wlanListener = null;
        HttpTools.stop();
        app.unbindWlanUtilService();
        app.unBindWlanService();
        unregisterReceiver(myReceiver);
        HttpTools.stop();
    }

    //连续按两次返回键退出整个应用
    long exitTime = 0;
    /**
     * A back press with the menu closed and more than 2000 ms since the last warning shows the
     * toast and consumes the event. Example: a first press at t=10 000 stores that time; a second
     * press at 11 500 is only 1 500 ms later, so super.onKeyDown handles it. With the menu open,
     * or for any other key, super handles the event directly. Because exitTime starts at 0, the
     * first back press always shows the toast.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent e) {
        boolean menuIsShow = this.getSlidingMenu().isMenuShowing();
        boolean returnDefault;

        if (keyCode == KeyEvent.KEYCODE_BACK && !menuIsShow
                && (System.currentTimeMillis() - exitTime) > 2000) {
            MyToast.show(this, "再按一次返回键则退出沃助手", 0);
            exitTime = System.currentTimeMillis();
            returnDefault = true;
        } else {

            returnDefault = super.onKeyDown(keyCode,e);

        }

        return returnDefault;

    }

    public void loadJobList() {

        // The job dot is cleared before the request, so it stays off for logged-out users and when
        // the request fails or cannot be parsed.
        SingletonData.getInstance().jobFlag = false;
        mModuleLayerUtil.setShowJobRedFlag(false);

        if (userInfoShared.isLogin()) {
            String mPhoneNumber = userInfoShared.getPhoneNumber();
            JobListRequestBean mBean = new JobListRequestBean(mPhoneNumber);

            HttpTools.addRequest(this, mBean, new HttpTools.ResponseListener() {
                @Override
                public void onResponse(String response, int agr1) {
                    try {
                        MLog.d(TAG, "response=" + response);
                        JSONObject mJson = new JSONObject(response);
                        boolean isSuccess = mJson.getBoolean("success");
                        if (isSuccess) {
                            final JSONArray mArray = mJson.getJSONArray("tks");
                            List<String> mListTid = new ArrayList<String>();
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mObj = mArray.getJSONObject(i);
                                int sta = mObj.getInt("sta");
                                // Collects the tid of every entry in tks whose sta is 1.
                                if (sta == 1) {
                                    mListTid.add(mObj.getString("tid"));
                                }
                            }

                            int mCount = mJson.getInt("cou");
                            // A positive cou lights the job dot and returns, so the DataLog
                            // deletion and the reward check are skipped.
                            if (mCount > 0) {
                                SingletonData.getInstance().jobFlag = true;
                                mModuleLayerUtil.setShowJobRedFlag(true);
                                return;
                            }

                            // 删除状态为1的任务的DataLog记录
                            StartingJobsFragment.deleteDataLog(mListTid);

                            // The callback passes the click-log objects, together with the task
                            // array, on to requestCanRewardJob.
                            StartingJobsFragment.getClickLog(MainActivity.this, null, mArray,
                                    new StartingJobsFragment.DataCaclBack() {
                                        @Override
                                        public void callBack(Object... objs) {
                                            requestCanRewardJob(mArray, objs);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a missing key, is only logged, so the dot
                        // keeps the state it had when the exception occurred.
                        MLog.e(TAG, "", e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError erro, int agr1) {

                }
            });
        }

    }

    /**
     * objs must hold the click-log string at index 0 and a List<DataLog> at index 1; any other
     * shape fails at these casts or index reads.
     */
    private void requestCanRewardJob(JSONArray jsonArray, Object... objs) {
        String mClickLogs = (String) objs[0];
        final List<DataLog> mListDataLog = (List<DataLog>) objs[1];
        MLog.d("mClickLogs", mClickLogs);
        String mPhoneNumber = userInfoShared.getPhoneNumber();
        CanRewardJobRequest mBean = new CanRewardJobRequest(mPhoneNumber, mClickLogs);
        HttpTools.addRequest(this, mBean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int agr1) {
                try {
                    JSONObject mJson = new JSONObject(response);
                    if (mJson.getBoolean("success")) {
                        String mIds = mJson.getString("tids");
                        int cou = mJson.getInt("cou");
                        // The dot is set from cou in both directions, so a zero cou clears it; the
                        // returned tids are passed with the DataLog list to saveDataLog.
                        SingletonData.getInstance().jobFlag = cou > 0;
                        mModuleLayerUtil.setShowJobRedFlag(cou > 0);

                        // 保存可获取奖励的点击记录
                        StartingJobsFragment.saveDataLog(mListDataLog, mIds);
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int agr1) {

            }
        });
    }


    /**
     * elapsedRealtime of the last home-key press, written by HomeKeyEventBroadCastReceiver and
     * read by adVerCal; 0 means no press is pending.
     */
    private long onStopTime = 0;

    public void setOnStopTime(long onstoptime) {
        this.onStopTime = onstoptime;
    }

    public long getOnStopTime() {
        return onStopTime;
    }

    /**
     * onStopTime is set only by the home-key receiver, and 0 means no home press was recorded.
     * ADVER_DISTANCE is 4 hours, so the ad opens only after a home press followed by more than 4
     * hours in the background, and only if an ad image url is stored. The time is reset to 0 on
     * every resume, so one home press can trigger at most one ad.
     */
    private boolean adVerCal() {
        long currentTime = SystemClock.elapsedRealtime();
        long adverTime = currentTime - getOnStopTime();
        boolean isAdver = false;
        MLog.d(TAG, "adverCal:" + adverTime);
        if (getOnStopTime() != 0 && adverTime > Configs.ADVER_DISTANCE) {
            String adUrl = SharedPreferencesUtil.getString(this, KeyUtils.ADVER_JSON, null);
            if (adUrl != null) {
                Intent intent = new Intent(this, AdverActivity.class);
                startActivity(intent);
                isAdver = true;
            }
        }

        setOnStopTime(0);
        // Registered on every resume and unregistered in onStop, so a stamp can only come from a
        // home press while the activity was visible.
        registerReceiver(myHomeReceiver,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        return isAdver;
    }


    @Override
    protected void onStop() {
        if (myHomeReceiver != null) {
            // The call is wrapped because unregisterReceiver throws IllegalArgumentException when
            // the receiver is not currently registered.
            try {
                unregisterReceiver(myHomeReceiver);
            } catch (Exception e) {
                MLog.e(TAG, e.toString());
            }
        }
        imageLoader.stop();
        super.onStop();
    }

    private HomeKeyEventBroadCastReceiver myHomeReceiver;

    /**
     * Listens for the system close-dialogs broadcast; only the "homekey" reason stamps the time,
     * and any other or missing reason is ignored.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);

                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        // 表示按了home键,程序到了后台
                        setOnStopTime(SystemClock.elapsedRealtime());
                    }
                }
            }
        }
    }
}
