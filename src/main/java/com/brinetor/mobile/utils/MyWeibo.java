/*
 * Runs the Weibo OAuth2 authorization-code flow. auth() opens the SDK authorization and
 * AuthListener receives the code. fetchTokenAsync then posts that code, the app key and the secret
 * to the token endpoint. A valid token response is saved to preferences, both as raw JSON and
 * through keepAccessToken. Success or failure is reported as a toast through mHandler.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MyWeibo {

	protected final static String TAG = MyWeibo.class.getSimpleName();

	private String appKey = "";

	private String redirectUrl = "";

	private String appScret = "";
	/**
	 * 微博回调码
	 */
	public String mCode;

	private static final String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";

	private Context context;

	public MyWeibo(Context context, String appKey, String redirectUrl,
			String appScret) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.appScret = appScret;
	}

	/**
	 * 点击授权按钮
	 * 
	 */
	public void auth() {
		WeiboAuth mWeiboAuth = new WeiboAuth(context, appKey, redirectUrl,
				"");
		mWeiboAuth.authorize(new AuthListener(), 0);
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			if (values == null) {
				MyToast.show(context, "授权出错!");
				return;
			}
			// The SDK returns the authorization code under "code". A null bundle or an empty code
			// ends the flow with the error toast.
			String code = values.getString("code");
			if (TextUtils.isEmpty(code)) {
				MyToast.show(context, "授权出错!");
				return;
			}
			// Flushes the WebView cookies from the authorization page to storage before the token
			// request.
			CookieSyncManager.getInstance().sync();
			mCode = code;
			Log.d(TAG, "mCode=" + mCode);
			fetchTokenAsync(mCode, appScret);
		}

		@Override
		public void onCancel() {
			MyToast.show(context, "授权取消!");
		}

		/**
		 * An SDK exception ends the flow with the error toast; no token request is made.
		 */
		@Override
		public void onWeiboException(WeiboException e) {
			MyToast.show(context, "授权出错!");
		}
	}

	private static final int MSG_FETCH_TOKEN_SUCCESS = 1;
	private static final int MSG_FETCH_TOKEN_FAILED = 2;

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs MyWeibo, and
	 * that thread must have a Looper. The toasts from the request callbacks therefore run on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FETCH_TOKEN_SUCCESS:
				MyToast.show(context, "授权成功!");
				break;
			case MSG_FETCH_TOKEN_FAILED:
				MyToast.show(context, "授权出错!");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 授权回调函数 进行token的换取 请求access token 可以参考官网
	 * 
	 * @param authCode
	 * @param appSecret
	 */
	public void fetchTokenAsync(final String authCode, final String appSecret) {
		// Builds an OAuth2 authorization_code grant. The secret comes from the argument, not from
		// the appScret field.
		WeiboParameters requestParams = new WeiboParameters();
		requestParams.add("client_id", appKey);// 应用的唯一标识
		requestParams.add("client_secret", appSecret);
		requestParams.add("grant_type",
				"authorization_code");
		requestParams.add("code", authCode);
		requestParams.add("redirect_uri", redirectUrl);// 这个地址需要和网站应用的回调页完全一致

		// 异步请求，请求结果通过RequestListener返回
		AsyncWeiboRunner.request(OAUTH2_ACCESS_TOKEN_URL, requestParams,
				"POST", new RequestListener() {

					@Override
					public void onComplete(String response) {
						MLog.d(TAG, "Response: " + response);
						Oauth2AccessToken mAccessToken = Oauth2AccessToken
								.parseAccessToken(response);
						// A null token, or one whose session is not valid, counts as a failure and
						// nothing is stored.
						if (mAccessToken != null
								&& mAccessToken.isSessionValid()) {
							MLog.d(TAG, "Success! " + mAccessToken.toString());
							SharedPreferencesUtil.putString(context,
									"sina_weibo_token", response);
							SharedPreferencesUtil.keepAccessToken(context,
									mAccessToken);
							mHandler.obtainMessage(MSG_FETCH_TOKEN_SUCCESS)
									.sendToTarget();
						} else {
							MLog.d(TAG, "Failed to receive access token");
							mHandler.obtainMessage(MSG_FETCH_TOKEN_FAILED)
									.sendToTarget();
						}
					}

					@Override
					public void onComplete4binary(
							ByteArrayOutputStream responseOS) {
						// A binary response does not carry a token here, so it is reported as a
						// failure.
						MLog.e(TAG, "onComplete4binary...");
						mHandler.obtainMessage(MSG_FETCH_TOKEN_FAILED)
								.sendToTarget();
					}

					@Override
					public void onIOException(IOException e) {
						MLog.e(TAG, "onIOException： " + e.getMessage());
						mHandler.obtainMessage(MSG_FETCH_TOKEN_FAILED)
								.sendToTarget();
					}

					@Override
					public void onError(WeiboException e) {
						MLog.e(TAG, "WeiboException： " + e.getMessage());
						mHandler.obtainMessage(MSG_FETCH_TOKEN_FAILED)
								.sendToTarget();
					}
				});
	}
}
