/*
 * Builds one vertical section: a 16sp dark title over an indented column of 14sp gray lines.
 * Either setData clears the column before filling it, so a reused view shows only the latest data.
 * Empty lines are skipped, so a section can show just its title.
 */
package com.brinetor.mobile.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.hebei.R;

import java.util.List;
import java.util.Map;

/**
 * One section of the plan details: a title over one or two lines of text, or over the ordered
 * bags (maps with flowTitle and flowDesc).
 */
public class MealDescItemView extends LinearLayout {
	private TextView mTitle;
	private LinearLayout mContent;

	public MealDescItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int pad = dp(12);
		setPadding(pad, pad, pad, pad);
		mTitle = text(16, R.color.text_dark);
		addView(mTitle);
		mContent = new LinearLayout(context);
		mContent.setOrientation(VERTICAL);
		mContent.setPadding(dp(8), dp(4), 0, 0);
		addView(mContent);
	}

	public MealDescItemView(Context context, String title, String line1, String line2) {
		this(context);
		setData(title, line1, line2);
	}

	public void setData(String title, String line1, String line2) {
		mTitle.setText(title);
		// Without this clear, each call would add its lines under those of the previous call.
		mContent.removeAllViews();
		addLine(line1);
		addLine(line2);
	}

	public void setData(String title, List<Map<String, String>> list) {
		mTitle.setText(title);
		mContent.removeAllViews();
		// Each map adds up to two lines, flowTitle then flowDesc, in list order. A key the map
		// lacks gives null, which is handed to addLine like any other value.
		for (Map<String, String> map : list) {
			addLine(map.get("flowTitle"));
			addLine(map.get("flowDesc"));
		}
	}

	private void addLine(String line) {
		if (StringUtils.isEmpty(line)) {
			return;
		}
		TextView tv = text(14, R.color.text_gray);
		tv.setText(line);
		mContent.addView(tv);
	}

	private TextView text(int sp, int color) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(getResources().getColor(color));
		return tv;
	}

	/**
	 * Converts dp to pixels and truncates toward zero; at density 1.5, dp(12) gives 18 and dp(3)
	 * gives 4.
	 */
	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
