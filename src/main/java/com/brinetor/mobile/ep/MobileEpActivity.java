/*
 * Runs a network diagnosis off the UI thread. The start button checks for a connection, disables
 * itself and starts TestThread, which times four requests to the ping endpoint, five downloads and
 * five uploads against the test server. TestDBUtils stores the results under a commId newly taken
 * from the database, with a SignalData row only when a last known location exists. Every UI change
 * from run() is posted through runOnUiThread by showState and startReport. On success the report
 * activity opens with commId, startTime and netWorkType; on any exception the button is re-enabled
 * and a toast shows.
 */
package com.brinetor.mobile.ep;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.ep.util.TestDBUtils;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.rensalia.power.mobileservice.db.pojos.FtpTestData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;
import com.rensalia.power.mobileservice.db.pojos.SignalData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络诊断: times a few pings, five downloads and five uploads against the test server, stores
 * them under a new commId with the phone's last known position, then opens the report.
 */
@ContentViewById(R.layout.activity_mobile_ep)
public class MobileEpActivity extends BaseActivity {
    private static final String TAG = "MobileEpActivity";
    private static final String TEST_URL = Configs.SERVER_URL + "/speedtest";
    private static final int PING_COUNT = 4;
    private static final int SAMPLE_COUNT = 5;
    /**
     * Sent as the size query parameter; the download rate is computed from the bytes actually
     * read, not from this value.
     */
    private static final int DOWN_SIZE = 256 * 1024;
    /**
     * This many zero bytes are posted for each upload sample, and the upload rate is computed from
     * this size.
     */
    private static final int UP_SIZE = 128 * 1024;

    @ViewById(R.id.ui_actionbar_home)
    UIActionBar mUIActionBar;

    @ViewById(R.id.ep_state_tv)
    TextView stateTv;

    @ViewById(value = R.id.ep_start_btn, click = "onStartClick")
    Button startBtn;

    @Override
    public void initComponents() {
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
        mUIActionBar.setOnLeftBtnToBack(this, true);
        mUIActionBar.setTitle("网络诊断");
    }

    /**
     * A network type of 0 counts as no connection and nothing starts; otherwise the button stays
     * disabled until TestThread ends, so a second test can't start alongside.
     */
    public void onStartClick(View v) {
        DBUtil.saveClickLog(MenuId.G3_TEST);
        int netWorkType = GetSystemInfo.getNetWorkType(this);
        if (netWorkType == 0) {
            MyToast.show(this, "网络连接失败，请稍后重试!");
            return;
        }
        startBtn.setEnabled(false);
        new TestThread(netWorkType).start();
    }

    private void showState(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateTv.setText(text);
            }
        });
    }

    /**
     * 测速线程
     */
    private class TestThread extends Thread {
        private final int netWorkType;
        /**
         * Taken from the activity when the thread object is built; it serves the database calls
         * and the report Intent.
         */
        private final Context context = getApplicationContext();

        TestThread(int netWorkType) {
            this.netWorkType = netWorkType;
        }

        @Override
        public void run() {
            final long startTime = System.currentTimeMillis();
            try {
                // The id is taken before any request so every sample of this run carries it; if
                // this throws, the catch below reports the failure.
                int commId = TestDBUtils.newCommId(context);
                List<PingTestData> pings = new ArrayList<PingTestData>();
                List<FtpTestData> ftps = new ArrayList<FtpTestData>();
                showState("正在测试网络延时…");
                for (int i = 0; i < PING_COUNT; i++) {
                    long t = System.nanoTime();
                    transfer(TEST_URL + "/ping", 0);
                    // Elapsed nanoseconds become whole milliseconds by integer division:
                    // 35,400,000 ns gives 35. Each sample is a full request, connection setup
                    // included.
                    pings.add(new PingTestData(commId, (int) ((System.nanoTime() - t) / 1000000)));
                }
                showState("正在测试下载速度…");
                for (int i = 0; i < SAMPLE_COUNT; i++) {
                    long t = System.nanoTime();
                    long bytes = transfer(TEST_URL + "/download?size=" + DOWN_SIZE, 0);
                    ftps.add(new FtpTestData(commId, FtpTestData.TYPE_DOWN, kbps(bytes, System.nanoTime() - t)));
                }
                showState("正在测试上传速度…");
                for (int i = 0; i < SAMPLE_COUNT; i++) {
                    long t = System.nanoTime();
                    transfer(TEST_URL + "/upload", UP_SIZE);
                    ftps.add(new FtpTestData(commId, FtpTestData.TYPE_UP, kbps(UP_SIZE, System.nanoTime() - t)));
                }
                // Samples are saved only after all three loops finish, so a run that fails partway
                // stores nothing.
                Location location = getLastLocation();
                TestDBUtils.saveTestData(context, pings, ftps, location == null ? null
                        : new SignalData(commId, location.getLongitude(), location.getLatitude()));
                showState("诊断完成");
                Intent intent = new Intent(context, NewReportActivity.class);
                intent.putExtra("commId", commId);
                intent.putExtra("startTime", startTime);
                intent.putExtra("netWorkType", netWorkType);
                startReport(intent);
            } catch (Exception e) {
                MLog.e(TAG, e.getLocalizedMessage(), e);
                showState(getString(R.string.ep_hint));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startBtn.setEnabled(true);
                        MyToast.show(MobileEpActivity.this, "诊断失败，请稍后重试!");
                    }
                });
            }
        }

        private void startReport(final Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startBtn.setEnabled(true);
                    startActivity(intent);
                }
            });
        }

        /**
         * Sends upSize bytes (a GET when 0) and reads the whole reply; the bytes read.
         */
        private long transfer(String url, int upSize) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            try {
                // Fixed-length streaming sends exactly upSize bytes without first buffering the
                // whole body.
                if (upSize > 0) {
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(upSize);
                    OutputStream out = conn.getOutputStream();
                    out.write(new byte[upSize]);
                    out.close();
                }
                // Any status other than 200 throws with the URL and code, which ends the whole run
                // through the catch in run().
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(url + ": " + conn.getResponseCode());
                }
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[8192];
                long total = 0;
                int n;
                // The body is read to its end so a download's time covers every byte; disconnect
                // in the finally runs on both success and failure.
                while ((n = in.read(buf)) > 0) {
                    total += n;
                }
                in.close();
                return total;
            } finally {
                conn.disconnect();
            }
        }

        /**
         * Kbps of bytes moved in nanos.
         */
        private double kbps(long bytes, long nanos) {
            // Bits divided by elapsed milliseconds give kilobits per second: 262,144 bytes in 500
            // ms is 2,097,152 / 500 ≈ 4194.3 Kbps. Nanos is floored at 1 so the divisor is never
            // zero.
            return bytes * 8 / (Math.max(nanos, 1) / 1000000.0);
        }

        private Location getLastLocation() {
            try {
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // A GPS fix is preferred and the network provider's last fix is the fallback; an
                // exception from the location service, such as a missing permission, yields null,
                // so the test is saved without a SignalData row.
                Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                MLog.e(TAG, e.getLocalizedMessage(), e);
                return null;
            }
        }
    }
}
