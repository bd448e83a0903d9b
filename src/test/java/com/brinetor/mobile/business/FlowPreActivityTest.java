/*
 * Tests the flow-bag page against the server's meal area. It checks the page's figures, ordering
 * and unsubscribing a bag behind an SMS code, the code button's countdown, and the flag the pages
 * set for the home screen. Pages are opened through the page's own starter. Codes are read back
 * from the server, and account state is seeded or checked directly on MealApi.
 */
package com.brinetor.mobile.business;

import static com.brinetor.mobile.meal.MyMealActivityTest.openMeal;
import static com.brinetor.mobile.meal.MyMealActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.standin.MealApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class FlowPreActivityTest extends AppTestCase {

	/** Opens 业务办理 through its starter, as the home screen does. */
	private static FlowPreActivity openFlow() {
		// A bare Activity acts as the caller, so the starter runs as the home screen uses it; the
		// intent it starts is then built into the real page.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		FlowPreActivity.startFlowPreActivity(home, PHONE, 0);
		Intent[] started = new Intent[1];
		// The intent is polled for, and the one-element array lets the lambda hand it out.
		waitFor(() -> (started[0] = nextStarted(home)) != null);
		return Robolectric.buildActivity(FlowPreActivity.class, started[0]).setup().get();
	}

	private static Button bagButton(FlowPreActivity flow, int row) {
		// Each row of meal_scroll is one bag, and its meal_banli button orders or unsubscribes
		// that bag.
		return (Button) ((ViewGroup) flow.findViewById(R.id.meal_scroll)).getChildAt(row).findViewById(R.id.meal_banli);
	}

	private static String dialogText(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for the code in the bag dialog and types the one the stand-in issued (or a wrong one). */
	private void askAndType(Dialog dialog, boolean right) {
		Button ask = (Button) dialog.findViewById(R.id.request_verifi_code_button);
		ask.performClick();
		// The button turning disabled marks that the request went through, and only then is there
		// an issued code to read.
		waitFor(() -> !ask.isEnabled());
		// A wrong code is 000000, or 111111 when the issued code is itself 000000, so it can never
		// match.
		String code = server.area(MealApi.class).issuedCode(PHONE);
		((EditText) dialog.findViewById(R.id.verification_code_et)).setText(right ? code : "000000".equals(code) ? "111111" : "000000");
	}

	@Test
	public void orderABagWithItsCode() {
		login();
		FlowPreActivity flow = openFlow();
		assertEquals("500MB 200MB 60%", text(flow, R.id.flow_total_data) + " " + text(flow, R.id.remain_flow_data) + " "
				+ text(flow, R.id.progress_price));
		assertEquals("套餐内流量500MB，已订流量包0个", text(flow, R.id.meal_prompt));
		assertEquals(5, ((ViewGroup) flow.findViewById(R.id.meal_scroll)).getChildCount());
		assertEquals("办理", bagButton(flow, 0).getText().toString());

		bagButton(flow, 0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("办理10元流量包", dialogText(dialog, R.id.dialog_top_title));
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());

		askAndType(dialog, false);
		Button ask = (Button) dialog.findViewById(R.id.request_verifi_code_button);
		// One simulated second into the countdown the button shows 59; sixty more seconds end it
		// and enable the button again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新发送(59)", ask.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", ask.getText().toString());
		assertTrue(ask.isEnabled());
		dialog.findViewById(R.id.dialog_ok).performClick();
		waitForToast("验证码错误或已失效，请重新获取");
		assertTrue(dialog.isShowing());
		assertTrue(server.area(MealApi.class).account(PHONE).ordered.isEmpty());

		askAndType(dialog, true);
		dialog.findViewById(R.id.dialog_ok).performClick();
		waitForToast("您已成功订购10元流量包（100MB）");
		assertFalse(dialog.isShowing());
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("10元流量包订购成功!", dialogText(result, R.id.transaction_title_remain));
		// Remaining flow goes from 200 MB to 300 MB with the 100 MB bag, and the fee rises by the
		// bag's 10, from 36.0 to 46.0.
		assertEquals("200 MB 300 MB 36.0 元 46.0 元", dialogText(result, R.id.transaction_flow_remain) + " "
				+ dialogText(result, R.id.transaction_flow_now) + " " + dialogText(result, R.id.transaction_flow_fee) + " "
				+ dialogText(result, R.id.transaction_flow_fee_now));
		result.findViewById(R.id.transaction_flow_ok).performClick();
		// Closing the result refreshes the page, and the total moving from 500MB to 600MB shows
		// the bag was counted.
		waitFor(() -> "600MB".equals(text(flow, R.id.flow_total_data)));
		assertEquals("退订", bagButton(flow, 0).getText().toString());
		// another flow bag is refused while one is ordered
		bagButton(flow, 1).performClick();
		assertEquals("您已订购10元流量包（100MB），请先退订后再办理", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		MyMealActivity meal = openMeal();
		assertEquals("余额：54.80元", text(meal, R.id.meal_user_remain));
		assertEquals("剩余流量：300MB", text(meal, R.id.meal_flowed_mb));
		assertEquals("300 54.80", server.area(MealApi.class).remind(PHONE).get("pf") + " "
				+ server.area(MealApi.class).remind(PHONE).get("pc"));
	}

	@Test
	public void unsubscribeABagWithItsCode() {
		login();
		List<String> ordered = server.area(MealApi.class).account(PHONE).ordered;
		// Two ids seeded on the server before the page opens make row 0 offer unsubscribing and
		// row 3 show as done.
		ordered.add("99106285");
		ordered.add("10067352");
		FlowPreActivity flow = openFlow();
		Button sms = bagButton(flow, 3);
		assertEquals("已办理", sms.getText().toString());
		assertFalse(sms.isEnabled());

		bagButton(flow, 0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("退订10元流量包", dialogText(dialog, R.id.dialog_top_title));
		askAndType(dialog, true);
		dialog.findViewById(R.id.dialog_ok).performClick();
		waitForToast("您已成功退订10元流量包（100MB）");
		assertFalse(dialog.isShowing());
		assertEquals("[10067352]", ordered.toString());

		// the page still offers to unsubscribe: the stand-in refuses a code for a bag not ordered
		bagButton(flow, 0).performClick();
		dialog.findViewById(R.id.request_verifi_code_button).performClick();
		waitForToast("您未订购10元流量包（100MB）");
		assertTrue(dialog.findViewById(R.id.request_verifi_code_button).isEnabled());
	}

	@Test
	public void leavingThePagesRefreshesTheHomeStrip() {
		login();
		openFlow();
		assertTrue(SingletonData.getInstance().mealFlag);
		// Clearing the flag between the two openings shows the meal page sets it again on its own.
		SingletonData.getInstance().mealFlag = false;
		openMeal();
		assertTrue(SingletonData.getInstance().mealFlag);
	}
}
