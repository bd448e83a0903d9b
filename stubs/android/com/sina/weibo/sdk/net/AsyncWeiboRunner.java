// Stand-in for the Sina Weibo SDK's request runner (the SDK isn't on Maven Central). Nothing goes
// to Weibo's hosts: it answers the token exchange and the posts itself, on a background thread,
// from the codes and tokens it issued in this process.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AsyncWeiboRunner {
	private static final Set<String> codes = new HashSet<String>();
	private static final Set<String> tokens = new HashSet<String>();
	/** The texts posted, oldest first. */
	public static final List<String> posted = new ArrayList<String>();

	/** A one-time authorization code for the app key (what WeiboAuth hands back). */
	public static synchronized String newAuthCode(String appKey) {
		String code = UUID.randomUUID().toString().replace("-", "");
		codes.add(appKey + ":" + code);
		return code;
	}

	public static void request(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(answer(url, params));
				} catch (WeiboException e) {
					listener.onError(e);
				} catch (Exception e) {
					listener.onError(new WeiboException(e.toString()));
				}
			}
		}.start();
	}

	private static synchronized String answer(String url, WeiboParameters params) throws Exception {
		if (url.endsWith("/oauth2/access_token")) {
			if (!"authorization_code".equals(params.get("grant_type"))
					|| !codes.remove(params.get("client_id") + ":" + params.get("code"))) {
				throw new WeiboException("invalid_grant");
			}
			String token = "2.00" + UUID.randomUUID().toString().replace("-", "");
			tokens.add(token);
			return new JSONObject().put("access_token", token).put("expires_in", 7 * 24 * 3600)
					.put("uid", String.valueOf(Math.abs(token.hashCode()))).toString();
		}
		if (url.endsWith("/statuses/upload_url_text.json")) {
			if (!tokens.contains(params.get("access_token"))) {
				throw new WeiboException("expired_token");
			}
			posted.add(params.get("status"));
			return new JSONObject().put("id", posted.size()).put("text", params.get("status"))
					.put("original_pic", params.get("url")).toString();
		}
		throw new WeiboException("no such api: " + url);
	}
}
