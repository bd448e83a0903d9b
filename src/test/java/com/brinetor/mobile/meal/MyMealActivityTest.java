/*
 * Opens the plan screen through its starter as the home screen does, and reads its figures as
 * text. rowText flattens a row into its texts joined by single spaces, and clickText taps every
 * TextView with a given text. The tests check the balance and remaining allowances, the expandable
 * call and data rows, the bill of this month and of a month chosen in a dialog, and the plan
 * details screen with and without an ordered data bag.
 */
package com.brinetor.mobile.meal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.standin.MealApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyMealActivityTest extends AppTestCase {

	/** Opens 我的套餐 through its starter, as the home screen does. */
	public static MyMealActivity openMeal() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		MyMealActivity.startMyMealActivity(home, PHONE);
		Intent[] started = new Intent[1];
		// The starter may start the screen only after its data loads, so the test waits for the
		// intent.
		waitFor(() -> (started[0] = nextStarted(home)) != null);
		return Robolectric.buildActivity(MyMealActivity.class, started[0]).setup().get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of a row's TextViews, joined by spaces. */
	static String rowText(View v) {
		// A TextView gives its own text. Any other view that is not a ViewGroup gives an empty
		// string, because the loop's condition stops at once.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = rowText(((ViewGroup) v).getChildAt(i));
			// A space goes in only between non-empty parts, so the parts "A", "" and "B" give "A
			// B".
			sb.append(sb.length() > 0 && t.length() > 0 ? " " : "").append(t);
		}
		return sb.toString();
	}

	private static void clickText(View v, String text) {
		// Every matching TextView is clicked, and the search still goes on into children.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			clickText(((ViewGroup) v).getChildAt(i), text);
		}
	}

	@Test
	public void planSummaryAndSubPackagesExpand() {
		login();
		MealApi.Account account = server.area(MealApi.class).account(PHONE);
		// The ordered bag adds the second data row, with a total of 100.
		account.ordered.add("99106285");
		// 550 MB used out of 600 (500 in the plan plus 100 in the bag) leaves 50 MB. The plan row
		// shows 0 left and the bag row 50 of 100.
		account.flowUsed = 550;
		MyMealActivity meal = openMeal();
		// Opening the plan sets mealFlag.
		assertTrue(SingletonData.getInstance().mealFlag);
		assertEquals("尊敬的先付费用户(" + PHONE + ")，您好！", text(meal, R.id.meal_user_desc));
		assertEquals("余额：64.80元", text(meal, R.id.meal_user_remain));
		assertEquals("剩余通话：63分钟 100", text(meal, R.id.meal_called_min) + " " + text(meal, R.id.meal_totalcall_min));
		assertEquals("剩余流量：50MB 600", text(meal, R.id.meal_flowed_mb) + " " + text(meal, R.id.meal_total_flow));
		assertEquals("剩余短信：38条 50", text(meal, R.id.meal_smsed) + " " + text(meal, R.id.meal_total_sms));
		assertEquals("剩余彩信：10条 10", text(meal, R.id.meal_mmsed) + " " + text(meal, R.id.meal_total_mms));

		LinearLayout flows = (LinearLayout) meal.findViewById(R.id.r2_inner);
		// The data rows stay hidden until the r2 header is tapped, and each tap toggles them.
		assertEquals(View.GONE, flows.getVisibility());
		meal.findViewById(R.id.r2).performClick();
		assertEquals(View.VISIBLE, flows.getVisibility());
		assertEquals("套餐内流量:0MB 总流量 500", rowText(flows.getChildAt(0)));
		assertEquals("10元流量包（100MB）:50MB 总流量 100", rowText(flows.getChildAt(1)));
		meal.findViewById(R.id.r2).performClick();
		assertEquals(View.GONE, flows.getVisibility());
		meal.findViewById(R.id.r1).performClick();
		assertEquals("套餐内通话:63分 总分钟 100", rowText(((LinearLayout) meal.findViewById(R.id.r1_inner)).getChildAt(0)));
	}

	@Test
	public void billOfThisMonthAndOfAChosenMonth() {
		login();
		MyMealActivity meal = openMeal();
		LinearLayout bill = (LinearLayout) meal.findViewById(R.id.bill_content_layout);
		SimpleDateFormat label = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		assertEquals("(本月)", text(meal, R.id.bill_month));
		// This month's bill is labelled with today's month and shows the live charges and the
		// balance.
		assertEquals("账单日期 " + label.format(cal.getTime()) + " 本月实时话费 36.00元 账户余额 64.80元", rowText(bill));

		cal.add(Calendar.MONTH, -2);
		// A month two back is picked by its label in the month dialog.
		String other = label.format(cal.getTime());
		meal.findViewById(R.id.bill_select_month).performClick();
		Dialog months = ShadowDialog.getLatestDialog();
		clickText(months.getWindow().getDecorView(), other);
		waitFor(() -> text(meal, R.id.bill_month).equals("(" + other + ")"));
		assertFalse(months.isShowing());
		// The past bill's total is 36.00 + 4.70 + 11.60 = 52.30.
		assertEquals("账单日期 " + other + " 套餐月费 36.00元 套餐外通话费 4.70元 套餐外流量费 11.60元 合计 52.30元",
				rowText(bill));

		meal.findViewById(R.id.bill_select_month).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本月");
		waitFor(() -> text(meal, R.id.bill_month).equals("(本月)"));
		// Going back to this month rebuilds the bill with three rows, the last being the balance.
		assertEquals(3, bill.getChildCount());
		assertEquals("账户余额 64.80元", rowText(bill.getChildAt(2)));
	}

	@Test
	public void planDetailsShowTypeBagsAndRules() {
		login();
		MyMealActivity meal = openMeal();
		meal.findViewById(R.id.meal_desc_layout).performClick();
		Intent intent = nextStarted(meal);
		MyMealDescActivity desc = Robolectric.buildActivity(MyMealDescActivity.class, intent).setup().get();
		assertEquals("套餐类型 4G沃派36元套餐 已订流量包 您当前未订购流量包 计费规则 套餐外国内通话0.15元/分钟 套餐外国内流量0.29元/MB",
				rowText(desc.findViewById(R.id.meal_desc_content_layout)));

		// Ordering the second bag and reopening the plan makes the details' second child list that
		// bag.
		server.area(MealApi.class).account(PHONE).ordered.add("99106286");
		meal = openMeal();
		meal.findViewById(R.id.meal_desc_layout).performClick();
		intent = nextStarted(meal);
		desc = Robolectric.buildActivity(MyMealDescActivity.class, intent).setup().get();
		assertEquals("已订流量包 20元流量包（300MB） 月费20元，含国内流量300MB，订购后立即生效",
				rowText(((ViewGroup) desc.findViewById(R.id.meal_desc_content_layout)).getChildAt(1)));
	}
}
