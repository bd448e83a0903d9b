package com.brinetor.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Login, settings, feedback and share texts. */
public class AccountApi {
	/** Conversation messages listed per page. */
	static final int PAGE_SIZE = 20;

	/**
	 * The number the operator's network reports for the device asking (its header enrichment);
	 * null when it reports none.
	 */
	public String networkNumber;
	/** The last SMS code issued to each number, until it is used. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Each number's user name and type, as login reports them. */
	public final Map<String, String> userNames = new HashMap<String, String>();
	public String userType = "1";
	/** Each number's feedback conversation, oldest first: cf 1 the user's, 2 a reply; co; ct. */
	public final Map<String, List<Map<String, Object>>> conversations = new HashMap<String, List<Map<String, Object>>>();
	/** The numbers with a reply not yet seen. */
	public final Set<String> unseenReplies = new HashSet<String>();
	/** The share texts by type (placeholders @u_ftp, @d_ftp, @ping, @gift filled in by the app). */
	public final Map<Integer, String> shareTexts = new LinkedHashMap<Integer, String>();
	/** The Sina and Tencent Weibo accounts a share names, "sina;tencent". */
	public String shareUser = "@河北联通;@河北联通客服";

	private final StandInServer server;
	private final Random random = new Random();

	public AccountApi(final StandInServer server) {
		this.server = server;
		String download = server.baseUrl() + "/download/wom_hebei.apk";
		shareTexts.put(1, "我在用河北沃助手，查话费、查流量、领礼品都方便，推荐你也试试！下载：" + download);
		shareTexts.put(2, "我在河北沃助手领到了礼品@gift，快来一起领吧！" + download);
		shareTexts.put(3, "我用河北沃助手测了网速：上行@u_ftp，下行@d_ftp，时延@ping。" + download);
		shareTexts.put(4, "河北沃助手有好任务推荐@gift，一起来做吧！" + download);
		shareTexts.put(5, "我在河北沃助手用积分兑换了心仪的礼品，你也来看看吧！" + download);
		shareTexts.put(6, "宽带申请上河北沃助手，快捷方便@gift！" + download);
		shareTexts.put(7, "我在河北沃助手做任务赚积分，一起来吧！" + download);

		server.on("/womthr/login_getMobile.cst", req -> networkNumber == null ? Json.fail("无法获取手机号码")
				: Json.ok("num", networkNumber), false);
		server.on("/womthr/login_getVerifiCode.cst", req -> {
			if (!req.num().matches("1\\d{10}")) {
				return Json.fail("请输入正确的手机号码");
			}
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(req.num(), code);
			StandInServer.log("SMS code for " + req.num() + ": " + code);
			return Json.reply(true, "验证码已发送");
		}, false);
		server.on("/womthr/login_checkLogin.cst", req -> {
			String code = codes.get(req.num());
			if (code == null || !code.equals(req.param("pas"))) {
				return Json.fail("验证码错误，请重新输入");
			}
			codes.remove(req.num());
			String name = userNames.get(req.num());
			return Json.reply(true, "登录成功", "token", server.issueToken(req.num()), "userName",
					name == null ? "" : name, "userType", userType);
		}, false);
		// the contact given may be any number, so feedback needs no login
		server.on("/womthr/feedback_info.cst", req -> {
			String msg = req.param("msg");
			if (msg == null || msg.trim().isEmpty()) {
				return Json.fail("请输入反馈意见");
			}
			add(req.num(), 1, msg);
			return Json.reply(true, "提交成功，感谢您的反馈！");
		}, false);
		server.on("/womthr/feedback_getOpinionInfo.cst", req -> {
			List<Map<String, Object>> all = conversation(req.num());
			int from = Math.max(req.intParam("pn", 1) - 1, 0) * PAGE_SIZE;
			List<Object> page = new ArrayList<Object>(all.subList(Math.min(from, all.size()),
					Math.min(from + PAGE_SIZE, all.size())));
			unseenReplies.remove(req.num());
			return Json.ok("lop", page);
		});
		server.on("/womthr/feedback_getMark.cst", req -> Json.ok("lop",
				Json.list(List.of(Json.obj("flag", unseenReplies.contains(req.num()) ? "1" : "0")))));
		server.on("/womthr/share_getShareMsg.cst", req -> {
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<Integer, String> e : shareTexts.entrySet()) {
				list.add(Json.obj("type", e.getKey(), "msg", e.getValue(), "url",
						server.baseUrl() + "/img/share/" + e.getKey() + ".png"));
			}
			return Json.ok("user", shareUser, "list", list);
		});
	}

	/** The operator answers a number's feedback: the reply is listed and marked not yet seen. */
	public void reply(String num, String text) {
		synchronized (server) {
			add(num, 2, text);
			unseenReplies.add(num);
		}
	}

	private List<Map<String, Object>> conversation(String num) {
		List<Map<String, Object>> list = conversations.get(num);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			conversations.put(num, list);
		}
		return list;
	}

	private void add(String num, int cf, String text) {
		conversation(num).add(Json.obj("cf", cf, "co", text, "ct",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
	}
}
