/*
 * Binds PointData records into a points history list without images, and reuses recycled rows
 * through a holder kept in each view's tag. getView alternates the row background by position. It
 * uses the record's type to choose the colour bar drawable and the income or expenditure label and
 * colour. It then fills the content, time and count.
 */
package com.brinetor.mobile.points.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.points.bean.PointData;
import com.brinetor.mobile.wom.hebei.R;

import java.util.List;

public class MyPointsListViewAdapter extends ArrayAdapter<PointData>{
	public MyPointsListViewAdapter(Context context, int resource, List<PointData> objects) {
		super(context, resource, objects);			
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView =LayoutInflater.from(getContext()).inflate(R.layout.cell_my_points_listview_item, null);
			mHoder.myPointsItemLayer = (RelativeLayout) convertView.findViewById(R.id.my_points_item); 
			mHoder.colorBarView=(ImageView) convertView.findViewById(R.id.color_bar);
			mHoder.nameTv=(TextView) convertView.findViewById(R.id.name_tv);
			mHoder.dateTv=(TextView) convertView.findViewById(R.id.date_tv);
			mHoder.typeNameTv=(TextView) convertView.findViewById(R.id.type_name_tv);
			mHoder.numberTv=(TextView) convertView.findViewById(R.id.my_points_number);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		PointData item= getItem(position);
		Resources res = getContext().getResources();
		int color;
		// Even positions use bg1 and odd positions use bg2, so rows 0 and 2 match and row 1
		// differs. The colour is set on every bind because a recycled row can come back at a
		// position of the other parity.
		if((position % 2) == 0){
			color = res.getColor(R.color.my_points_item_bg1);				
		} else{
			color = res.getColor(R.color.my_points_item_bg2);
		}
		mHoder.myPointsItemLayer.setBackgroundColor(color);	
		// type 2 is income, anything else is expenditure
		int colorResId = R.drawable.my_points_red_vertical;
		if(item.type == 2){
			colorResId = R.drawable.my_points_blue_vertical;
		}
		mHoder.colorBarView.setImageResource(colorResId);
		
		mHoder.nameTv.setText(item.content);
		mHoder.dateTv.setText(item.time);
		
		// The income string and colour are the defaults and are replaced when type is not 2. The
		// color variable from the background step is overwritten here.
		int resId = R.string.income;
		color = res.getColor(R.color.blue_color);
		if(item.type != 2){
			resId = R.string.expenditure;
			color = res.getColor(R.color.my_points_item_expenditure);
		}
		// This setText overload takes a string resource id and shows that string.
		mHoder.typeNameTv.setText(resId);			
		mHoder.typeNameTv.setTextColor(color);	
		mHoder.numberTv.setText(item.count);
		return convertView;
	}

	/**
	 * Keeps the row container and child views so that findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHoder{
		RelativeLayout myPointsItemLayer;
		ImageView colorBarView;
		TextView  nameTv;
		TextView  dateTv;
		TextView  typeNameTv;
		TextView  numberTv;
		
		
	}
}
