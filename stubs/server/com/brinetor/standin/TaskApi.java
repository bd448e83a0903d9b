package com.brinetor.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tasks, their steps and rewards. Each number gets the task set of {@link #running(String)} on its
 * first call. A step is done when fnum reaches mnum: the click reports the app sends (cl,
 * "now/tid-sid,n;sid,n|tid-...") raise fnum, a link step is raised by task_trunfinish. A task whose
 * steps are all done can be rewarded once; it then moves to the number's received tasks.
 */
public class TaskApi {
	/** Received tasks per page of task_gainedlist. */
	public static final int PAGE = 15;
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** One step: which app buttons count for it (btnIds, every hours apart) or what it opens. */
	public static class Step {
		public final String sid;
		public final String name;
		/** 1 link, 3 data bags, 5 broadband, 30 my plan, 31 share, 32 speed test. */
		public final int ttype;
		/** 1 message only, 2 may be opened again when done. */
		public int ptype;
		/** 0 in-app web page, 1 browser. */
		public int otype;
		/** 1: the app adds num=<phone> to the url. */
		public int nn;
		public String url = "";
		public String pcon = "";
		public final String btnIds;
		public final int hours;
		public final int mnum;
		public int fnum;

		public Step(String sid, String name, int ttype, String btnIds, int mnum, int hours) {
			this.sid = sid;
			this.name = name;
			this.ttype = ttype;
			this.btnIds = btnIds;
			this.mnum = mnum;
			this.hours = hours;
		}
	}

	public static class Task {
		public final String tid;
		public final String name;
		public String remark = "";
		public String summary = "";
		public long st;
		public long et;
		public final List<Step> steps = new ArrayList<Step>();
		public final List<String> prizes = new ArrayList<String>();
		public boolean awarded;

		public Task(String tid, String name) {
			this.tid = tid;
			this.name = name;
			st = System.currentTimeMillis() - DAY;
			et = st + 31 * DAY;
		}

		public boolean allDone() {
			for (Step step : steps) {
				if (step.fnum < step.mnum) {
					return false;
				}
			}
			return true;
		}

		Step step(String sid) {
			for (Step step : steps) {
				if (step.sid.equals(sid)) {
					return step;
				}
			}
			return null;
		}

		/** The app's click rules: "sid-btn,btn;count,hours" for each counted step, "|" between. */
		String btns() {
			StringBuilder sb = new StringBuilder();
			for (Step step : steps) {
				if (step.btnIds.length() > 0) {
					sb.append(sb.length() > 0 ? "|" : "").append(step.sid).append('-').append(step.btnIds)
							.append(';').append(step.mnum).append(',').append(step.hours);
				}
			}
			return sb.toString();
		}
	}

	private final StandInServer server;
	private final Map<String, List<Task>> running = new HashMap<String, List<Task>>();
	private final Map<String, List<Task>> gained = new HashMap<String, List<Task>>();

	public TaskApi(final StandInServer server) {
		this.server = server;
		server.on("/womthr/task_currentlist.cst", req -> {
			List<Task> tasks = running(req.num());
			return Json.reply(true, tasks.isEmpty() ? "暂无可参加的任务" : "", "tks", list(tasks));
		});
		server.on("/womthr/task_totalBtnsCl.cst", req -> {
			applyClicks(req.num(), req.param("cl"));
			return Json.ok("tids", doneTids(req.num()));
		});
		server.on("/womthr/task_mainTaskSrp.cst", req -> Json.ok("cou", countDone(req.num()), "tks",
				list(running(req.num()))));
		server.on("/womthr/task_mainTaskBtnSrp.cst", req -> {
			applyClicks(req.num(), req.param("cl"));
			return Json.ok("tids", doneTids(req.num()), "cou", countDone(req.num()));
		});
		server.on("/womthr/task_gainedlist.cst", req -> {
			List<Task> all = gained(req.num());
			int from = Math.max(0, (req.intParam("idx", 1) - 1) * PAGE);
			List<Object> tks = new ArrayList<Object>();
			for (int i = from; i < all.size() && i < from + PAGE; i++) {
				Task t = all.get(i);
				tks.add(Json.obj("tid", t.tid, "suy", t.summary, "rma", t.remark, "na", t.name, "iu", imageUrl(t),
						"md", md(t)));
			}
			return Json.reply(true, all.isEmpty() ? "暂无已领取的任务" : "", "tks", tks);
		});
		server.on("/womthr/task_steplist.cst", req -> {
			applyClicks(req.num(), req.param("cl"));
			Task task = find(req.num(), req.param("tid"));
			if (task == null) {
				return Json.fail("任务不存在");
			}
			List<Object> pris = new ArrayList<Object>();
			for (String prize : task.prizes) {
				pris.add(Json.obj("pget", task.awarded ? 1 : 0, "pname", prize));
			}
			List<Object> sts = new ArrayList<Object>();
			for (Step s : task.steps) {
				sts.add(Json.obj("fnum", s.fnum, "mnum", s.mnum, "na", s.name, "otype", s.otype, "pcon", s.pcon,
						"ptype", s.ptype, "spid", "P" + s.sid, "ttype", s.ttype, "url", s.url, "sid", s.sid, "nn",
						s.nn));
			}
			return Json.ok("btns", task.btns(), "pris", pris, "sts", sts);
		});
		server.on("/womthr/task_trunfinish.cst", req -> {
			Task task = find(req.num(), req.param("tid"));
			Step step = task == null || task.awarded ? null : task.step(req.param("sid"));
			if (step == null || step.ttype != 1) {
				return Json.fail("任务已结束");
			}
			if (req.intParam("st", 0) == 0) {
				step.fnum = Math.min(step.mnum, step.fnum + 1);
			}
			return Json.ok();
		});
		server.on("/womthr/task_getaward.cst", req -> {
			Task task = find(req.num(), req.param("tid"));
			if (task == null) {
				return Json.fail("任务不存在");
			}
			if (task.awarded) {
				return Json.fail("奖励已领取");
			}
			if (!task.allDone()) {
				return Json.fail("请先完成全部任务步骤");
			}
			task.awarded = true;
			running(req.num()).remove(task);
			gained(req.num()).add(0, task);
			List<Object> aws = new ArrayList<Object>();
			for (String prize : task.prizes) {
				aws.add(Json.obj("asuc", true, "acon", "恭喜您获得" + prize));
				if (prize.endsWith("积分")) {
					// points go to the number's points, as an income row named after the task
					server.area(PointsApi.class).addPoints(req.num(), 2, task.name,
							Integer.parseInt(prize.substring(0, prize.length() - 2)));
				}
			}
			StandInServer.log(req.num() + " rewarded for task " + task.tid);
			return Json.ok("aws", aws);
		});
	}

	/** The number's running tasks; a number starts with one task for each kind of step. */
	public List<Task> running(String num) {
		List<Task> tasks = running.get(num);
		if (tasks == null) {
			tasks = new ArrayList<Task>();
			Task t = new Task("1001", "查套餐赢流量");
			t.remark = "查看我的套餐和流量包，送省内流量";
			t.summary = "活动期间查看一次我的套餐和流量包即可领取";
			t.steps.add(new Step("100100001", "查看我的套餐", 30, "1.3", 1, 0));
			t.steps.add(new Step("100100002", "查看流量包", 3, "1.9", 1, 0));
			t.prizes.add("50M省内流量");
			tasks.add(t);

			t = new Task("1002", "分享有礼");
			t.remark = "分享沃助手给好友，送积分";
			t.summary = "分享到微信或微博即可领取";
			Step note = new Step("100200001", "活动说明", 0, "", 0, 0);
			note.ptype = 1;
			note.pcon = "分享成功后返回本页查看进度";
			t.steps.add(note);
			t.steps.add(new Step("100200002", "分享给好友", 31, "1.8.5.1,1.8.5.2,1.8.5.3", 1, 0));
			t.prizes.add("20积分");
			tasks.add(t);

			t = new Task("1003", "测速达人");
			t.remark = "测两次网速、试一次宽带提速";
			t.summary = "两次测速须间隔24小时";
			t.steps.add(new Step("100300001", "手机测速", 32, "2.0.2", 2, 24));
			t.steps.add(new Step("100300002", "宽带提速", 5, "2.0.1.1", 1, 0));
			t.prizes.add("100M省内流量");
			tasks.add(t);

			t = new Task("1004", "浏览活动页");
			t.remark = "看看最新活动，送话费券和积分";
			t.summary = "打开活动页即可完成";
			Step page = new Step("100400001", "浏览活动页", 1, "", 1, 0);
			page.nn = 1;
			page.ptype = 2;
			page.url = server.baseUrl() + "/html/task/1004.html";
			t.steps.add(page);
			Step outside = new Step("100400002", "在浏览器中查看", 1, "", 1, 0);
			outside.otype = 1;
			outside.url = server.baseUrl() + "/html/task/1004b.html";
			t.steps.add(outside);
			t.prizes.add("10元话费券");
			t.prizes.add("30积分");
			tasks.add(t);
			running.put(num, tasks);
		}
		return tasks;
	}

	/** The tasks the number was rewarded for, newest first. */
	public List<Task> gained(String num) {
		List<Task> tasks = gained.get(num);
		if (tasks == null) {
			tasks = new ArrayList<Task>();
			gained.put(num, tasks);
		}
		return tasks;
	}

	public Task find(String num, String tid) {
		for (Task t : running(num)) {
			if (t.tid.equals(tid)) {
				return t;
			}
		}
		for (Task t : gained(num)) {
			if (t.tid.equals(tid)) {
				return t;
			}
		}
		return null;
	}

	/** Adds each "sid,n" of the report to its step, up to the step's mnum; a stray item is skipped. */
	void applyClicks(String num, String cl) {
		if (cl == null || cl.indexOf('/') < 0) {
			return;
		}
		for (String part : cl.substring(cl.indexOf('/') + 1).split("\\|")) {
			int dash = part.indexOf('-');
			Task task = dash < 0 ? null : find(num, part.substring(0, dash));
			if (task == null || task.awarded) {
				continue;
			}
			for (String item : part.substring(dash + 1).split(";")) {
				String[] sn = item.split(",");
				Step step = sn.length == 2 ? task.step(sn[0]) : null;
				if (step != null) {
					try {
						step.fnum = Math.min(step.mnum, step.fnum + Math.max(0, Integer.parseInt(sn[1])));
					} catch (NumberFormatException e) {
						// not a count: skipped
					}
				}
			}
		}
	}

	String doneTids(String num) {
		StringBuilder sb = new StringBuilder();
		for (Task t : running(num)) {
			if (t.allDone()) {
				sb.append(sb.length() > 0 ? "," : "").append(t.tid);
			}
		}
		return sb.toString();
	}

	int countDone(String num) {
		int n = 0;
		for (Task t : running(num)) {
			n += t.allDone() ? 1 : 0;
		}
		return n;
	}

	private List<Object> list(List<Task> tasks) {
		List<Object> tks = new ArrayList<Object>();
		for (Task t : tasks) {
			tks.add(Json.obj("tid", t.tid, "sta", t.allDone() ? 1 : 0, "iu", imageUrl(t), "rma", t.remark, "na",
					t.name, "suy", t.summary, "st", t.st, "et", t.et, "btns", t.btns(), "rp", 0, "md", md(t)));
		}
		return tks;
	}

	private String imageUrl(Task t) {
		return server.baseUrl() + "/img/task/" + t.tid + ".png";
	}

	/** The opaque mark the app echoes back with a task. */
	private static String md(Task t) {
		return Integer.toHexString((t.tid + t.st).hashCode());
	}
}
