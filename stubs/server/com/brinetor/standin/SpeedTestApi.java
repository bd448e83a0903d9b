package com.brinetor.standin;

/** The speed test's ping, download and upload. */
public class SpeedTestApi {

	public SpeedTestApi(StandInServer server) {
	}
}
