/*
 * Exercises the broadband screens against the server's broadband area. It covers login checks and
 * the remembered boxes, opening a new account, binding a line, and the speed-up screen's start,
 * change, expiry, stop and refusal paths. Activities are built by hand from the intents earlier
 * screens started, and results are handed back with receiveResult. Server state, including its
 * clock offset, is read and set through BroadbandApi to drive time-dependent behaviour.
 */
package com.brinetor.mobile.broadband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.standin.BroadbandApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class BroadBandTest extends AppTestCase {

	/** The login screen as a task step of type 5 opens it. */
	private BroadBandLoginActivity openLogin() {
		// Only an explicit component and no extras, so the screen fills itself from whatever it
		// saved before.
		Intent intent = new Intent();
		intent.setClass(app(), BroadBandLoginActivity.class);
		return Robolectric.buildActivity(BroadBandLoginActivity.class, intent).setup().get();
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	/**
	 * Polls, because the toast appears only after the server's reply has been handled on the main
	 * looper.
	 */
	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in on the screen and waits for what it opens: the next screen, or null. */
	private static Intent logIn(BroadBandLoginActivity login, String acc, String pass) {
		type(login, R.id.broad_band_acc, acc);
		type(login, R.id.broad_band_pass, pass);
		// If no new dialog appears, the input was refused without a request and there is nothing
		// to wait for. Otherwise the loading dialog closing marks that the reply arrived.
		Dialog before = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.broad_band_login).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		if (loading != before) {
			waitFor(() -> !loading.isShowing());
		}
		// The result is null when the login stayed on this screen, as with refused input or the
		// bind prompt.
		return nextStarted(login);
	}

	private static void clickHelp(Activity act) {
		// The help action is the first child of the action bar's right-hand group. Only the intent
		// is checked; the web screen is never built.
		ViewGroup actions = (ViewGroup) act.findViewById(R.id.actionbar_right_actions);
		actions.getChildAt(0).performClick();
		Intent help = nextStarted(act);
		assertEquals("com.brinetor.mobile.wom.WebViewActivity", help.getComponent().getClassName());
		assertTrue(help.getStringExtra("url").endsWith("/html/help/broadband.html"));
	}

	@Test
	public void logInRefusesWrongInputKeepsBoxesAndOpensBindOrSpeedUp() {
		login();
		BroadBandLoginActivity screen = openLogin();
		clickHelp(screen);
		// Empty input and a missing password are both refused on the screen itself, which the
		// empty received list confirms.
		assertNull(logIn(screen, "", ""));
		assertEquals("请输入账号和密码！", ShadowToast.getTextOfLatestToast());
		assertNull(logIn(screen, "hb0001", ""));
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received.isEmpty());
		// Clearing toasts ensures the next assertion sees only the toast produced by the server's
		// reply.
		ShadowToast.reset();
		assertNull(logIn(screen, "hb0001", "654321"));
		assertEquals("提速账号或密码错误", ShadowToast.getTextOfLatestToast());

		// an account with no broadband line bound asks to bind one
		((CheckBox) screen.findViewById(R.id.is_auto_login)).setChecked(false);
		assertNull(logIn(screen, "hb0002", "123456"));
		Dialog bind = ShadowDialog.getLatestDialog();
		assertTrue(text(bind.getWindow().getDecorView(), R.id.broad_band_msg_info).contains("未绑定宽带账号"));
		assertEquals("2", SharedPreferencesUtil.getString(app(), "speedLoginType", ""));

		// the boxes and the password are kept for the next time, the password not in plain text
		assertFalse(SharedPreferencesUtil.getString(app(), "pass", "").contains("123456"));
		BroadBandLoginActivity again = openLogin();
		assertTrue(((CheckBox) again.findViewById(R.id.is_remember)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.is_auto_login)).isChecked());
		assertEquals("hb0002", text(again, R.id.broad_band_acc));
		assertEquals("123456", text(again, R.id.broad_band_pass));

		// hb0001 has a bound line, so its login goes on to speed-up, finishes the login screen and
		// saves the line id.
		Intent speedUp = logIn(again, "hb0001", "123456");
		assertEquals(BroadBandSpeedUpActivityNew.class.getName(), speedUp.getComponent().getClassName());
		assertEquals("hb0001", speedUp.getStringExtra("acc"));
		assertTrue(again.isFinishing());
		assertEquals("0311A0001", SharedPreferencesUtil.getString(app(), "lanid", ""));
	}

	@Test
	public void newAccountFillsTheLoginAndLogsIn() {
		login();
		BroadBandLoginActivity screen = openLogin();
		screen.findViewById(R.id.broad_band_new_acc).performClick();
		Intent open = nextStarted(screen);
		BroadBandNewAccActivity newAcc = Robolectric.buildActivity(BroadBandNewAccActivity.class, open).setup().get();
		clickHelp(newAcc);
		newAcc.findViewById(R.id.broad_band_new_acc_btn).performClick();
		assertEquals("请填写以上信息！", ShadowToast.getTextOfLatestToast());
		type(newAcc, R.id.broad_band_new_acc, "0311A0002");
		type(newAcc, R.id.broad_band_bind_new_acc_name, "王五");
		type(newAcc, R.id.broad_band_new_acc_pass, "888888");
		newAcc.findViewById(R.id.broad_band_new_acc_btn).performClick();
		// The first try pairs the account with a name the server does not match, so it is refused
		// before the right name is typed.
		waitForToast("宽带账号或开户名不正确");

		type(newAcc, R.id.broad_band_bind_new_acc_name, "李四");
		newAcc.findViewById(R.id.broad_band_new_acc_btn).performClick();
		// The result dialog is recognised by its title view, because the loading dialog stays the
		// latest dialog until the reply arrives.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.broad_band_msg_title) != null);
		View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("成功开通宽带提速", text(result, R.id.broad_band_msg_title));
		assertEquals("0311A0002", text(result, R.id.broad_band_acc));
		assertEquals("888888", text(result, R.id.broad_band_pass));
		result.findViewById(R.id.broad_band_bind).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(newAcc).getResultCode());

		// The login screen fills the account from the returned intent and then logs in on its own.
		shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(newAcc).getResultIntent());
		assertEquals("0311A0002", text(screen, R.id.broad_band_acc));
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("0311A0002", nextStarted(screen).getStringExtra("acc"));
		// getSecret returns the plain password, while the raw stored value must not contain it.
		assertEquals("888888", SharedPreferencesUtil.getSecret(app(), "pass", ""));
		assertFalse(SharedPreferencesUtil.getString(app(), "pass", "").contains("888888"));
	}

	@Test
	public void bindingALineLetsTheLoginReachTheSpeedUpScreen() {
		login();
		BroadBandLoginActivity screen = openLogin();
		logIn(screen, "hb0002", "123456");
		ShadowDialog.getLatestDialog().findViewById(R.id.broad_band_bind_ok).performClick();
		Intent open = nextStarted(screen);
		assertEquals("123456", open.getStringExtra("pass"));
		BroadBandBindActivity bind = Robolectric.buildActivity(BroadBandBindActivity.class, open).setup().get();
		clickHelp(bind);
		type(bind, R.id.broad_band_bind_acc, "0311A0001");
		type(bind, R.id.broad_band_bind_acc_name, "张三");
		bind.findViewById(R.id.broad_band_bind_btn).performClick();
		// hb0001's login above saved 0311A0001 as its line, and the server refuses to bind that
		// line again.
		waitForToast("该宽带账号已被绑定");

		type(bind, R.id.broad_band_bind_acc, "0311A0002");
		type(bind, R.id.broad_band_bind_acc_name, "");
		bind.findViewById(R.id.broad_band_bind_btn).performClick();
		assertEquals("请输入宽带开户名！", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.broad_band_bind_acc_name, "李四");
		bind.findViewById(R.id.broad_band_bind_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.broad_band_msg_title) != null);
		View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("绑定成功", text(result, R.id.broad_band_msg_title));
		assertEquals("hb0002", text(result, R.id.broad_band_acc));
		result.findViewById(R.id.broad_band_bind).performClick();
		assertTrue(bind.isFinishing());

		// The login screen retries with the bind result and then opens speed-up with the server's
		// JSON for the new line.
		shadowOf(screen).receiveResult(open, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent speedUp = nextStarted(screen);
		assertTrue(speedUp.getStringExtra("json").contains("\"un\":\"0311A0002\""));
	}

	/** Logs hb0001 in and opens the speed-up screen the login opens. */
	private ActivityController<BroadBandSpeedUpActivityNew> openSpeedUp() {
		login();
		Intent open = logIn(openLogin(), "hb0001", "123456");
		return Robolectric.buildActivity(BroadBandSpeedUpActivityNew.class, open).setup();
	}

	/** Sends the screen to the background for a minute (its pause time set back) and back. */
	private static void awayForAMinute(ActivityController<BroadBandSpeedUpActivityNew> controller) {
		// Moving the recorded pause time back 61 s makes resume see an absence of over a minute,
		// which is what makes the screen refresh from the server.
		controller.pause();
		try {
			Field paused = BroadBandSpeedUpActivityNew.class.getDeclaredField("lastPauseTime");
			paused.setAccessible(true);
			paused.setLong(controller.get(), paused.getLong(controller.get()) - 61000);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		controller.resume();
	}

	/** The speed-time dialog once its state has arrived. */
	private static Dialog timeDialog() {
		// The dialog opens before its state arrives; its content view becoming visible marks that
		// the server's answer was applied.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.content).getVisibility() == View.VISIBLE);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void speedUpStartsChangesStopsAndRefreshes() {
		ActivityController<BroadBandSpeedUpActivityNew> controller = openSpeedUp();
		BroadBandSpeedUpActivityNew speed = controller.get();
		BroadbandApi api = server.area(BroadbandApi.class);
		clickHelp(speed);
		assertEquals(View.VISIBLE, speed.findViewById(R.id.notSpeedUpLayout).getVisibility());
		assertEquals("10", text(speed, R.id.totalSpeedTime));
		assertEquals("宽带账号 0311A0001", text(speed, R.id.broadBandUserName));

		speed.findViewById(R.id.oneKeySpeedUpBtn).performClick();
		Dialog hours = timeDialog();
		assertEquals("可用10小时", text(hours.getWindow().getDecorView(), R.id.dialog_right));
		// One step up from the dialog's starting value sends st=3 below, and the account's start
		// and eot are then 3 × 3600000 = 10800000 ms apart.
		hours.findViewById(R.id.progress_add).performClick();
		String end = text(hours.getWindow().getDecorView(), R.id.end_time_show);
		hours.findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> "提速成功！".equals(text(speed, R.id.speedUpStateText)));
		assertEquals("3", server.received.get(server.received.size() - 1).param("st"));
		assertEquals(end, text(speed, R.id.stopTimeText));
		assertEquals("停止提速", text(speed, R.id.oneKeySpeedUpBtn));
		BroadbandApi.Account acc = api.accounts.get("hb0001");
		assertEquals(3 * 3600000L, acc.eot - acc.start);

		// the stop time moves to an hour from now
		speed.findViewById(R.id.updateTimeImg).performClick();
		hours = timeDialog();
		// One step down gives a new end. The screen must show the same end as the dialog, and it
		// must agree with the server's eot to the minute.
		hours.findViewById(R.id.progress_reduce).performClick();
		end = text(hours.getWindow().getDecorView(), R.id.end_time_show);
		hours.findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> !speed.findViewById(R.id.speedUpProgressBar).isShown());
		assertEquals(end, text(speed, R.id.stopTimeText));
		assertTrue(end, end.contains(BroadbandApi.format(acc.eot).substring(0, 16)));

		// the speed-up ends by itself; the screen shows it on return after a minute, with the hours
		// left after what was charged (the new end is cut to the minute, so 1 or 2 hours less)
		long charged = acc.eot - acc.start;
		// Pushes the server clock one second past eot, so the speed-up has ended on the server
		// without the screen being told.
		api.clockOffset += acc.eot - api.now() + 1000;
		awayForAMinute(controller);
		waitFor(() -> speed.findViewById(R.id.notSpeedUpLayout).isShown());
		// Integer division floors the hours left: for example, 59 min charged leaves 9 h 1 min,
		// shown as 9.
		assertEquals(String.valueOf((10 * 3600000L - charged) / 3600000L), text(speed, R.id.totalSpeedTime));

		// started again and stopped now
		speed.findViewById(R.id.oneKeySpeedUpBtn).performClick();
		timeDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> "停止提速".equals(text(speed, R.id.oneKeySpeedUpBtn)));
		speed.findViewById(R.id.oneKeySpeedUpBtn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认要停止提速", text(confirm.getWindow().getDecorView(), R.id.dialog_content));
		confirm.getWindow().getDecorView().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> speed.findViewById(R.id.notSpeedUpLayout).isShown());
		assertEquals("一键提速", text(speed, R.id.oneKeySpeedUpBtn));
		assertEquals(4, acc.has);
	}

	@Test
	public void aStopTimeWeeksAwayKeepsItsHours() {
		BroadbandApi api = server.area(BroadbandApi.class);
		BroadbandApi.Account acc = api.accounts.get("hb0001");
		// The account is seeded as already sped up, with its end 720.5 hours away and 2000 hours
		// left on its line, before the screen opens.
		acc.line.leftMs = 2000 * 3600000L;
		acc.has = 2;
		acc.start = api.now();
		acc.eot = acc.start + 720 * 3600000L + 30 * 60000L;
		acc.isr = true;
		BroadBandSpeedUpActivityNew speed = openSpeedUp().get();
		speed.findViewById(R.id.updateTimeImg).performClick();
		// The dialog shows 720 whole hours; the extra 30 minutes do not round it up.
		assertEquals("720", text(timeDialog().getWindow().getDecorView(), R.id.dialog_content));
	}

	@Test
	public void speedUpBeyondTheHoursLeftIsRefused() {
		ActivityController<BroadBandSpeedUpActivityNew> controller = openSpeedUp();
		BroadBandSpeedUpActivityNew speed = controller.get();
		BroadbandApi.Line line = server.area(BroadbandApi.class).lines.get("0311A0001");
		speed.findViewById(R.id.oneKeySpeedUpBtn).performClick();
		Dialog hours = timeDialog();
		// the hours were used up elsewhere while the dialog was open
		line.leftMs = 3600000L;
		hours.findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> "提速失败！".equals(text(speed, R.id.speedUpStateText)));
		assertEquals("剩余提速时长不足2小时", ShadowToast.getTextOfLatestToast());
		assertTrue(speed.findViewById(R.id.oneKeySpeedUpBtn).isEnabled());

		// less than an hour left, as the screen learns on return: no dialog
		line.leftMs = 0;
		awayForAMinute(controller);
		waitFor(() -> "0".equals(text(speed, R.id.totalSpeedTime)));
		speed.findViewById(R.id.oneKeySpeedUpBtn).performClick();
		assertEquals("提速时间不足1小时，请到PC端进行充值", ShadowToast.getTextOfLatestToast());
	}
}
