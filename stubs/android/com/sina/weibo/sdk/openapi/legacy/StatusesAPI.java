package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;

/**
 * Placeholder for the Sina weibo SDK so that the share screen compiles in the speed-test branch;
 * the login area's stand-in replaces it.
 */
public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
			RequestListener listener) {
		listener.onIOException(new IOException("weibo unavailable"));
	}
}
