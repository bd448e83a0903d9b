package com.brinetor.mobile.wom.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.hebei.R;

/**
 * The screens' title bar: a left button (back by default) with a red dot, the title, and image
 * buttons for actions on the right.
 */
public class UIActionBar extends RelativeLayout {

	public interface Action {
		int getDrawable();

		void performAction(View view);
	}

	private ImageButton leftBtn;
	private ImageView leftRedDot;
	private TextView titleTv;
	private LinearLayout rightActions;

	public UIActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ui_actionbar, this, true);
		leftBtn = (ImageButton) findViewById(R.id.actionbar_left_btn);
		leftRedDot = (ImageView) findViewById(R.id.actionbar_left_red_dot);
		titleTv = (TextView) findViewById(R.id.actionbar_title);
		rightActions = (LinearLayout) findViewById(R.id.actionbar_right_actions);
	}

	public void setOnLeftBtnImage(int drawableRes) {
		leftBtn.setImageResource(drawableRes);
		leftBtn.setVisibility(View.VISIBLE);
	}

	/** Shows the left button and lets it close the screen. */
	public void setOnLeftBtnToBack(final Context ctx, boolean toBack) {
		leftBtn.setVisibility(toBack ? View.VISIBLE : View.INVISIBLE);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) ctx).finish();
			}
		});
	}

	public void setOnLeftBtnClickListener(OnClickListener listener) {
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(listener);
	}

	public void setTitle(String title) {
		titleTv.setText(title);
	}

	public void addRightAction(final Action action) {
		ImageButton btn = new ImageButton(getContext());
		btn.setImageResource(action.getDrawable());
		btn.setBackgroundColor(0);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		rightActions.addView(btn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void showLeftActionButtonRedDot(boolean show) {
		leftRedDot.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
