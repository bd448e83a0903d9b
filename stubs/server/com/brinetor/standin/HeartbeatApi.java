package com.brinetor.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Usage counts sent by the heartbeat: each number's logs, appended in the order they came. */
public class HeartbeatApi {
	/** Number → the usage logs (opm) of its heartbeats. */
	public final Map<String, List<String>> logs = new HashMap<String, List<String>>();

	public HeartbeatApi(StandInServer server) {
		server.on("/womthr/login_addHeartInfo.cst", req -> {
			if (req.num().length() == 0) {
				return Json.fail("缺少手机号码");
			}
			List<String> list = logs.get(req.num());
			if (list == null) {
				list = new ArrayList<String>();
				logs.put(req.num(), list);
			}
			list.add(req.param("opm") == null ? "" : req.param("opm"));
			StandInServer.log("heartbeat " + req.num() + ": " + req.param("opm"));
			return Json.ok();
		});
	}
}
