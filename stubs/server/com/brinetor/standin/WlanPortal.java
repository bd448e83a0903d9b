package com.brinetor.standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A WISPr-style hotspot portal, as the operator's hotspot shows it to a phone that isn't logged in:
 * the probe page (any address the phone asks for) carries the WISPr redirect with LoginURL, the
 * login answers with MessageType 120 and ResponseCode 50 (accepted, with LogoffURL) or 100
 * (refused), and the logoff with MessageType 130 and ResponseCode 150 (done) or 255 (no session).
 * Once a number is online the probe passes through to an ordinary page.
 */
public class WlanPortal {
	/** The hotspot accounts: number and its WLAN password. */
	public final Map<String, String> accounts = new HashMap<String, String>();
	/** The number online through this hotspot, null when none. */
	public String online;
	/** When it came online, in ms. */
	public long onlineSince;

	public WlanPortal(final StandInServer server) {
		server.onRaw("/wlan/probe", req -> {
			if (online != null) {
				return page("<html><head><title>probe</title></head><body>ok</body></html>");
			}
			return page("<html><head><title>WLAN</title></head><body>请登录联通WLAN<!--\n" + wispr("Redirect",
					"<AccessProcedure>1.0</AccessProcedure><AccessLocation>hebei</AccessLocation>"
							+ "<LocationName>stand-in</LocationName><LoginURL>" + server.baseUrl() + "/wlan/login"
							+ "</LoginURL><MessageType>100</MessageType><ResponseCode>0</ResponseCode>")
					+ "\n--></body></html>");
		});
		server.onRaw("/wlan/login", req -> {
			String user = req.param("username");
			String password = req.param("password");
			if (user == null || password == null || !password.equals(accounts.get(user))) {
				StandInServer.log("WLAN login refused for " + user);
				return page(wispr("AuthenticationReply",
						"<MessageType>120</MessageType><ResponseCode>100</ResponseCode>"));
			}
			online = user;
			onlineSince = System.currentTimeMillis();
			StandInServer.log("WLAN login " + user);
			return page(wispr("AuthenticationReply", "<MessageType>120</MessageType><ResponseCode>50</ResponseCode>"
					+ "<LogoffURL>" + server.baseUrl() + "/wlan/logoff?username=" + user + "</LogoffURL>"
					+ "<UserIP>127.0.0.1</UserIP>"));
		});
		server.onRaw("/wlan/logoff", req -> {
			String user = req.param("username");
			String code = "255";
			if (user != null && user.equals(online)) {
				online = null;
				code = "150";
				StandInServer.log("WLAN logoff " + user);
			}
			return page(wispr("LogoffReply", "<MessageType>130</MessageType><ResponseCode>" + code
					+ "</ResponseCode><Date>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
					+ "</Date>"));
		});
	}

	private static String wispr(String element, String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><WISPAccessGatewayParam><" + element + ">" + content
				+ "</" + element + "></WISPAccessGatewayParam>";
	}

	private static StandInServer.Raw page(String text) {
		return new StandInServer.Raw("text/html; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
