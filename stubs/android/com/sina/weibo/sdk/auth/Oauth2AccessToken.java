package com.sina.weibo.sdk.auth;

/**
 * Placeholder for the Sina weibo SDK so that the share screen compiles in the speed-test branch;
 * the login area's stand-in replaces it.
 */
public class Oauth2AccessToken {

	public boolean isSessionValid() {
		return false;
	}
}
