package com.brinetor.standin;

/** Usage counts sent by the heartbeat. */
public class HeartbeatApi {

	public HeartbeatApi(StandInServer server) {
	}
}
