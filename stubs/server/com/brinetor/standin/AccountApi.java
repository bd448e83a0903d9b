package com.brinetor.standin;

/** Login, settings, feedback and share texts. */
public class AccountApi {
	/**
	 * The number the operator's network reports for the device asking (its header enrichment);
	 * null when it reports none.
	 */
	public String networkNumber;

	public AccountApi(StandInServer server) {
		server.on("/womthr/login_getMobile.cst", req -> networkNumber == null ? Json.fail("无法获取手机号码")
				: Json.ok("num", networkNumber), false);
	}
}
