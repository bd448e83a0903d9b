package com.sina.weibo.sdk.exception;

/**
 * Placeholder for the Sina weibo SDK so that the share screen compiles in the speed-test branch;
 * the login area's stand-in replaces it.
 */
public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
