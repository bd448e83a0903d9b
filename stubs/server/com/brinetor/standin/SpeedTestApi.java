package com.brinetor.standin;

import java.nio.charset.StandardCharsets;

/** The speed test's ping, download and upload: plain HTTP, timed by the app. */
public class SpeedTestApi {
	/** The largest download served at once. */
	static final int MAX_DOWNLOAD = 8 * 1024 * 1024;

	/** What the tests so far have asked for: pings answered, bytes sent down and taken up. */
	public int pings;
	public long bytesDown;
	public long bytesUp;

	public SpeedTestApi(StandInServer server) {
		server.onRaw("/speedtest/ping", req -> {
			pings++;
			return text("pong");
		});
		server.onRaw("/speedtest/download", req -> {
			int size = Math.max(0, Math.min(MAX_DOWNLOAD, req.intParam("size", 0)));
			bytesDown += size;
			return new StandInServer.Raw("application/octet-stream", new byte[size]);
		});
		server.onRaw("/speedtest/upload", req -> {
			bytesUp += req.body.length;
			return text(String.valueOf(req.body.length));
		});
	}

	private static StandInServer.Raw text(String s) {
		return new StandInServer.Raw("text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}
}
