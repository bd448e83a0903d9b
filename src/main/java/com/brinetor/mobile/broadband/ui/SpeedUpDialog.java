/*
 * Shows a dialog for choosing how many whole hours of broadband speed-up to apply. Each
 * constructor calls show() at once, which runs onCreate. onCreate inflates the layout, attaches
 * listeners and sends a status request through HttpTools, with a spinner shown in place of the
 * content. The response fills model, the base time currentTimes and the starting hour count, then
 * posts SUCCESS or ERROR to the handler. The handler either closes the dialog with a toast or
 * calls showView to lay out the seek bar and labels. The minus and plus buttons and the seek bar
 * share the progress field, and OK passes it with the computed end time to the
 * SpeedDialogCallBack.
 */
package com.brinetor.mobile.broadband.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.comm.BroadStateModel;
import com.brinetor.mobile.broadband.bean.comm.BroadStateReqBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 提速弹框（其中code 1 : 是用户点击立即提速,2 : 表示点击修改提速时长）
 */
public class SpeedUpDialog extends AlertDialog implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private Button confirm, cancel;
    private LinearLayout contentLayout;
    private ImageView reduce, add;
    private TextView useTimeShow, timeData, speedUpTimeShow, endTimeShow;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private SpeedDialogCallBack callBack;
    private Context mContext;
    /**
     * progress is the chosen hour count and starts at 2 until the response sets it; maxPro is the
     * server's hour cap; code is set through setCode.
     */
    private int progress = 2, maxPro = 0, code;
    private BroadStateModel model = null;
    /**
     * Base time in milliseconds for every end time: the server's st value when present, otherwise
     * the device clock when the response arrives.
     */
    private long currentTimes = 0;
    /**
     * Becomes true once the user taps minus or plus or releases the seek bar; with code 2, OK
     * fires the callback only when this is set.
     */
    private boolean isAlterTime = false;
    /**
     * Message what values posted from the HTTP listener to handler.
     */
    private static final int ERROR = -1, SUCCESS = 1;
    protected static final String TAG = "SpeedUpDialog";

    /**
     * Calling show() here runs onCreate and starts the request during construction, so setCode and
     * setCallBack can only be applied afterwards.
     */
    public SpeedUpDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        show();
    }

    /**
     * Same as the other constructor, but with the app's my_dialog_theme style.
     */
    public SpeedUpDialog(Context context) {
        super(context, R.style.my_dialog_theme);
        mContext = context;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.broad_speed_time_dialog, null);
        view.setPadding(32, 0, 32, 0);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Order matters: views must be found before listeners are attached and before setData
        // changes their visibility.
        initComponents();
        addListener();
        setData();
    }

    /**
     * 初始化相关组件
     */
    private void initComponents() {
        contentLayout = (LinearLayout) findViewById(R.id.content);
        useTimeShow = (TextView) findViewById(R.id.dialog_right);
        timeData = (TextView) findViewById(R.id.dialog_content);
        reduce = (ImageView) findViewById(R.id.progress_reduce);
        add = (ImageView) findViewById(R.id.progress_add);
        seekBar = (SeekBar) findViewById(R.id.seek_Bar);
        speedUpTimeShow = (TextView) findViewById(R.id.speedUp_time_show);
        endTimeShow = (TextView) findViewById(R.id.end_time_show);
        confirm = (Button) findViewById(R.id.dialog_ok);
        cancel = (Button) findViewById(R.id.dialog_cancel);
        progressBar = (ProgressBar) findViewById(R.id.progress_show);
    }

    private void addListener() {
        seekBar.setOnSeekBarChangeListener(this);
        reduce.setOnClickListener(this);
        add.setOnClickListener(this);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void setData() {
        // Content is INVISIBLE, so it keeps its space while the spinner shows, until showView
        // swaps them.
        contentLayout.setVisibility(View.INVISIBLE);
        useTimeShow.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        BroadStateReqBean brBean = new BroadStateReqBean();
        // The request carries the phone number, the stored lanid and bindUid values, the device
        // model and the OS version.
        brBean.setNum(UserInfoSharedPreferences.getPhoneNumber(mContext));
        brBean.setUn(SharedPreferencesUtil.getString(mContext, "lanid", ""));
        brBean.setUid(SharedPreferencesUtil.getString(mContext, "bindUid", ""));
        brBean.setMod(MobileInfoUtils.getModel());
        brBean.setOsv(MobileInfoUtils.getSysVersion());
        HttpTools.addRequest(mContext, brBean,
                new HttpTools.ResponseListener() {

                    @Override
                    public void onResponse(String response, int code) {
                        MLog.d(TAG, response);
                        model = new BroadStateModel(response);
                        // st is parsed with the pattern yyyy-MM-dd HH:mm:ss, while the end time
                        // below uses yyyy-MM-dd HH:mm.
                        if (!StringUtils.isEmpty(model.getJson().optString("st"))) {
                            currentTimes = StringUtils.strConvertDate(model.getJson().optString("st"), "yyyy-MM-dd HH:mm:ss").getTime();
                        } else {
                            currentTimes = System.currentTimeMillis();
                        }
                        if (!StringUtils.isEmpty(model.getEndTime())) {
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm");
                                long millionSeconds = sdf.parse(
                                        model.getEndTime()).getTime();
                                // 剩余提速时长（小时）
                                progress = (int) ((millionSeconds - currentTimes)
                                        / 3600000);
                                progress = progress <= 0 ? 1 : progress;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Both outcomes go through the handler, so view changes happen in
                        // handleMessage rather than in the listener.
                        handler.sendEmptyMessage(SUCCESS);
                    }

                    @Override
                    public void onErrorResponse(VolleyError erro, int code) {
                        MLog.e(TAG, erro.toString());
                        handler.sendEmptyMessage(ERROR);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progress_reduce:
                reduce();
                break;
            case R.id.progress_add:
                add();
                break;
            case R.id.dialog_ok:
                // Each button logs a different click id for codes 1 and 2; any other code logs
                // nothing.
                if (code == 1) {
                    DBUtil.saveClickLog("2.0.1.4.1");
                    HbDataBaseHelper.incrementCount(mContext, "2.0.1.4.1");
                } else if (code == 2) {
                    DBUtil.saveClickLog("2.0.1.5.1");
                    HbDataBaseHelper.incrementCount(mContext, "2.0.1.5.1");
                }

                dismiss();
                // With code 1 the callback always fires on OK; with code 2 it fires only if
                // isAlterTime is set. callBack is called directly, so setCallBack must have been
                // called for these cases.
                if (isAlterTime || code == 1) {
                    callBack.onClickOk(progress, calEndTime(progress), code);
                }
                break;
            case R.id.dialog_cancel:
                if (code == 1) {
                    DBUtil.saveClickLog("2.0.1.4.2");
                    HbDataBaseHelper.incrementCount(mContext, "2.0.1.4.2");
                } else if (code == 2) {
                    DBUtil.saveClickLog("2.0.1.5.2");
                    HbDataBaseHelper.incrementCount(mContext, "2.0.1.5.2");
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Steps down one hour, never below 1, then calls onProgressChanged directly so the seek bar
     * and both labels follow the field.
     */
    private void reduce() {
        isAlterTime = true;
        progress--;
        if (progress < 1) {
            progress = 1;
        }
        timeData.setText(String.valueOf(progress));
        onProgressChanged(seekBar, progress, true);
    }

    /**
     * Steps up one hour, capped at the seek bar's current max: maxPro when it is below 24,
     * otherwise whatever max the layout gave it.
     */
    private void add() {
        isAlterTime = true;
        progress++;
        if (progress > seekBar.getMax()) {
            progress = seekBar.getMax();
        }
        timeData.setText(String.valueOf(progress));
        onProgressChanged(seekBar, progress, true);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    // A failed request closes the dialog and shows a toast instead of the picker.
                    dismiss();
                    MyToast.show(mContext, "网络连接失败，请稍后重试！");
                    break;
                case SUCCESS:
                    if (null != model) {
                        // maxPro is parsed from the max speed time string before showView, which
                        // uses it for the cap and the label.
                        maxPro = StringUtils.String2Int(model.getMaxSpeedTime());
                        showView();
                        // For an immediate speed-up (code 1), a state code of 0 or 2 closes the
                        // dialog right after it was laid out.
                        if ((model.getBroadStateCode() == 2 || model
                                .getBroadStateCode() == 0) && code == 1) {
                            dismiss();
                            MyToast.show(mContext, "请重新登录或稍后重试");
                        }
                    } else {
                        dismiss();
                        MyToast.show(mContext, "服务器连接失败，请稍后重试！");
                    }
                    break;
            }
        }
    };

    public void showView() {
        contentLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        useTimeShow.setVisibility(View.VISIBLE);
        // With fewer than 2 hours available the default of 2 cannot fit, so progress drops to
        // maxPro; for example, maxPro 1 gives progress 1.
        if (maxPro < 2) {
            progress = maxPro;
        }
        useTimeShow.setText("可用" + maxPro + "小时");
        // Only caps below 24 replace the seek bar's max; a cap of 24 or more keeps the layout's
        // max.
        if (maxPro < 24) {
            seekBar.setMax(maxPro);
        }
        // When there is no subscription and the state code is 2, the slider starts at the full
        // cap, and the end label then says no stop is scheduled.
        if (!model.isSubscribeSpeed() && model.getBroadStateCode() == 2) {
            progress = seekBar.getMax();
        }
        // The texts set after this line are the ones left on screen, because they run after any
        // listener call that setProgress triggers.
        seekBar.setProgress(progress);
        timeData.setText(progress + "");
        speedUpTimeShow.setText("本次提速时间：" + progress + "小时");
        if (!model.isSubscribeSpeed() && model.getBroadStateCode() == 2) {
            endTimeShow.setText("您当前尚未预约停止提速");
        } else {
            endTimeShow.setText("将在" + calEndTime(progress) + "停止提速");
        }

        // When changing an existing duration (code 2) with a subscription, the server's end time
        // replaces the computed one.
        if (code == 2 && model.isSubscribeSpeed()) {
            endTimeShow.setText("将在" + model.getEndTime() + "停止提速");
        }
    }

    /**
     * Hours are added to currentTimes, not to the current clock, so the result stays tied to the
     * status response; it is formatted as yyyy-MM-dd HH:mm.
     */
    private String calEndTime(int hours) {
        // Example: 3 hours is 10,800,000 ms added to currentTimes.
        long sumHoursTimes = hours * 60 * 60 * 1000L;
        long endTime = currentTimes + sumHoursTimes;
        return StringUtils.now4Timestamp("yyyy-MM-dd HH:mm",
                endTime);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // The progress parameter shadows the field, so this updates only the seek bar and the
        // labels. reduce, add and onStopTrackingTouch change the field. Values below 1 are shown
        // as 1.
        if (progress < 1) {
            progress = 1;
        }
        seekBar.setProgress(progress);
        timeData.setText(progress + "");
        speedUpTimeShow.setText("本次提速时间：" + progress + "小时");
        endTimeShow.setText("将在" + calEndTime(progress) + "停止提速");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A drag is saved to the field only on release, and it marks the duration as changed.
        isAlterTime = true;
        this.progress = seekBar.getProgress();
    }

    public SpeedDialogCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(SpeedDialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the chosen hours, the end time string from calEndTime and the dialog's code.
     */
    public interface SpeedDialogCallBack {
        public void onClickOk(int progress, String endTime, int code);
    }

    public int getCode() {
        return code;
    }

    /**
     * code is read when the response is handled and on each button click, so it should be set
     * right after construction.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
