/*
 * Builds a share dialog with WeChat, Sina Weibo and Tencent Weibo buttons. The index argument
 * picks one of the three-element code arrays, and each button counts its own element through
 * HbDataBaseHelper.incrementCount. It then builds a ShareContent for the given type and way with
 * ShareContentUtils and passes it to the ShareWayListener. Every array keeps WeChat at 0, Sina at
 * 1 and Tencent at 2, the positions the click handlers read.
 */
package com.brinetor.mobile.wom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.ShareContentUtils;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;

public class ShareDialogUtil {
	public static final String[] SET_SHARE = { MenuId.SET_SHARE_WX,
			MenuId.SET_SHARE_SINA, MenuId.SET_SHARE_TX };
	public static final String[] MY_GIFT_SHARE = { MenuId.GIFT_SHARE_WX,
			MenuId.GIFT_SHARE_SINA, MenuId.GIFT_SHARE_TX };
	public static final String[] G3_TEST_SHARE = { MenuId.G3_TEST_SHOW_WX,
			MenuId.G3_TEST_SHOW_SINA, MenuId.G3_TEST_SHOW_TX };
	public static final String[] TEST_DETAIL_SHARE = { MenuId.G3_TEST_DETAIL_WX,
			MenuId.G3_TEST_DETAIL_SINA, MenuId.G3_TEST_DETAIL_TX };
	public static final String[] GIFT_EXCHANGE_SHARE = {
			MenuId.GIFT_EXCHANGE_SHARE_WX, MenuId.GIFT_EXCHANGE_SHARE_SINA,
			MenuId.GIFT_EXCHANGE_SHARE_TX };
	public static final String[] JOB_SHARE = { MenuId.JOB_WX_SHARE,
			MenuId.JOB_SINA_SHARE, MenuId.JOB_TX_SHARE };
	public static final String[] JOB_REWARD_SHARE = { MenuId.JOB_REWARD_WX_SHARE,
			MenuId.JOB_REWARD_SINA_SHARE, MenuId.JOB_REWARD_TX_SHARE };

	/**
	 * Valid index values run from 1 to 7; any other value makes getShareMenuId return null, and a
	 * button click then fails when it reads menuIds.
	 */
	public static final int SET_SHARE_INDEX = 1;
	public static final int MY_GIFT_SHARE_INDEX = 2;
	public static final int G3_TEST_SHARE_INDEX = 3;
	public static final int TEST_DETAIL_SHARE_INDEX = 4;
	public static final int GIFT_EXCHANGE_SHARE_INDEX = 5;
	public static final int JOB_SHARE_INDEX = 6;
	public static final int JOB_REWARD_SHARE_INDEX = 7;

	public interface ResponseListener {
		public void sendMessage(Message message);

	}

	/**
	 * Called after the dialog is dismissed, with the content built for the chosen way.
	 */
	public interface ShareWayListener {
		public void shareWay(ShareContent shareContent);
	}

	/**
	 * type picks the content in ShareContentUtils and index picks the counted codes; the dialog is
	 * returned to the caller, not shown here.
	 */
	public static Dialog init(final Context context, final int type,
			final int index, final ShareWayListener shareWayListener) {
		View shareView = LayoutInflater.from(context).inflate(
				R.layout.cell_set_share_dialog, null);
		final ShareContentUtils mShareUtil = new ShareContentUtils(context);
		final Dialog shareDialog = DialogUtils.getDialog(context, shareView,
				null);
		ImageButton closeBtn = (ImageButton) shareView
				.findViewById(R.id.close_share_dialog);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});

		LinearLayout txWeiboBtn = (LinearLayout) shareView
				.findViewById(R.id.share_weibo_btn);
		LinearLayout weixinBtn = (LinearLayout) shareView
				.findViewById(R.id.share_weixin_btn);
		LinearLayout sinaBtn = (LinearLayout) shareView
				.findViewById(R.id.share_sina_btn);

		// Resolved once when the dialog is built and shared by all three click handlers.
		final String[] menuIds = getShareMenuId(index);
		txWeiboBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				HbDataBaseHelper.incrementCount(context, menuIds[2]);
				// 3：腾讯微博
				ShareContent sc = mShareUtil.getShareContent(type, ShareContent.WAY_TX_WEIBO);
				shareWayListener.shareWay(sc);
			}
		});

		weixinBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				// Position 0 is the WeChat code, e.g. "1.1.1.3.1" for SET_SHARE_INDEX.
				HbDataBaseHelper.incrementCount(context, menuIds[0]);
				// 1：微信
				ShareContent sc = mShareUtil.getShareContent(type, ShareContent.WAY_WECHAT);
				shareWayListener.shareWay(sc);
			}
		});

		sinaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				HbDataBaseHelper.incrementCount(context, menuIds[1]);
				// 2：新浪微博
				ShareContent sc = mShareUtil.getShareContent(type, ShareContent.WAY_SINA_WEIBO);
				shareWayListener.shareWay(sc);
			}
		});
		return shareDialog;
	}

	/**
	 * Returns the shared static array itself rather than a copy, so any write into it changes the
	 * codes for every later dialog.
	 */
	public static String[] getShareMenuId(int index) {
		String[] ss = null;
		switch (index) {
		case SET_SHARE_INDEX:
			ss = SET_SHARE;
			break;
		case MY_GIFT_SHARE_INDEX:
			ss = MY_GIFT_SHARE;
			break;
		case G3_TEST_SHARE_INDEX:
			ss = G3_TEST_SHARE;
			break;
		case TEST_DETAIL_SHARE_INDEX:
			ss = TEST_DETAIL_SHARE;
			break;
		case GIFT_EXCHANGE_SHARE_INDEX:
			ss = GIFT_EXCHANGE_SHARE;
			break;
		case JOB_SHARE_INDEX:
			ss = JOB_SHARE;
			break;
		case JOB_REWARD_SHARE_INDEX:
			ss = JOB_REWARD_SHARE;
			break;
		}
		return ss;

	}

}
