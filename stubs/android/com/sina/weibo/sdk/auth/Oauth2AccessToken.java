// Stand-in for the Sina Weibo SDK's access token (the SDK isn't on Maven Central): only the
// members the app uses.
package com.sina.weibo.sdk.auth;

import org.json.JSONObject;

/**
 * A Weibo access token: valid while it is set and not expired.
 */
public class Oauth2AccessToken {
	private String token = "";
	private String uid = "";
	/** When it expires, in ms; 0 when it doesn't. */
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** The token of a token reply, null when the reply holds none. */
	public static Oauth2AccessToken parseAccessToken(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Oauth2AccessToken token = new Oauth2AccessToken();
			token.token = obj.getString("access_token");
			token.uid = obj.optString("uid");
			long expiresIn = obj.optLong("expires_in");
			token.expiresTime = expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000;
			return token;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0
				&& (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	@Override
	public String toString() {
		return "uid: " + uid + ", access_token: " + token + ", expires_time: " + expiresTime;
	}
}
