/*
 * Checks the server's current version for MainActivity. checkVersion sends the phone number. A
 * successful reply is kept in mUpdateVersionResBean and sets newFlag, and then the activity's
 * settings dot is refreshed. When the version differs, showUpdateDialog offers a download that
 * DownloadTaskDialog carries out. A failed request changes nothing.
 */
package com.brinetor.mobile.wom.main;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionReqBean;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionResBean;
import com.brinetor.mobile.wom.dialog.DownloadTaskDialog;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;

/**
 * Asks for the newest version; a newer one raises the settings dot and offers the download.
 */
public class UpdataDialogUtil {
	MainActivity act;

	/**
	 * True when the last successful reply named a version other than the installed one. It is
	 * false until such a reply arrives, and a failed request leaves it unchanged.
	 */
	public boolean newFlag = false;

	public UpdateVersionResBean mUpdateVersionResBean = null;

	public UpdataDialogUtil(MainActivity act) {
		this.act = act;
	}

	public void checkVersion() {
		UpdateVersionReqBean bean = new UpdateVersionReqBean();
		bean.setPhoneNum(act.userInfoShared.getPhoneNumber());
		HttpTools.addRequest(act, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int httpCode) {
				UpdateVersionResBean res = new UpdateVersionResBean(response);
				if (res.isSuccess()) {
					mUpdateVersionResBean = res;
					// Any difference counts, not only a higher version. If the installed version
					// is "2.1", a reply of "2.1" gives false, while "2.0" or "3.0" gives true.
					newFlag = !res.getVersion().equals(AppInfo.getVersion(act));
					// This runs after newFlag is set, so the activity can read the new value.
					act.updateSettingDotFlag();
					// The reply arrives asynchronously. A dialog shown on the window of a
					// finishing activity would fail, so it is skipped then.
					if (newFlag && !act.isFinishing()) {
						showUpdateDialog(res);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError, int httpCode) {
			}
		});
	}

	private void showUpdateDialog(final UpdateVersionResBean res) {
		final Dialog dialog = new Dialog(act);
		View view = LayoutInflater.from(act).inflate(R.layout.dialog_update_version, null);
		view.setPadding(32, 0, 32, 0);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// A touch outside does not close it; the buttons or the back key do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.dialog_title)).setText("版本更新");
		((TextView) view.findViewById(R.id.content)).setText("发现新版本：" + res.getVersion());
		Button okButton = (Button) view.findViewById(R.id.ok_button);
		okButton.setText("立即更新");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the download starts. DownloadTaskDialog gets the URL
				// first and the version second.
				dialog.cancel();
				new DownloadTaskDialog(act).execute(res.getUrl(), res.getVersion());
			}
		});
		view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
}
