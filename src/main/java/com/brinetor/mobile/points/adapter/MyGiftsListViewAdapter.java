/*
 * Binds GiftData items into the user's gift rows, and reuses recycled rows through a holder kept
 * in each view's tag. getView shows the name and a used or unused label whose colour follows the
 * state. It splits the time string into a date part and a time part. The image URL goes to
 * setImage, which loads it through the caller's ImageLoader with options built once in the
 * constructor and logs each loader event.
 */
package com.brinetor.mobile.points.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.points.bean.GiftData;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.hebei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyGiftsListViewAdapter extends ArrayAdapter<GiftData>{
	private static final String TAG = MyGiftsListViewAdapter.class.getSimpleName();
	ImageLoader imageLoader=null;
	DisplayImageOptions options;
	public MyGiftsListViewAdapter(Context context, int resource, List<GiftData> objects,ImageLoader imageLoader) {
		super(context, resource, objects);	
		this.imageLoader=imageLoader;
		 // The list placeholder appears while loading, for an empty URL and on failure. Images are
		 // cached in memory and on disc. RoundedBitmapDisplayer with a radius of 0 draws the
		 // bitmap with square corners.
		 options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.list_img_default)
		.showImageOnFail(R.drawable.list_img_default) 
		.showImageForEmptyUri(R.drawable.list_img_default)
		.cacheInMemory() 
		.cacheOnDisc() 
		.displayer(new RoundedBitmapDisplayer(0)) 
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		// A null convertView means no row can be recycled, so the layout is inflated and its child
		// views are stored in a new holder on the tag.
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView =LayoutInflater.from(getContext()).inflate(R.layout.cell_my_gifts_listview_item, null);
			mHoder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
			mHoder.nameTv=(TextView) convertView.findViewById(R.id.name_tv);
			mHoder.stateTv=(TextView) convertView.findViewById(R.id.state_tv);
			mHoder.dataTv=(TextView) convertView.findViewById(R.id.date_tv);
			mHoder.timeTv=(TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		GiftData item= getItem(position);
		ImageView imageView=mHoder.imageView;
		// This setImage takes the URL first and the view second.
		setImage(item.imgUrl, imageView);
		mHoder.nameTv.setText(item.name);
		// Only state 1 gives the unused label and the red colour; every other value, including 0,
		// gives the used label in black.
		mHoder.stateTv.setText((item.state==1)?"未使用":"已使用");

		int myPointsRedColor=getContext().getResources().getColor(R.color.my_points_red_color);
		mHoder.stateTv.setTextColor((item.state==1)?myPointsRedColor:Color.BLACK);
		// time must be at least 11 characters long or substring throws. For a 19-character value,
		// characters 0 to 10 go to the date view and the last 8 go to the time view.
		mHoder.dataTv.setText(item.time.substring(0, 11));
		mHoder.timeTv.setText(item.time.substring(11));
		return convertView;
	}
	
	private void  setImage(String imgUrl,final ImageView imageView) {
		imageLoader.displayImage(imgUrl,imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

				MLog.d(TAG, "onLoadingStarted");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Each listed FailReason type maps to a log text; a type outside this list leaves
				// message null.
				switch (failReason.getType()) {
					case IO_ERROR:
						message = "Input/Output error";
						break;
					case DECODING_ERROR:
						message = "Image can't be decoded";
						break;
					case NETWORK_DENIED:
						message = "Downloads are denied";
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						break;
					case UNKNOWN:
						message = "Unknown error";
						break;
				}
				MLog.d(TAG, message);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				MLog.d(TAG, "onLoadingComplete");
			}

			// A cancelled load means the view was reused for another image: it is not started again.
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				MLog.d(TAG, "onLoadingCancelled");
			}
		});
	}

	/**
	 * dataTv holds the date view found by date_tv.
	 */
	static class ViewHoder{
		ImageView imageView;
		TextView  nameTv;
		TextView  stateTv;
		TextView dataTv;
		TextView timeTv;
		
	}
}
