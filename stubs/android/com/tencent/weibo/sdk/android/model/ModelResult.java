// Stand-in for the Tencent Weibo SDK's call result (the SDK isn't on Maven Central).
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private final boolean success;
	private final boolean expires;
	private final String error;

	public ModelResult(boolean success, boolean expires, String error) {
		this.success = success;
		this.expires = expires;
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}

	/** The token was not (or no longer) good. */
	public boolean isExpires() {
		return expires;
	}

	@Override
	public String toString() {
		return "success=" + success + ", expires=" + expires + ", error=" + error;
	}
}
