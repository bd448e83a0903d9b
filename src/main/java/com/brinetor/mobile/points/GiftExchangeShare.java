/*
 * Opens the share dialog for a gift exchange and routes the chosen way. A null ShareContent shows
 * a share-failed toast. Way 1 registers with ShareWXFriendsUtils and shares through it, ways 2 and
 * 3 open ShareEditActivity with the content and the exchange menu id, and any other way does
 * nothing.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.hebei.R;

/**
 * 兑换礼品后的分享：微信好友或微博
 */
public class GiftExchangeShare {

	public static void show(final Activity act) {
		ShareDialogUtil.init(act, ShareContent.TYPE_EXCHANGE_GIFTS, ShareDialogUtil.GIFT_EXCHANGE_SHARE_INDEX,
				new ShareDialogUtil.ShareWayListener() {

					@Override
					public void shareWay(ShareContent shareContent) {
						if (shareContent == null) {
							MyToast.show(act, R.string.share_faild, Toast.LENGTH_SHORT);
						} else {
							switch (shareContent.getWay()) {
							case 1:
								ShareWXFriendsUtils.regToWx(act);
								ShareWXFriendsUtils.handShareContent(act, shareContent,
										ShareDialogUtil.GIFT_EXCHANGE_SHARE_INDEX);
								break;
							case 3:
							case 2:
								Intent intent = new Intent(act, ShareEditActivity.class);
								intent.putExtra("ShareContent", shareContent);
								// The menu id is looked up from the same share index the dialog
								// was built with, so both refer to the gift exchange entry.
								intent.putExtra("MenuId",
										ShareDialogUtil.getShareMenuId(ShareDialogUtil.GIFT_EXCHANGE_SHARE_INDEX));
								act.startActivity(intent);
								break;
							}
						}
					}
				}).show();
	}
}
