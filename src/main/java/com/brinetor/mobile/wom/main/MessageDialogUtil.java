/*
 * Shows a pop-up for a home-screen news message and opens that message's details on request. show
 * builds one Dialog lazily from the update-version layout and keeps it for later calls. Each time
 * it is shown, the dialog's title, text and both buttons are filled again from the latest
 * MainNewsResBean.
 */
package com.brinetor.mobile.wom.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.message.MessageDetailsActivity;
import com.brinetor.mobile.wom.bean.comm.MainNewsResBean;
import com.brinetor.mobile.wom.hebei.R;

public class MessageDialogUtil {
    private static final String TAG = MessageDialogUtil.class.getSimpleName();
    MainActivity act;


    public MessageDialogUtil(MainActivity act) {
        this.act = act;
    }


    /**
     * 消息提示框
     */
    private View messageDialogView = null;
    /**
     * Created only once, by generateUpDataDialog, and then reused. messageDialogView is its
     * content view, so the two are always set together.
     */
    private Dialog messageDialog;

    public void show(MainNewsResBean req) {
        // Only dialogFlag 1 shows anything. The dialog is shown before its content is filled in,
        // and it is skipped while act is finishing.
        if (req.dialogFlag == 1) {
            if (messageDialog == null) {
                generateUpDataDialog();
            }
            if (!act.isFinishing()) {
                messageDialog.show();
                setMessageDialogView(req);
            }
        }
    }

    /**
     * 生成提示框
     */
    private void generateUpDataDialog() {

        messageDialog = new Dialog(act);
        messageDialogView = LayoutInflater.from(act).inflate(R.layout.dialog_update_version, null);
        messageDialogView.setPadding(32, 0, 32, 0);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows. Taps
        // outside do not close the dialog, but the back key still can.
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setContentView(messageDialogView);

    }

    /**
     * 设置消息提示框的内容
     */

    private void setMessageDialogView(final MainNewsResBean req) {

        // 对话框上的组件
        TextView titleView = (TextView) messageDialogView.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) messageDialogView.findViewById(R.id.content);
        Button okButton = (Button) messageDialogView.findViewById(R.id.ok_button);
        Button cancelButton = (Button) messageDialogView.findViewById(R.id.cancel_button);


        titleView.setText(req.msgTitle);
        contentView.setText(req.msgContent);


        // Copied to final locals so the click listener sees this message's values. Each call sets
        // new listeners, which replace those from the previous message.
        final String msgId = req.msgId;
        final int ib = req.ib;
        // 给立即查看按钮添加监听事件
        okButton.setText("\u7acb\u5373\u67e5\u770b");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //对话框消失
                messageDialog.cancel();
                Intent intent = new Intent(act, MessageDetailsActivity.class);
                intent.putExtra("msgId", msgId);
                intent.putExtra("isPush", true);
                intent.putExtra("isShowBar", ib);
                Bundle mBundle = new Bundle();
                intent.putExtras(mBundle);
                act.startActivity(intent);
            }
        });

        // 给取消按钮添加监听事件
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.cancel();// 对话框消失
            }
        });

    }
}
