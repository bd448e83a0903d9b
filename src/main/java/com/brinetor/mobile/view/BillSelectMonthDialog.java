/*
 * Builds and immediately shows a dialog listing six months: "本月" first, then each earlier month as
 * "yyyy年MM月", counted back from the stored server time or, when none is stored, the device clock.
 * The row whose label, wrapped in parentheses, equals the given current label is drawn bold in the
 * action-bar colour. Tapping a row passes its label to the listener.
 */
package com.brinetor.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.utils.KeyUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;

import java.util.Calendar;

/**
 * Offers this month ("本月") and the five before it ("yyyy年MM月"), marks the one shown now
 * (given as "(本月)" or "(yyyy年MM月)") and shows itself on construction.
 */
public class BillSelectMonthDialog extends Dialog {
	private static final int MONTHS = 6;

	public interface OnMonthSelectListener {
		void onMonthSelect(String month);
	}

	public BillSelectMonthDialog(Context context, final OnMonthSelectListener listener, String currentLabel) {
		super(context);
		setTitle("选择月份");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		Calendar cal = Calendar.getInstance();
		// The stored SYS_TIME is preferred so the month list follows that clock, and the device
		// time is used only when the preference is absent.
		cal.setTimeInMillis(SharedPreferencesUtil.getLong(context, KeyUtils.SYS_TIME, System.currentTimeMillis()));
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < MONTHS; i++) {
			// The calendar is moved back only after the label is taken, so row 0 is "本月", row 1 is
			// the month before the stored time, and row 5 is five months before.
			final String month = i == 0 ? "本月" : StringUtils.convertDate(cal.getTimeInMillis(), "yyyy年MM月");
			cal.add(Calendar.MONTH, -1);
			TextView item = new TextView(context);
			item.setText(month);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setPadding(pad * 2, pad, pad * 2, pad);
			// The stored label carries parentheses, so "(本月)" matches row 0 and "(yyyy年MM月)"
			// matches the row of that month.
			if (("(" + month + ")").equals(currentLabel)) {
				item.setTypeface(Typeface.DEFAULT_BOLD);
				item.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
			} else {
				item.setTextColor(context.getResources().getColor(R.color.text_dark));
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog stays open after a tap; the listener has to dismiss it.
					listener.onMonthSelect(month);
				}
			});
			layout.addView(item);
		}
		setContentView(layout);
		show();
	}
}
