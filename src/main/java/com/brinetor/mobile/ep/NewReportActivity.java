/*
 * Shows the detail report of one diagnostic run, chosen by the "commId" extra: ping delays, FTP
 * upload and download speeds, location, network type and a speed chart. When the SD card is
 * available, onCreate starts DataThread, which loads ping, FTP and signal records in the
 * background, aggregates them and posts a UI update. Handler messages show and cancel the progress
 * dialog around that work. The share action fills placeholders from the aggregated ftpData and
 * pingData, so it does nothing until loading has set ftpData.
 */
package com.brinetor.mobile.ep;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.mobile.ep.util.TestDBUtils;
import com.brinetor.mobile.ep.util.XYChartBuilder;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.rensalia.power.mobileservice.data.FtpData;
import com.rensalia.power.mobileservice.data.PingData;
import com.rensalia.power.mobileservice.db.pojos.FtpTestData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;
import com.rensalia.power.mobileservice.db.pojos.SignalData;
import com.rensalia.power.mobileservice.util.DataFactory;
import com.rensalia.power.mobileservice.util.MobileUtil;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 诊断详情
 *
 */
public class NewReportActivity extends BaseActivity {
    UIActionBar mUIActionBar;// 头部标题栏
    private TextView maxUp, minUp, avgUp, maxDown, minDown, avgDown, maxPing, minPing, avgPing, endTime,
            jwd, state;
    /**
     * Defaults to 0 when the extra is absent, and is passed to each TestDBUtils query.
     */
    private int commId; // 测试通信ID
    /**
     * Defaults to 0 when absent; it is formatted with the pattern yyyy/MM/dd HH:mm:ss into the
     * time label.
     */
    private long startTime;
    private Context context;
    /**
     * Prints up to six decimals with trailing zeros dropped, e.g. 114.5 becomes "114.5".
     */
    private DecimalFormat djwdu = null; // 测量经纬度格式化
    /**
     * Keeps exactly two decimals and at least one integer digit, e.g. 1234.5 becomes "1234.50" and
     * 0.5 becomes "0.50".
     */
    private DecimalFormat df = null; // FTP格式化
    public int screenHeight = 800;
    private LinearLayout charlayout;
    private XYChartBuilder chartBuilder;
    private SignalData cellInfo;
    private FtpData ftpData;
    private PingData pingData;
    private ProgressDialog progressDialog;
    private int netWorkType; // 网络类型
    private static final int MSG_SHOW_DIALOG = 1;// 显示对话框
    private static final int MSG_CLOSE_DIALOG = 2;// 取消对话框

    /**
     * Chart series holding at most the first five download and five upload samples, in record
     * order; slots without a sample stay 0.
     */
    private double downSpeed[] = new double[5];
    private double upSpeed[] = new double[5];
    /**
     * 分享弹出框
     */
    private Dialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result_detail);
        DBUtil.saveClickLog("2.0.2");
        context = this;
        df = new DecimalFormat("#0.00");
        djwdu = new DecimalFormat("##0.######");
        mUIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_home);
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
        mUIActionBar.setTitle("诊断详情");
        mUIActionBar.setOnLeftBtnToBack(this, true);

        Intent intent = getIntent();
        commId = intent.getIntExtra("commId", 0);
        startTime = intent.getLongExtra("startTime", 0);
        netWorkType = intent.getIntExtra("netWorkType", 0);
        maxUp = (TextView) findViewById(R.id.maxUp);
        minUp = (TextView) findViewById(R.id.minUp);
        avgUp = (TextView) findViewById(R.id.avgUp);
        maxDown = (TextView) findViewById(R.id.maxDown);
        minDown = (TextView) findViewById(R.id.minDown);
        avgDown = (TextView) findViewById(R.id.avgDown);
        maxPing = (TextView) findViewById(R.id.maxPing);
        minPing = (TextView) findViewById(R.id.minPing);
        avgPing = (TextView) findViewById(R.id.avgPing);
        endTime = (TextView) findViewById(R.id.time);
        jwd = (TextView) findViewById(R.id.jwd);
        state = (TextView) findViewById(R.id.stat);
        charlayout = (LinearLayout) findViewById(R.id.diagnostic_chartLinearlayout);
        chartBuilder = new XYChartBuilder(this, charlayout, new int[]{
                getResources().getColor(R.color.speed_chart_line_down),
                getResources().getColor(R.color.speed_chart_line_up)}, 5.0, 50.0);

        /**
         * 初始化分享组件
         */
        mUIActionBar.addRightAction(new UIActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.p_share_img;
            }

            @Override
            public void performAction(View view) {
                // ftpData is assigned in DataThread right after pingData, so once ftpData is set,
                // buildShareContent also has pingData to read.
                if (ftpData != null) {

                    double speed = ftpData.getAvgAppDownSpeed();
                    String speedStr;
                    if (speed >= 1000) {
                        speedStr = df.format(speed / 1000) + "Mbps";
                    } else {
                        speedStr = df.format(speed) + "Kbps";
                    }
                    // The dialog is built on the first tap and reused after that; its listener
                    // fills the text through buildShareContent before routing by share way.
                    if (shareDialog == null) {
                        shareDialog = ShareDialogUtil.init(NewReportActivity.this,
                                ShareContent.TYPE_NETWORK_DIAGNOSIS, ShareDialogUtil.G3_TEST_SHARE_INDEX,
                                new ShareDialogUtil.ShareWayListener() {

                                    @Override
                                    public void shareWay(ShareContent shareContent) {
                                        if (shareContent == null) {
                                            MyToast.show(NewReportActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        buildShareContent(shareContent);
                                        // Share ways other than WeChat and the two Weibo kinds are
                                        // ignored.
                                        switch (shareContent.getWay()) {
                                            case ShareContent.WAY_WECHAT:
                                                toWeChatShare(shareContent);
                                                break;
                                            case ShareContent.WAY_SINA_WEIBO:
                                            case ShareContent.WAY_TX_WEIBO:
                                                toWeiBoShare(shareContent);
                                                break;
                                        }
                                    }
                                });
                    }
                    shareDialog.show();
                }

            }
        });
        /**
         * 查询数据和绘制图表
         */
        if (!MobileUtil.isSdcardEnable()) {
            Toast.makeText(this, "SDcard未加载!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelling only hides the dialog; DataThread keeps running and still fills the
            // views.
            progressDialog.setCancelable(true);
            new DataThread().start(); // 耗时操作
        }
    }

    /**
     * 进入微博分享
     */
    private void toWeiBoShare(ShareContent shareContent) {
        // Opens ShareEditActivity with the content and the menu id array for the test share index.
        String[] menuId = ShareDialogUtil.getShareMenuId(ShareDialogUtil.G3_TEST_SHARE_INDEX);
        Intent intent = new Intent(this, ShareEditActivity.class);
        intent.putExtra("ShareContent", shareContent);
        intent.putExtra("MenuId", menuId);
        startActivity(intent);
    }

    /**
     * 进入微信分享
     */
    private void toWeChatShare(ShareContent shareContent) {
        // Registers with WeChat on every share before handing over the content.
        ShareWXFriendsUtils.regToWx(this);
        ShareWXFriendsUtils.handShareContent(this, shareContent,
                ShareDialogUtil.G3_TEST_SHARE_INDEX);
    }

    /**
     * 构造微信和微博分享的内容数据
     */
    private void buildShareContent(ShareContent shareContent) {
        // Replaces @u_ftp and @d_ftp with the formatted average upload and download speeds, and
        // @ping with the average delay plus "ms"; an average download of 2345.6 becomes
        // "2.35Mbps".
        String content = shareContent.getContent();
        content = content.replace("@u_ftp", getSpeedText(ftpData.getAvgAppUpSpeed()));
        content = content.replace("@d_ftp", getSpeedText(ftpData.getAvgAppDownSpeed()));
        content = content.replace("@ping", pingData.getAvgDelay() + "ms");
        shareContent.setContent(content);
    }

    /**
     * 格式化速度
     */
    public String getSpeedText(double speed) {
        // Speeds of 1000 or more are divided by 1000 and labelled Mbps, and smaller ones stay
        // Kbps: 512 gives "512.00Kbps", and 1000 gives "1.00Mbps".
        String loadStr;
        if (speed >= 1000) {
            loadStr = df.format(speed / 1000) + "Mbps";
        } else {
            loadStr = df.format(speed) + "Kbps";
        }
        return loadStr;
    }

    private void showSignalInfo(double lon, double lat) {
        // Longitude comes first, then latitude, then the type name for the netWorkType taken from
        // the intent.
        jwd.setText(djwdu.format(lon) + "," + djwdu.format(lat));
        state.setText(com.brinetor.mobile.ep.util.MobileUtil.getNetworkTypeName(netWorkType));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press finishes the screen; the event is still passed
        // to the superclass either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 数据查询、图标绘制线程
     *
     */
    private class DataThread extends Thread {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            List<PingTestData> pingDatas = TestDBUtils.getPingTestData(context, commId);
            List<FtpTestData> ftpDatas = TestDBUtils.getFtpTestData(context, commId);
            List<SignalData> signalList = TestDBUtils.getSignalData(context, commId,
                    4);
            // When present, only the first signal record supplies the location shown.
            if (signalList != null && signalList.size() > 0) {
                cellInfo = signalList.get(0);
            }
            pingData = DataFactory.getPingData(pingDatas);
            ftpData = DataFactory.getFtpData(ftpDatas);
            // Zeroing leaves every slot without a sample at 0 for the chart.
            Arrays.fill(downSpeed, 0);
            Arrays.fill(upSpeed, 0);
            if (ftpDatas != null && ftpDatas.size() > 0) {
                int upK = 0, downK = 0;
                // Records of other types are skipped, and after five samples of one type, later
                // ones of that type are dropped. With 7 downloads and 3 uploads, downSpeed holds
                // the first five download speeds, and upSpeed holds three speeds then two zeros.
                for (FtpTestData ftpData : ftpDatas) {
                    // 类型 1 下载, 2 上传
                    if (ftpData.getType() == FtpTestData.TYPE_DOWN) {
                        if (downK < 5) {
                            downSpeed[downK] = ftpData.getAppSpeed();
                            downK++;
                        }
                    } else if (ftpData.getType() == FtpTestData.TYPE_UP) {
                        if (upK < 5) {
                            upSpeed[upK] = ftpData.getAppSpeed();
                            upK++;
                        }
                    }
                }
            }
            // Views may only be touched on the UI thread, so the results are applied through
            // runOnUiThread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (cellInfo != null) {
                        showSignalInfo(cellInfo.getLongitude(), cellInfo.getLatitude());
                    }
                    chartBuilder.createPoint(upSpeed, downSpeed);
                    endTime.setText(com.brinetor.mobile.ep.util.MobileUtil.timeMillisToString(startTime, "yyyy/MM/dd HH:mm:ss"));

                    maxPing.setText(String.valueOf(pingData.getMaxDelay()));
                    minPing.setText(String.valueOf(pingData.getMinDelay()));
                    avgPing.setText(String.valueOf(pingData.getAvgDelay()));

                    maxUp.setText(df.format(ftpData.getMaxAppUpSpeed()));
                    minUp.setText(df.format(ftpData.getMinAppUpSpeed()));
                    avgUp.setText(df.format(ftpData.getAvgAppUpSpeed()));

                    maxDown.setText(df.format(ftpData.getMaxAppDownSpeed()));
                    minDown.setText(df.format(ftpData.getMinAppDownSpeed()));
                    avgDown.setText(df.format(ftpData.getAvgAppDownSpeed()));
                }
            });
            // This message is queued on the main looper after the runnable posted above, so the
            // dialog is cancelled only after the views are filled.
            handler.sendEmptyMessage(MSG_CLOSE_DIALOG);
        }
    }

    /**
     * Created in field initialisation on the main thread, so it is bound to the main looper.
     * MSG_SHOW_DIALOG shows the progress dialog, MSG_CLOSE_DIALOG cancels it, and other codes are
     * ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    progressDialog.show();
                    break;
                case MSG_CLOSE_DIALOG:
                    progressDialog.cancel();
                    break;
                default:
                    break;
            }
        }

    };
    @Override
    protected void onPause() {
        super.onPause();
        // Page statistics are forwarded to UmengUtils in pairs, after the superclass call in both
        // onPause and onResume.
        UmengUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
    }
}
