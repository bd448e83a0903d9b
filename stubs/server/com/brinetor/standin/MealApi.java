package com.brinetor.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Plans, bills, balance and data bags: one account per number. An order (with the SMS code issued
 * for it) adds the bag to the plan and charges its price; an unsubscription takes it off the plan
 * (the month's charge stays). Plan, balance, bills, bag list and the home strip are all computed
 * from the account.
 */
public class MealApi {
	/** How long an issued SMS code stays good, in ms. */
	static final long CODE_VALIDITY = 10 * 60 * 1000;

	/** A bag on offer: flow (MB) or SMS (messages); an SMS bag can't be unsubscribed in its month. */
	static class Bag {
		final String pd, pn, pm, kind;
		final int price, amount;

		Bag(String pd, int price, int amount, String kind) {
			this.pd = pd;
			this.price = price;
			this.amount = amount;
			this.kind = kind;
			String unit = "flow".equals(kind) ? "MB" : "条";
			this.pn = price + ("flow".equals(kind) ? "元流量包（" : "元短信包（") + amount + unit + "）";
			this.pm = "月费" + price + "元，含国内" + ("flow".equals(kind) ? "流量" : "短信") + amount + unit + "，订购后立即生效";
		}

		boolean cancellable() {
			return "flow".equals(kind);
		}
	}

	/** The SMS code last issued to a number: for which bag and which operation (0 order, 1 unsubscribe). */
	static class Code {
		final String code, pd;
		final int ot;
		final long time = System.currentTimeMillis();

		Code(String code, String pd, int ot) {
			this.code = code;
			this.pd = pd;
			this.ot = ot;
		}
	}

	public static class Account {
		public String name = "";
		/** 1 prepaid, 2 postpaid. */
		public int payType = 1;
		/** What is left on the account, 元; a prepaid order is paid from it. */
		public double balance = 64.80;
		public String plan = "4G沃派36元套餐";
		public double planFee = 36;
		/** This month's bag charges, 元. */
		public double bagCharges;
		public int callTotal = 100, callUsed = 37;
		public int flowTotal = 500, flowUsed = 300;
		public int smsTotal = 50, smsUsed = 12;
		public int mmsTotal = 10, mmsUsed = 0;
		/** Product codes of the ordered bags, in order of ordering. */
		public final List<String> ordered = new ArrayList<String>();
		/** Past months' bills, by yyyyMM: item name and amount text, the total last. */
		public final Map<String, List<String[]>> bills = new LinkedHashMap<String, List<String[]>>();
		Code code;

		Account() {
			Calendar cal = Calendar.getInstance();
			for (int i = 1; i <= 5; i++) {
				cal.add(Calendar.MONTH, -1);
				double call = i * 2.35, flow = (i % 3) * 5.8;
				List<String[]> items = new ArrayList<String[]>();
				items.add(new String[] { "套餐月费", money(planFee) });
				items.add(new String[] { "套餐外通话费", money(call) });
				items.add(new String[] { "套餐外流量费", money(flow) });
				items.add(new String[] { "合计", money(planFee + call + flow) });
				bills.put(month(cal), items);
			}
		}
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Random random = new Random();

	public MealApi(StandInServer server) {
		server.on("/womthr/tPhoneMeal_myMeal.cst", req -> meal(account(req.num())));
		server.on("/womthr/usemeal_getCallBalance.cst", req -> {
			Account a = account(req.num());
			return Json.ok("rtName", "本月实时话费", "rt", money(a.planFee + a.bagCharges) + "元", "overName", "账户余额",
					"over", money(a.balance) + "元", "fze", a.balance, "owe", "", "rato", 0);
		});
		server.on("/womthr/usemeal_getBill.cst", req -> bill(account(req.num()), req.param("time")));
		server.on("/womthr/flow_flowQuery.cst", req -> flowQuery(account(req.num())));
		server.on("/womthr/vas_getValidateCode.cst", req -> validateCode(req.num(), req.param("code"), req.intParam("ot", 0)));
		server.on("/womthr/vas_conduct.cst", req -> conduct(req.num(), req.param("smsc"), req.param("vd")));
		server.on("/womthr/vas_unBookFlux.cst", req -> unBook(req.num(), req.param("smsc")));
	}

	public Account account(String num) {
		Account a = accounts.get(num);
		if (a == null) {
			a = new Account();
			accounts.put(num, a);
		}
		return a;
	}

	/** The SMS code last issued to the number, null when none is pending. */
	public String issuedCode(String num) {
		Code c = account(num).code;
		return c == null ? null : c.code;
	}

	/** The home strip's figures of the number's plan: minutes left, SMS left, MB left, balance. */
	public Map<String, Object> remind(String num) {
		Account a = account(num);
		return Json.obj("pm", left(a.callTotal, a.callUsed), "ps", left(smsTotal(a), a.smsUsed), "pf",
				left(flowTotal(a), a.flowUsed), "pc", money(a.balance));
	}

	private Map<String, Object> meal(Account a) {
		List<Object> vas = new ArrayList<Object>();
		for (String pd : a.ordered) {
			Bag b = bag(a, pd);
			vas.add(Json.obj("pn", b.pn, "pm", b.pm));
		}
		List<Object> pg = new ArrayList<Object>();
		pg.add(Json.obj("gx", 1, "gz", "套餐外国内通话0.15元/分钟"));
		pg.add(Json.obj("gx", 2, "gz", "套餐外国内流量0.29元/MB"));
		return Json.ok("nm", a.name, "pe", a.payType, "pu", a.balance, "pi", a.balance, "me", a.plan,
				"wllb", "您当前未订购流量包", "wgz", "按标准资费计费", "pg", pg, "vas", vas,
				"call", usage(a, "call", "套餐内通话", a.callTotal, a.callUsed),
				"flow", usage(a, "flow", "套餐内流量", a.flowTotal, a.flowUsed),
				"sms", usage(a, "sms", "套餐内短信", a.smsTotal, a.smsUsed),
				"mss", usage(a, "mms", "套餐内彩信", a.mmsTotal, a.mmsUsed));
	}

	/** One usage section: the plan's own share and each ordered bag of the kind, used up in that order. */
	private Map<String, Object> usage(Account a, String kind, String name, int base, int used) {
		List<Object> list = new ArrayList<Object>();
		int rest = used, total = 0;
		List<Object[]> parts = new ArrayList<Object[]>();
		parts.add(new Object[] { name, base });
		for (String pd : a.ordered) {
			Bag b = bag(a, pd);
			if (b.kind.equals(kind)) {
				parts.add(new Object[] { b.pn, b.amount });
			}
		}
		for (Object[] p : parts) {
			int tol = (Integer) p[1];
			int take = Math.min(tol, rest);
			rest -= take;
			total += tol;
			list.add(Json.obj("na", p[0], "lft", tol - take, "tol", tol));
		}
		return Json.obj("ttol", total, "tlft", left(total, used), "list", list);
	}

	private Map<String, Object> bill(Account a, String time) {
		List<String[]> items;
		if (month(Calendar.getInstance()).equals(time)) {
			items = new ArrayList<String[]>();
			items.add(new String[] { "套餐月费", money(a.planFee) });
			items.add(new String[] { "增值业务费", money(a.bagCharges) });
			items.add(new String[] { "合计", money(a.planFee + a.bagCharges) });
		} else {
			items = a.bills.get(time);
			if (items == null) {
				return Json.fail("暂无" + time + "的账单");
			}
		}
		List<Object> p = new ArrayList<Object>();
		for (int i = 0; i < items.size(); i++) {
			// the total (last) row has in 0, the items 1, 2, ...
			p.add(Json.obj("fn", items.get(i)[0], "in", i == items.size() - 1 ? 0 : i + 1, "ob", items.get(i)[1] + "元"));
		}
		return Json.ok("p", p);
	}

	private Map<String, Object> flowQuery(Account a) {
		List<Object> vas = new ArrayList<Object>();
		for (Bag b : catalog(a)) {
			boolean has = a.ordered.contains(b.pd);
			// one flow bag at a time: the others are refused while one is ordered
			Bag other = null;
			for (String pd : a.ordered) {
				if (!has && b.kind.equals("flow") && bag(a, pd).kind.equals("flow")) {
					other = bag(a, pd);
				}
			}
			vas.add(Json.obj("pd", b.pd, "pn", b.pn, "pm", b.pm, "pb", has ? (b.cancellable() ? 2 : 4) : 1,
					"ic", other != null ? 1 : 0, "ms", other != null ? "您已订购" + other.pn + "，请先退订后再办理" : "",
					"pp", b.price, "pc", b.kind));
		}
		int flowBags = 0;
		for (String pd : a.ordered) {
			flowBags += bag(a, pd).kind.equals("flow") ? 1 : 0;
		}
		return Json.ok("ft", flowTotal(a), "fn", a.flowUsed, "tc",
				"套餐内流量" + a.flowTotal + "MB，已订流量包" + flowBags + "个", "vas", vas);
	}

	private Map<String, Object> validateCode(String num, String pd, int ot) {
		Account a = account(num);
		Bag b = bag(a, pd);
		if (b == null) {
			return Json.fail("该业务暂不能办理");
		}
		boolean has = a.ordered.contains(pd);
		if (ot == 0 && has) {
			return Json.fail("您已订购" + b.pn);
		}
		for (String other : a.ordered) {
			if (ot == 0 && b.kind.equals("flow") && bag(a, other).kind.equals("flow")) {
				return Json.fail("您已订购" + bag(a, other).pn + "，请先退订后再办理");
			}
		}
		if (ot != 0 && !has) {
			return Json.fail("您未订购" + b.pn);
		}
		if (ot != 0 && !b.cancellable()) {
			return Json.fail(b.pn + "当月不能退订");
		}
		a.code = new Code(String.format("%06d", random.nextInt(1000000)), pd, ot == 0 ? 0 : 1);
		StandInServer.log("SMS code for " + num + " (" + (ot == 0 ? "办理" : "退订") + b.pn + "): " + a.code.code);
		return Json.reply(true, "验证码已发送至" + num);
	}

	/** The bag a pending code of the operation was issued for, when the typed code is that one. */
	private Bag checkCode(Account a, String smsc, int ot) {
		Code c = a.code;
		if (c == null || c.ot != ot || !c.code.equals(smsc) || System.currentTimeMillis() - c.time > CODE_VALIDITY) {
			return null;
		}
		return bag(a, c.pd);
	}

	private Map<String, Object> conduct(String num, String smsc, String vd) {
		Account a = account(num);
		Bag b = checkCode(a, smsc, 0);
		if (b == null || !b.pd.equals(vd) || a.ordered.contains(vd)) {
			return Json.fail("验证码错误或已失效，请重新获取");
		}
		int days = daysLeft();
		int syo = left(flowTotal(a), a.flowUsed);
		double hfo = a.planFee + a.bagCharges;
		a.code = null;
		a.ordered.add(b.pd);
		a.bagCharges += b.price;
		if (a.payType == 1) {
			a.balance = round(a.balance - b.price);
		}
		int syt = left(flowTotal(a), a.flowUsed);
		return Json.reply(true, "您已成功订购" + b.pn, "xfe", b.price, "syo", syo, "syt", syt, "rjo", syo / days,
				"rjt", syt / days, "hfo", round(hfo), "hft", round(a.planFee + a.bagCharges));
	}

	private Map<String, Object> unBook(String num, String smsc) {
		Account a = account(num);
		Bag b = checkCode(a, smsc, 1);
		if (b == null || !a.ordered.contains(b.pd)) {
			return Json.fail("验证码错误或已失效，请重新获取");
		}
		a.code = null;
		a.ordered.remove(b.pd);
		return Json.reply(true, "您已成功退订" + b.pn);
	}

	/** The bags on offer to the account's pay type. */
	private static List<Bag> catalog(Account a) {
		boolean prepaid = a.payType == 1;
		List<Bag> list = new ArrayList<Bag>();
		list.add(new Bag(prepaid ? "99106285" : "99106265", 10, 100, "flow"));
		list.add(new Bag(prepaid ? "99106286" : "99106266", 20, 300, "flow"));
		list.add(new Bag(prepaid ? "99106287" : "99106267", 30, 500, "flow"));
		list.add(new Bag("10067352", 6, 100, "sms"));
		list.add(new Bag("10067353", 10, 200, "sms"));
		return list;
	}

	private static Bag bag(Account a, String pd) {
		for (Bag b : catalog(a)) {
			if (b.pd.equals(pd)) {
				return b;
			}
		}
		return null;
	}

	private static int bagTotal(Account a, String kind) {
		int total = 0;
		for (String pd : a.ordered) {
			Bag b = bag(a, pd);
			total += b.kind.equals(kind) ? b.amount : 0;
		}
		return total;
	}

	private static int flowTotal(Account a) {
		return a.flowTotal + bagTotal(a, "flow");
	}

	private static int smsTotal(Account a) {
		return a.smsTotal + bagTotal(a, "sms");
	}

	private static int left(int total, int used) {
		return Math.max(0, total - used);
	}

	private static int daysLeft() {
		Calendar cal = Calendar.getInstance();
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH) + 1;
	}

	static String month(Calendar cal) {
		return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(cal.getTime());
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
