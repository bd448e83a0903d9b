package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * Placeholder for the Tencent weibo SDK so that the share screen compiles in the speed-test
 * branch; the login area's stand-in replaces it.
 */
public class WeiboAPI {

	public WeiboAPI(AccountModel account) {
	}

	public void addPic(Context context, String content, String format, double longitude, double latitude,
			Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback, Class<?> mTargetClass,
			int resultType) {
		callback.onResult(null);
	}
}
