/*
 * Builds one bill row in code: a 20dp icon, then the name, then the value, laid out horizontally
 * and centred vertically with 10dp padding.
 */
package com.brinetor.mobile.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.hebei.R;

/**
 * One line of the bill: icon, name, and the value on the right (which may be empty).
 */
public class BillItemView extends LinearLayout {

	public BillItemView(Context context, int drawableResId, String name, String value) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(10);
		setPadding(pad, pad, pad, pad);
		ImageView icon = new ImageView(context);
		icon.setImageResource(drawableResId);
		addView(icon, new LayoutParams(dp(20), dp(20)));
		TextView nameText = text(name, R.color.text_dark);
		nameText.setPadding(dp(8), 0, 0, 0);
		// Width 0 with weight 1 lets the name take all leftover width, which pushes the value to
		// the right edge.
		addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(text(value, R.color.text_dark));
	}

	private TextView text(String s, int color) {
		TextView tv = new TextView(getContext());
		tv.setText(s);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setTextColor(getResources().getColor(color));
		return tv;
	}

	private int dp(int v) {
		// The cast truncates toward zero: 10dp at density 1.5 gives 15 pixels, and 20dp at density
		// 1.33 gives 26.
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
