// Stand-in for the Tencent Weibo SDK's API (the SDK isn't on Maven Central): posting a text with a
// picture. Nothing goes to Tencent's hosts: a post with a token that AuthHelper issued succeeds,
// any other is answered as expired.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class WeiboAPI {
	/** The texts posted, oldest first. */
	public static final List<String> posted = new ArrayList<String>();

	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	public void addPic(Context context, final String content, String format, double longitude, double latitude,
			final Bitmap pic, int syncflag, int compatibleflag, final HttpCallback callback, Class<?> targetClass,
			int resultType) {
		new Thread() {
			@Override
			public void run() {
				ModelResult result;
				if (!AuthHelper.isIssued(account.getAccessToken())) {
					result = new ModelResult(false, true, "access token expired");
				} else if (pic == null) {
					result = new ModelResult(false, false, "no picture");
				} else {
					synchronized (posted) {
						posted.add(content);
					}
					result = new ModelResult(true, false, null);
				}
				callback.onResult(result);
			}
		}.start();
	}
}
