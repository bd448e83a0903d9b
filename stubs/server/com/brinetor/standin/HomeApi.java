package com.brinetor.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The start and the home screen: launch ad, module grid, plan strip and its ads. */
public class HomeApi {
	/** How long the launch ad shows, in ms. */
	public long launchAdDuration = 3000;
	/** The newest version of the app on offer; the app as built is 1.0. */
	public String latestVersion = "1.0";
	/** Whether each home module asks for a login first ("lgc"), in the grid's order. */
	public int[] moduleLogin = { 1, 0, 1, 1, 0, 0, 0, 0 };

	/** A message to a number; popped once it has been offered in the home popup. */
	public static class Message {
		public final String id, title, content, time;
		public boolean read, popped;

		Message(String id, String title, String content) {
			this.id = id;
			this.title = title;
			this.content = content;
			this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		}

		Map<String, Object> json() {
			return Json.obj("id", id, "title", title, "content", content, "time", time, "read", read ? 1 : 0, "ib", 1);
		}
	}

	private final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();

	public List<Message> messages(String num) {
		List<Message> list = messages.get(num);
		if (list == null) {
			list = new ArrayList<Message>();
			messages.put(num, list);
		}
		return list;
	}

	/** Sends a message to the number, newest first. */
	public Message addMessage(String num, String title, String content) {
		Message msg = new Message(String.valueOf(messages(num).size() + 1), title, content);
		messages(num).add(0, msg);
		return msg;
	}

	public HomeApi(final StandInServer server) {
		server.on("/womthr/main_getModuleList.cst", req -> Json.ok("btns", modules()));
		server.on("/womthr/main_getRemind.cst", req -> {
			Map<String, Object> reply = Json.ok("aimg", ads(server));
			if (req.num().length() > 0) {
				reply.putAll(server.area(MealApi.class).remind(req.num()));
			}
			return reply;
		});
		server.on("/womthr/login_updateVers.cst", req -> Json.reply(true,
				"1.0".equals(latestVersion) ? "当前已是最新版本" : "发现新版本" + latestVersion, "version", latestVersion,
				"url", server.baseUrl() + "/download/wom_hebei.apk"), false);
		server.onRaw("/download/wom_hebei.apk", req -> new StandInServer.Raw("application/vnd.android.package-archive",
				("wom_hebei " + latestVersion + "\n").repeat(4096).getBytes()));
		server.on("/womthr/pm_phoneMainNews.cst", req -> {
			Map<String, Object> reply = Json.ok("newsFlag", 0, "dialogFlag", 0);
			for (Message msg : messages(req.num())) {
				if (!msg.read) {
					reply.put("newsFlag", 1);
					if (!msg.popped) {
						msg.popped = true;
						reply.putAll(Json.obj("dialogFlag", 1, "msgTitle", msg.title, "msgContent", msg.content,
								"msgId", msg.id, "ib", 1));
						break;
					}
				}
			}
			return reply;
		});
		server.on("/womthr/pm_phoneMessageList.cst", req -> {
			List<Object> list = new ArrayList<Object>();
			for (Message msg : messages(req.num())) {
				list.add(msg.json());
			}
			return Json.ok("list", list);
		});
		server.on("/womthr/pm_phoneMessageDetail.cst", req -> {
			for (Message msg : messages(req.num())) {
				if (msg.id.equals(req.param("mid"))) {
					msg.read = true;
					msg.popped = true;
					Map<String, Object> reply = Json.ok();
					reply.putAll(msg.json());
					return reply;
				}
			}
			return Json.fail("消息不存在");
		});
		server.on("/womthr/main_getStartAd.cst", req -> Json.ok("duration", launchAdDuration,
				"top", server.baseUrl() + "/img/ad/launch_top.png",
				"bottom", server.baseUrl() + "/img/ad/launch_bottom.png",
				"time", System.currentTimeMillis()));
	}

	List<Object> modules() {
		String[] names = { "话费专区", "热门活动", "冲浪专区", "兼职任务", "实用工具", "视频专区", "地址浏览", "外部浏览器" };
		String[] urls = { "", "", "", "", "", "rtsp://127.0.0.1/video/1.3gp", "/html/news.html", "/html/portal.html" };
		List<Object> btns = new ArrayList<Object>();
		for (int i = 0; i < names.length; i++) {
			String url = urls[i].startsWith("/") ? StandInServer.get().baseUrl() + urls[i] : urls[i];
			btns.add(Json.obj("o_btn", i, "t_btn", i + 1, "n_btn", names[i], "c_btn", names[i], "im", "",
					"tip", "敬请期待", "lgc", moduleLogin[i], "u_btn", url));
		}
		return btns;
	}

	static List<Object> ads(StandInServer server) {
		List<Object> aimg = new ArrayList<Object>();
		aimg.add(Json.obj("ui", server.baseUrl() + "/img/ad/1.png", "oi", 1, "url",
				server.baseUrl() + "/html/ad/1.html", "tp", 1, "il", 0));
		aimg.add(Json.obj("ui", server.baseUrl() + "/img/ad/2.png", "oi", 2, "url",
				server.baseUrl() + "/html/ad/2.html", "tp", 1, "il", 1));
		return aimg;
	}
}
