package com.brinetor.mobile.utils;

import android.content.Context;

import com.brinetor.mobile.wom.bean.comm.ShareContent;

/**
 * Sharing to WeChat friends.
 */
public class ShareWXFriendsUtils {

	public static void regToWx(Context context) {
	}

	public static void handShareContent(Context context, ShareContent content, int index) {
	}
}
