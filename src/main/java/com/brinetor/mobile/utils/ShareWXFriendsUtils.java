package com.brinetor.mobile.utils;

import android.content.Context;
import android.content.Intent;

import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;

/**
 * Sharing to WeChat friends. The WeChat SDK needs the WeChat app, so the text goes to the system's
 * share screen, where WeChat is one of the choices.
 */
public class ShareWXFriendsUtils {

	/**
	 * Without the SDK there is no app id to register.
	 */
	public static void regToWx(Context context) {
	}

	/**
	 * The index is that of ShareDialogUtil: its WeChat menu code is logged.
	 */
	public static void handShareContent(Context context, ShareContent content, int index) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content.getContent());
		context.startActivity(Intent.createChooser(intent, "分享到微信好友"));
		String[] menuIds = ShareDialogUtil.getShareMenuId(index);
		if (menuIds != null) {
			DBUtil.saveClickLog(menuIds[0]);
		}
	}
}
