// Stand-in for the Sina Weibo SDK's statuses API (the SDK isn't on Maven Central): posting a text
// with a picture given by its address.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
	private static final String UPLOAD_URL_TEXT = "https://api.weibo.com/2/statuses/upload_url_text.json";

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
			RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", accessToken.getToken());
		params.add("status", status);
		params.add("url", imageUrl);
		params.add("pic_id", picId);
		params.add("lat", lat);
		params.add("long", lon);
		AsyncWeiboRunner.request(UPLOAD_URL_TEXT, params, "POST", listener);
	}
}
