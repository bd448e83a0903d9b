/*
 * Drives the login screen with Robolectric against the server's AccountApi area. start builds the
 * activity from a given intent. askCode taps the code button, waits until the server holds a code
 * for PHONE and the button has gone disabled, then returns that code. The tests cover a full SMS
 * login with its resend countdown and what is stored afterwards, the toasts for missing input and
 * for a wrong code, and the hand-on to the page named in the intent's extras once login finishes.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.wlan.WifiMainPageActivity;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.AccountApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends AppTestCase {

	private LoginActivity start(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private String askCode(LoginActivity act) {
		act.findViewById(R.id.get_code_btn).performClick();
		AccountApi account = server.area(AccountApi.class);
		// Waiting on the disabled button as well as the stored code makes sure the countdown has
		// started before the caller times it.
		waitFor(() -> account.codes.containsKey(PHONE) && !act.findViewById(R.id.get_code_btn).isEnabled());
		return account.codes.get(PHONE);
	}

	@Test
	public void logsInWithTheSmsCode() {
		// The server reports PHONE as the network's own number, and the screen fills it in by
		// itself; the wait below checks for that instead of typing it.
		server.area(AccountApi.class).networkNumber = PHONE;
		server.area(AccountApi.class).userNames.put(PHONE, "张三");
		LoginActivity act = start(new Intent());
		EditText phone = act.findViewById(R.id.phone_number_et);
		waitFor(() -> PHONE.equals(phone.getText().toString()));

		String code = askCode(act);
		Button getCode = act.findViewById(R.id.get_code_btn);
		// Idling the main looper one second ticks the countdown once, from 60 to 59; 60 more
		// seconds carry it past zero, when the label returns and the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新发送(59)", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		((EditText) act.findViewById(R.id.code_et)).setText(code);
		((CheckBox) act.findViewById(R.id.auto_login_checkbox)).setChecked(true);
		act.findViewById(R.id.login_btn).performClick();
		// Login ends by finishing the activity, so isFinishing marks the point where the stored
		// state below can be checked.
		waitFor(act::isFinishing);

		UserInfoSharedPreferences user = new UserInfoSharedPreferences(app());
		assertTrue(user.isLogin());
		assertEquals(PHONE, user.getPhoneNumber());
		assertEquals("张三", user.getUserName());
		// The stored token maps back to PHONE on the server, and the used code has been removed
		// from the server's table.
		assertEquals(PHONE, server.tokens.get(user.getToken()));
		assertFalse(server.area(AccountApi.class).codes.containsKey(PHONE));
		// The first broadcast the app sent is LOGIN_BROADCAST.
		assertEquals(LoginActivity.LOGIN_BROADCAST, shadowOf(app()).getBroadcastIntents().get(0).getAction());
		// the choice of auto-login is kept for the next start
		assertTrue(((CheckBox) start(new Intent()).findViewById(R.id.auto_login_checkbox)).isChecked());
	}

	@Test
	public void refusesAnEmptyNumberAndAWrongCode() {
		LoginActivity act = start(new Intent());
		act.findViewById(R.id.get_code_btn).performClick();
		assertEquals("请输入河北联通手机号码！", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入河北联通手机号和短信验证码！", ShadowToast.getTextOfLatestToast());
		// Neither click with empty fields reached the server: every request recorded, if any, has
		// a path ending in login_getMobile.cst.
		assertTrue(server.received.stream().allMatch(r -> r.path.endsWith("login_getMobile.cst")));

		((EditText) act.findViewById(R.id.phone_number_et)).setText(PHONE);
		String code = askCode(act);
		((EditText) act.findViewById(R.id.code_et)).setText(code.equals("1234") ? "4321" : "1234");
		act.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong code leaves the activity open and no login stored.
		assertFalse(act.isFinishing());
		assertFalse(new UserInfoSharedPreferences(app()).isLogin());
	}

	@Test
	public void afterLoginFromTheWlanNotificationTheWlanPageOpens() {
		// as NotificationExtend opens the login screen
		Intent intent = new Intent().putExtra("activity", WifiMainPageActivity.class).putExtra("startType", 2);
		LoginActivity act = start(intent);
		((EditText) act.findViewById(R.id.phone_number_et)).setText(PHONE);
		((EditText) act.findViewById(R.id.code_et)).setText(askCode(act));
		act.findViewById(R.id.login_btn).performClick();
		waitFor(act::isFinishing);
		// After login the activity starts the class passed in the activity extra.
		assertEquals(WifiMainPageActivity.class.getName(), nextStarted(act).getComponent().getClassName());
	}
}
