/*
 * Serves the broadband speed-up endpoints from in-memory lines and accounts kept on this object.
 * Handlers find the account by uid, except login, which looks it up by login name. The start,
 * stop, login and heartbeat replies first run expire(), which stops a scheduled speed-up whose eot
 * has passed and takes the time it used from the line's leftMs. A start needs a bound line with at
 * least the hours asked left. A stop with et "-1" takes the time used up to now; any other valid
 * et moves the scheduled end. now() adds clockOffset, so a test can move time forward.
 */
package com.brinetor.standin;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Broadband speed-up accounts. The operator's broadband lines (account, holder, speed value and
 * speed-up hours bought) and the speed-up accounts (login name, password, uid, the line bound to
 * it, its state: idle 4 or speeding 2, start, scheduled end eot, stop-scheduled flag isr). A
 * speed-up ends by itself once eot has passed; its time used is taken from the hours left.
 */
public class BroadbandApi {
	static final long HOUR = 3600 * 1000L;
	static final int SPEEDING = 2, IDLE = 4;

	/** A broadband line the operator knows. */
	public static class Line {
		public final String un;
		public final String holder;
		public final double re;
		/** Speed-up time left, ms. */
		public long leftMs;

		Line(String un, String holder, double re, int hours) {
			this.un = un;
			this.holder = holder;
			this.re = re;
			this.leftMs = hours * HOUR;
		}
	}

	/** A speed-up account. */
	public static class Account {
		public final String ld;
		public final String pwd;
		public final String uid;
		public Line line;
		public int has = IDLE;
		public long start;
		/** Scheduled end, 0 when idle. */
		public long eot;
		public boolean isr;

		Account(String ld, String pwd, String uid) {
			this.ld = ld;
			this.pwd = pwd;
			this.uid = uid;
		}
	}

	public final Map<String, Line> lines = new LinkedHashMap<String, Line>();
	/** By login name. */
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Added to the real clock, so a test can let time pass. */
	public long clockOffset;

	public BroadbandApi(StandInServer server) {
		addAccount("hb0001", "123456").line = addLine("0311A0001", "张三", 20, 10);
		addLine("0311A0002", "李四", 50, 5);
		addAccount("hb0002", "123456");
		server.on("/womthr/bro_checkLogin.cst", req -> {
			Account acc = accounts.get(req.param("ud"));
			if (acc == null) {
				return Json.fail("提速账号不存在");
			}
			if (!acc.pwd.equals(req.param("ps"))) {
				return Json.fail("提速账号或密码错误");
			}
			Map<String, Object> reply = state(acc);
			reply.put("uid", acc.uid);
			reply.put("un", acc.line == null ? "" : acc.line.un);
			reply.put("bind", acc.line == null ? "0" : "1");
			return reply;
		});
		server.on("/womthr/bro_bind.cst", req -> {
			Account acc = byUid(req.param("uid"));
			Line line = lines.get(req.param("un"));
			if (acc == null) {
				return Json.fail("提速账号不存在，请重新登录");
			}
			if (line == null || !line.holder.equals(req.param("ud"))) {
				return Json.fail("宽带账号或开户名不正确");
			}
			if (boundTo(line) != null) {
				return Json.fail("该宽带账号已被绑定");
			}
			acc.line = line;
			return Json.reply(true, "绑定成功");
		});
		server.on("/womthr/bro_dredge.cst", req -> {
			Line line = lines.get(req.param("un"));
			String holder = req.param("ud") == null ? null : URLDecoder.decode(req.param("ud"), "UTF-8");
			String pwd = req.param("pwd");
			if (line == null || !line.holder.equals(holder)) {
				return Json.fail("宽带账号或开户名不正确");
			}
			if (boundTo(line) != null || accounts.containsKey(line.un)) {
				return Json.fail("该宽带账号已开通提速");
			}
			if (pwd == null || pwd.length() < 6) {
				return Json.fail("提速密码至少6位");
			}
			Account acc = addAccount(line.un, pwd);
			acc.line = line;
			return Json.ok("ld", acc.ld, "pwd", acc.pwd);
		});
		server.on("/womthr/bro_readHeartBeat.cst", req -> {
			Account acc = byUid(req.param("uid"));
			if (acc == null) {
				return Json.reply(false, "提速账号不存在，请重新登录", "has", 0);
			}
			return state(acc);
		});
		server.on("/womthr/bro_applyBandSpeed.cst", req -> {
			Account acc = byUid(req.param("uid"));
			if (acc == null || acc.line == null) {
				return Json.fail("请先绑定宽带账号");
			}
			expire(acc);
			int hours = req.intParam("st", 0);
			if (acc.has == SPEEDING) {
				return Json.fail("当前已在提速中");
			}
			if (hours < 1 || hours * HOUR > acc.line.leftMs) {
				return Json.fail("剩余提速时长不足" + Math.max(hours, 1) + "小时");
			}
			acc.has = SPEEDING;
			acc.start = now();
			acc.eot = acc.start + hours * HOUR;
			acc.isr = true;
			StandInServer.log("broadband " + acc.line.un + " speeding until " + format(acc.eot));
			return Json.reply(true, "提速成功");
		});
		server.on("/womthr/bro_stopBandSpeed.cst", req -> {
			Account acc = byUid(req.param("uid"));
			if (acc == null) {
				return Json.fail("提速账号不存在，请重新登录");
			}
			expire(acc);
			if (acc.has != SPEEDING) {
				return Json.fail("当前未在提速");
			}
			String et = req.param("et");
			if ("-1".equals(et)) {
				stop(acc, now());
				return Json.reply(true, "已停止提速");
			}
			Date end = et == null ? null : parse(et);
			if (end == null || end.getTime() <= now()) {
				return Json.fail("预约停止时间不正确");
			}
			if (end.getTime() - acc.start > acc.line.leftMs) {
				return Json.fail("剩余提速时长不足");
			}
			acc.eot = end.getTime();
			acc.isr = true;
			return Json.reply(true, "修改成功");
		});
	}

	/** A line with its holder, speed value and hours bought. */
	public Line addLine(String un, String holder, double re, int hours) {
		Line line = new Line(un, holder, re, hours);
		lines.put(un, line);
		return line;
	}

	/** A speed-up account with no line bound yet. */
	public Account addAccount(String ld, String pwd) {
		Account acc = new Account(ld, pwd, "U" + (1000 + accounts.size()));
		accounts.put(ld, acc);
		return acc;
	}

	public long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** The state fields the screens read, as they are now. */
	Map<String, Object> state(Account acc) {
		expire(acc);
		long left = acc.line == null ? 0 : acc.line.leftMs;
		if (acc.has == SPEEDING) {
			left -= now() - acc.start;
		}
		long hours = Math.max(0, left / HOUR);
		return Json.ok("has", acc.has, "tr", hours + "小时", "mtr", String.valueOf(hours),
				"re", acc.line == null ? "0" : String.valueOf(acc.line.re),
				"eot", acc.has == SPEEDING ? format(acc.eot) : "", "isr", acc.isr ? "1" : "0",
				"st", format(now()));
	}

	private void expire(Account acc) {
		if (acc.has == SPEEDING && acc.isr && acc.eot <= now()) {
			stop(acc, acc.eot);
		}
	}

	private void stop(Account acc, long at) {
		acc.line.leftMs = Math.max(0, acc.line.leftMs - (at - acc.start));
		acc.has = IDLE;
		acc.eot = 0;
		acc.isr = false;
	}

	private Account byUid(String uid) {
		for (Account acc : accounts.values()) {
			if (acc.uid.equals(uid)) {
				return acc;
			}
		}
		return null;
	}

	private Account boundTo(Line line) {
		for (Account acc : accounts.values()) {
			if (acc.line == line) {
				return acc;
			}
		}
		return null;
	}

	public static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static Date parse(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (Exception e) {
			return null;
		}
	}
}
