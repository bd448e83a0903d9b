/*
 * Builds one horizontal row: the name fills the free width, then the gray label, then the dark
 * value 6dp to its right. The views are added as label before value, although the constructor
 * takes value before label.
 */
package com.brinetor.mobile.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.hebei.R;

/**
 * One sub-package of the plan: its name with what is left, then the total and its label, e.g.
 * "套餐内通话:63分  总分钟 100".
 */
public class MealListItemView extends LinearLayout {

	public MealListItemView(Context context, String name, String value, String label) {
		super(context);
		setOrientation(HORIZONTAL);
		int pad = dp(8);
		setPadding(dp(24), pad, dp(16), pad);
		// Zero width with weight 1 gives the name all the leftover space, which pushes the label
		// and value to the right edge.
		addView(text(name, R.color.text_dark), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(text(label, R.color.text_gray));
		TextView valueText = text(value, R.color.text_dark);
		valueText.setPadding(dp(6), 0, 0, 0);
		addView(valueText);
	}

	private TextView text(String s, int color) {
		TextView tv = new TextView(getContext());
		tv.setText(s);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(getResources().getColor(color));
		return tv;
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
