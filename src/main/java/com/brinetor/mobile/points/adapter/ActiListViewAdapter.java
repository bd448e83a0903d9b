/*
 * Binds ActiData items into activity rows, and reuses recycled rows through a holder kept in each
 * view's tag. getView sizes the image from the screen width, then fills the name, a state text
 * chosen by the item's state code, and the note. It passes the item's address to setImage, which
 * loads it through the caller's ImageLoader with options built once in the constructor. The
 * listener only logs progress and failures.
 */
package com.brinetor.mobile.points.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.points.bean.ActiData;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.hebei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ActiListViewAdapter extends ArrayAdapter<ActiData>{
	protected static final String TAG = ActiListViewAdapter.class.getSimpleName();
	ImageLoader imageLoader=null;
	DisplayImageOptions options;
	public ActiListViewAdapter(Context context, int resource, List<ActiData> objects,ImageLoader imageLoader) {
		super(context, resource, objects);	
		this.imageLoader=imageLoader;
		 // One shared set of options for every row: a default drawable for empty or failed URLs, a
		 // reset of recycled views before loading, disc caching, exact scaling, 2-byte RGB_565
		 // pixels and a 300 ms fade-in.
		 options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_default)
		.showImageOnFail(R.drawable.img_default) 
		.resetViewBeforeLoading()
		.cacheOnDisc() 
		.imageScaleType(ImageScaleType.EXACTLY) 
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.displayer(new FadeInBitmapDisplayer(300)) 
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		// Inflation happens only when no recycled row is offered, and all one-time setup is done
		// here, including the lookups and the image sizing.
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView =LayoutInflater.from(getContext()).inflate(R.layout.cell_acti_item, null);
			mHoder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
			mHoder.nameTv=(TextView) convertView.findViewById(R.id.name_tv);
			mHoder.stateTv=(TextView) convertView.findViewById(R.id.state_tv);
			mHoder.noteTv=(TextView) convertView.findViewById(R.id.notes_tv);
			// The image height becomes half the screen width, so a screen 1080 pixels wide gives
			// an image 540 pixels high. This is set only at inflation because a recycled row keeps
			// its layout params.
			DisplayMetrics mDisplayMetrics=getContext().getResources().getDisplayMetrics();
			int width = mDisplayMetrics.widthPixels;
			ViewGroup.LayoutParams layoutParams=mHoder.imageView.getLayoutParams();
			layoutParams.height=(width/2);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		ActiData item= getItem(position);
		ImageView imageView=mHoder.imageView;
		// addr is used as the image URL. Because the options reset the view, a recycled row's old
		// picture is cleared before the new one arrives.
		setImage(imageView, item.addr);
		
		mHoder.nameTv.setText(item.name);
		// Read on each bind even though only state 11 uses it.
		int myPointsRedColor=getContext().getResources().getColor(R.color.my_points_red_color);
		// Only states 10, 11 and 12 have a text; any other state clears what a recycled row had.
		if(item.state==11){
			mHoder.stateTv.setText("活动进行中");
			mHoder.stateTv.setTextColor(myPointsRedColor);
		}else if(item.state==12){ 
			mHoder.stateTv.setText("活动结束");
			mHoder.stateTv.setTextColor(Color.BLACK);
		}else if(item.state==10){ 
			// State 10 shows the item's startTime text, then a space and the suffix.
			mHoder.stateTv.setText(item.startTime+" 火热开启");
			mHoder.stateTv.setTextColor(Color.BLACK);
		}else{
			// The empty text stops a recycled row from showing the previous item's state; the text
			// colour is left as it was.
			mHoder.stateTv.setText("");
		}
		// The note is set on every bind, so a recycled row always shows the current item's note.
		mHoder.noteTv.setText(item.note);
		return convertView;
	}
	
	private void  setImage(final ImageView imageView,final String imgUrl) {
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
				// Only the superclass call runs here; unlike the other callbacks, nothing is
				// logged.
				super.onLoadingCancelled(imageUri, view);
			}
		});
	}

	/**
	 * Keeps the row's child views, including the image whose height was set at inflation, so that
	 * recycled rows skip the lookups.
	 */
	static class ViewHoder{
		ImageView imageView;

		TextView  nameTv;
		TextView  stateTv;
		TextView  noteTv;
	}
}
