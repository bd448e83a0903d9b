/*
 * Binds a list of InteractionMsg items to list rows, choosing one of two row layouts by each
 * item's type and filling in its message and date text. getView reuses a recycled row only when
 * the holder in that row's tag records the same type. Otherwise generateView inflates a new row
 * and attaches a fresh holder, so the tag read back in getView is always a ViewHoder.
 */
package com.brinetor.mobile.wom.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinetor.mobile.wom.feedback.bean.InteractionMsg;
import com.brinetor.mobile.wom.hebei.R;

import java.util.LinkedList;

public class InteractionMsgAdapter extends ArrayAdapter<InteractionMsg> {

	public InteractionMsgAdapter(Context context, int resource,
								 LinkedList<InteractionMsg> objects) {
		super(context, resource, objects);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InteractionMsg item = getItem(position);
		ViewHoder mHoder = null;
		if (convertView == null) {

			convertView = generateView(item);
			mHoder = (ViewHoder) convertView.getTag();

		} else {
			mHoder = (ViewHoder) convertView.getTag();
			// A recycled row built for another type has the other layout, so a matching row is
			// inflated instead; for example, a type 2 item handed a type 1 row gets the item02
			// layout.
			if (mHoder.type != item.type) {
				convertView = generateView(item);
				mHoder = (ViewHoder) convertView.getTag();
			}

		}
		mHoder.msgTv.setText(item.msg);
		mHoder.dataTv.setText(item.dateStr);
		return convertView;
	}

	private View generateView(InteractionMsg item){
		ViewHoder mHoder = new ViewHoder();
		View convertView;
		// Type 1 selects item01, and every other value, including 0 and negatives, selects item02.
		if(item.type == 1){


			convertView = LayoutInflater
					.from(getContext()).inflate(R.layout.cell_interaction_msg_item01, null);
		}else{
			convertView = LayoutInflater
					.from(getContext()).inflate(R.layout.cell_interaction_msg_item02, null);
		}
		mHoder.msgTv = (TextView) convertView.findViewById(R.id.msg_tv);
		mHoder.dataTv = (TextView) convertView.findViewById(R.id.date_tv);
		mHoder.type = item.type;
		convertView.setTag(mHoder);
		return convertView;
	}

	private static class ViewHoder {

		TextView msgTv;
		TextView dataTv;


		/**
		 * getView compares this with item.type to decide whether a recycled row's layout still
		 * fits.
		 */
		int type = 0;
	}

}
