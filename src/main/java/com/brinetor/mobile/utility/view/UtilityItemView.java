/*
 * A compound view for one home-screen item. The constructor inflates an icon-and-label layout,
 * adds it as a child of this LinearLayout, and fills it from the utilityIcon and utilityText XML
 * attributes. Both setters are private, so the icon and text are set only once, when the view is
 * inflated from XML.
 */
package com.brinetor.mobile.utility.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.hebei.R;

/**
 * 首页条目选择控件
 */
public class UtilityItemView extends LinearLayout {
	/**
	 * 图标控件
	 */
	private ImageView imageView;
	/**
	 * 文字描述控件
	 */
	private TextView textView;
	/**
	 * Inflater容器
	 */
	private LayoutInflater mInflater;
	public UtilityItemView(Context context,AttributeSet attrs) {
		super(context,attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.UtilityItemView);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent, so its root's layout params are dropped, and
		// addView gives it default LinearLayout params instead.
		View view = mInflater.inflate(R.layout.cell_utility_item, null);
		addView(view);
		imageView = (ImageView) view.findViewById(R.id.imageView);
		textView = (TextView) view.findViewById(R.id.textView);
		Drawable drawable = typeArray.getDrawable(R.styleable.UtilityItemView_utilityIcon);
		setUtilityDrawable(drawable);
		String text = typeArray.getString(R.styleable.UtilityItemView_utilityText);
		// Recycle only after both attributes have been read. If an attribute is absent it reads as
		// null, which leaves the icon or the text empty.
		typeArray.recycle();
		setUtilityText(text);
	}
	/**
	 * 设置控件文字
	 */
	private void setUtilityText(String text) {
		textView.setText(text);
	}
	/**
	 * 设置选择控件图标
	 */
	private void setUtilityDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}
}
