package com.brinetor.mobile.utils;

import android.content.Context;

import com.brinetor.mobile.wom.bean.comm.ShareContent;

/**
 * The share texts the backend gives, by type and way.
 */
public class ShareContentUtils {

	public ShareContentUtils(Context context) {
	}

	public ShareContent getShareContent(int type, int way) {
		return null;
	}
}
