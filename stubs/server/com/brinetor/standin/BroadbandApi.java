package com.brinetor.standin;

/** Broadband speed-up accounts. */
public class BroadbandApi {

	public BroadbandApi(StandInServer server) {
	}
}
