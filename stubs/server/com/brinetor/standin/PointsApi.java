package com.brinetor.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hot activities, gifts and points. Activities run between a start and an end time; their gifts
 * cost points and have a stock. Each number has a points balance made of income and spending
 * records, and the gifts it got (unused, then used). An exchange needs a running activity, stock
 * and enough points; a scratch card's prize is drawn at the exchange and given when it is opened.
 */
public class PointsApi {
	public static final int PAGE_SIZE = 10;
	/** Points each number starts with, as an income record. */
	public static final int WELCOME_POINTS = 300;
	static final long DAY = 24L * 3600 * 1000;

	public static class Activity {
		public String id, name, note;
		public long start, end;
		public final List<Gift> gifts = new ArrayList<Gift>();

		/** 10 not started, 11 running, 12 ended. */
		public int state() {
			long now = System.currentTimeMillis();
			return now < start ? 10 : now < end ? 11 : 12;
		}
	}

	public static class Gift {
		public String pid, name, descr;
		public int price, stock;
		/** 1 a normal gift, 2 a scratch card. */
		public int tp = 1;
		public Activity acti;
		/** A scratch card's prizes, drawn in turn. */
		public final List<Prize> prizes = new ArrayList<Prize>();
		public int draws;
	}

	public static class Prize {
		/** 0 nothing, 1 points, 2 a gift. */
		public int type;
		public String id, name;
		public int pts;

		Prize(int type, String id, String name, int pts) {
			this.type = type;
			this.id = id;
			this.name = name;
			this.pts = pts;
		}
	}

	/** One gift a number got. */
	public static class Record {
		public String fn, name, time, utime = "";
		/** 1 unused, 2 used. */
		public int state = 1;
		public Gift gift;
	}

	/** A scratch card bought and not yet or already opened. */
	public static class Card {
		public String fn;
		public Prize prize;
		public boolean opened;
	}

	/** One line of a number's points: type 2 income, 1 spending. */
	public static class Points {
		public int type, count;
		public String content, time;
	}

	public final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
	private final Map<String, List<Points>> points = new HashMap<String, List<Points>>();
	private final Map<String, List<Record>> gifts = new HashMap<String, List<Record>>();
	private final Map<String, Card> cards = new HashMap<String, Card>();
	private int nextFn = 1;
	private final StandInServer server;

	public PointsApi(final StandInServer server) {
		this.server = server;
		long now = System.currentTimeMillis();
		Activity a1 = acti("1", "点券兑换季", "用点券兑换精美礼品", now - DAY, now + 30 * DAY);
		gift(a1, "101", "沃助手定制U盘", 100, 5, "8G定制U盘");
		gift(a1, "102", "蓝牙耳机", 1000, 3, "无线蓝牙耳机");
		gift(a1, "103", "电影票", 50, 0, "全国通用电影票");
		Activity a2 = acti("2", "刮刮乐天天有奖", "刮开即有机会获得点券和礼品", now - DAY, now + 30 * DAY);
		Gift card = gift(a2, "201", "刮刮卡", 20, 100, "每张刮刮卡可刮奖一次");
		card.tp = 2;
		card.prizes.add(new Prize(1, "", "50点券", 50));
		card.prizes.add(new Prize(2, "101", "沃助手定制U盘", 0));
		card.prizes.add(new Prize(0, "", "谢谢参与", 0));
		Activity a3 = acti("3", "五一特惠", "五一假期礼品特惠", now + 2 * DAY, now + 9 * DAY);
		gift(a3, "301", "充电宝", 200, 10, "10000mAh充电宝");
		Activity a4 = acti("4", "元旦回馈", "元旦感恩回馈", now - 60 * DAY, now - 30 * DAY);
		gift(a4, "401", "保温杯", 80, 2, "不锈钢保温杯");

		server.on("/pts/womthr/flow_getExcActiList.cst", req -> {
			List<Object> list = new ArrayList<Object>();
			for (Activity a : activities.values()) {
				list.add(Json.obj("id", a.id, "name", a.name, "addr", server.baseUrl() + "/img/acti/" + a.id + ".png",
						"state", a.state(), "startTime", time(a.start), "note", a.note));
			}
			return page(req, list);
		}, false);
		server.on("/pts/womthr/flow_getGiftList.cst", req -> {
			Activity a = activities.get(req.param("actiid"));
			if (a == null) {
				return Json.fail("活动不存在");
			}
			List<Object> list = new ArrayList<Object>();
			for (Gift g : a.gifts) {
				list.add(Json.obj("pid", g.pid, "img", img(g), "name", g.name, "points", String.valueOf(g.price),
						"countdown", countdown(a), "stime", time(a.start), "tp", g.tp));
			}
			return page(req, list);
		}, false);
		server.on("/pts/womthr/flow_getGiftInfo.cst", req -> {
			if (req.intParam("type", 1) == 2) {
				Record r = record(req.num(), req.param("fn"));
				if (r == null) {
					return Json.fail("礼品不存在");
				}
				Map<String, Object> reply = info(r.gift);
				reply.putAll(Json.obj("ph", req.num(), "st", r.state, "fn", r.fn, "name", r.name,
						"addr", server.baseUrl() + "/img/qr/" + r.fn + ".png", "time", r.time, "utime", r.utime));
				return reply;
			}
			Gift g = gift(req.param("excid"), req.param("pid"));
			return g == null ? Json.fail("礼品不存在") : info(g);
		});
		server.on("/pts/womthr/flow_convertNow.cst", req -> exchange(req.num(), req.param("excid"), req.param("pid")));
		server.on("/pts/womthr/flow_openScratch.cst", req -> {
			Card c = cards.get(req.param("fn"));
			if (c == null || !c.fn.startsWith(req.num() + "-")) {
				return Json.fail("刮刮卡不存在");
			}
			if (c.opened) {
				return Json.fail("该刮刮卡已刮开");
			}
			c.opened = true;
			if (c.prize.type == 1) {
				addPoints(req.num(), 2, "刮刮卡中奖", c.prize.pts);
			} else if (c.prize.type == 2) {
				addRecord(req.num(), gift(null, c.prize.id), c.prize.name);
			}
			return Json.ok("type", c.prize.type, "name", c.prize.name, "pts", c.prize.pts);
		});
		server.on("/pts/womthr/flow_getMyGiftList.cst", req -> {
			List<Object> list = new ArrayList<Object>();
			List<Record> mine = gifts(req.num());
			for (int i = mine.size() - 1; i >= 0; i--) {
				Record r = mine.get(i);
				if (req.intParam("tp", 1) != 2 || r.state == 1) {
					list.add(Json.obj("fn", r.fn, "pid", r.gift.pid, "excid", r.gift.acti.id, "tp", r.gift.tp,
							"name", r.name, "imgUrl", img(r.gift), "state", r.state, "time", r.time));
				}
			}
			return page(req, list);
		});
		server.on("/pts/womthr/flow_delMyGift.cst", req -> {
			Record r = record(req.num(), req.param("fn"));
			if (r == null) {
				return Json.fail("礼品不存在");
			}
			gifts(req.num()).remove(r);
			return Json.reply(true, "删除成功");
		});
		server.on("/pts/womthr/flow_getGiftCount.cst",
				req -> Json.ok("all", gifts(req.num()).size(), "unused", unused(req.num())));
		server.on("/pts/womthr/flow_getPtsAndBlc.cst", req -> {
			List<Object> list = new ArrayList<Object>();
			List<Points> mine = points(req.num());
			for (int i = mine.size() - 1; i >= 0; i--) {
				Points p = mine.get(i);
				list.add(Json.obj("type", p.type, "content", p.content, "time", p.time, "count",
						String.valueOf(p.count)));
			}
			Map<String, Object> reply = page(req, list);
			reply.put("pts", balance(req.num()));
			return reply;
		});
		server.on("/pts/womthr/flow_getGiftCoupon.cst",
				req -> Json.ok("pts", balance(req.num()), "cou", unused(req.num())));
	}

	private Activity acti(String id, String name, String note, long start, long end) {
		Activity a = new Activity();
		a.id = id;
		a.name = name;
		a.note = note;
		a.start = start;
		a.end = end;
		activities.put(id, a);
		return a;
	}

	private Gift gift(Activity a, String pid, String name, int price, int stock, String descr) {
		Gift g = new Gift();
		g.pid = pid;
		g.name = name;
		g.price = price;
		g.stock = stock;
		g.descr = descr;
		g.acti = a;
		a.gifts.add(g);
		return g;
	}

	/** The gift of that activity, or of any activity when excid is null. */
	public Gift gift(String excid, String pid) {
		for (Activity a : activities.values()) {
			for (Gift g : a.gifts) {
				if (g.pid.equals(pid) && (excid == null || a.id.equals(excid))) {
					return g;
				}
			}
		}
		return null;
	}

	public synchronized Map<String, Object> exchange(String num, String excid, String pid) {
		Gift g = gift(excid, pid);
		if (num.length() == 0) {
			return Json.fail("请先登录");
		}
		if (g == null) {
			return Json.fail("礼品不存在");
		}
		if (g.acti.state() == 10) {
			return Json.fail("活动尚未开始");
		}
		if (g.acti.state() == 12) {
			return Json.fail("活动已结束");
		}
		if (g.stock <= 0) {
			return Json.fail("礼品已兑换完");
		}
		if (balance(num) < g.price) {
			return Json.fail("您的点券不足");
		}
		g.stock--;
		addPoints(num, 1, "兑换" + g.name, g.price);
		Map<String, Object> reply;
		if (g.tp == 2) {
			Card c = new Card();
			c.fn = num + "-" + (nextFn++);
			c.prize = g.prizes.get(g.draws++ % g.prizes.size());
			cards.put(c.fn, c);
			reply = Json.reply(true, "兑换成功", "fn", c.fn, "type", c.prize.type, "id", c.prize.id, "name",
					c.prize.name, "pts", String.valueOf(c.prize.pts));
		} else {
			Record r = addRecord(num, g, g.name);
			reply = Json.reply(true, "兑换成功", "fn", r.fn, "type", g.tp, "id", g.pid, "name", g.name, "pts", "0");
		}
		reply.put("nowpts", String.valueOf(balance(num)));
		reply.put("nownum", String.valueOf(g.stock));
		return reply;
	}

	private Map<String, Object> info(Gift g) {
		List<Object> img = new ArrayList<Object>();
		img.add(Json.obj("pa", img(g)));
		return Json.ok("ps", "凭兑换二维码到营业厅领取", "name", g.name, "pid", g.pid, "pd", g.descr, "pp",
				String.valueOf(g.price), "no", g.stock, "img", img, "obt", g.acti.id, "cd", countdown(g.acti),
				"cmsg", g.tp == 2 ? "每张刮刮卡消耗" + g.price + "点券" : "");
	}

	private String img(Gift g) {
		return server.baseUrl() + "/img/gift/" + g.pid + ".png";
	}

	/** Seconds until the activity starts, 0 once it has. */
	private static long countdown(Activity a) {
		return Math.max(0, (a.start - System.currentTimeMillis()) / 1000);
	}

	private static Map<String, Object> page(Request req, List<Object> all) {
		int page = Math.max(1, req.intParam("page", 1));
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		int to = Math.min(all.size(), from + PAGE_SIZE);
		return Json.ok("list", new ArrayList<Object>(all.subList(from, to)));
	}

	/** A number's points records, oldest first; a new number gets its welcome points. */
	public synchronized List<Points> points(String num) {
		List<Points> list = points.get(num);
		if (list == null) {
			list = new ArrayList<Points>();
			points.put(num, list);
			addPoints(num, 2, "新用户赠送", WELCOME_POINTS);
		}
		return list;
	}

	/** Adds an income (type 2) or spending (type 1) record, e.g. a task's reward. */
	public synchronized void addPoints(String num, int type, String content, int count) {
		Points p = new Points();
		p.type = type;
		p.content = content;
		p.count = count;
		p.time = time(System.currentTimeMillis());
		points(num).add(p);
	}

	public synchronized int balance(String num) {
		int sum = 0;
		for (Points p : points(num)) {
			sum += p.type == 2 ? p.count : -p.count;
		}
		return sum;
	}

	public synchronized List<Record> gifts(String num) {
		List<Record> list = gifts.get(num);
		if (list == null) {
			list = new ArrayList<Record>();
			gifts.put(num, list);
		}
		return list;
	}

	private Record addRecord(String num, Gift g, String name) {
		Record r = new Record();
		r.fn = num + "-" + (nextFn++);
		r.gift = g;
		r.name = name;
		r.time = time(System.currentTimeMillis());
		gifts(num).add(r);
		return r;
	}

	private Record record(String num, String fn) {
		for (Record r : gifts(num)) {
			if (r.fn.equals(fn)) {
				return r;
			}
		}
		return null;
	}

	public synchronized int unused(String num) {
		int n = 0;
		for (Record r : gifts(num)) {
			n += r.state == 1 ? 1 : 0;
		}
		return n;
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
