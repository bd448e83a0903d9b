/*
 * Binds a list of ActiGiftData items into gift rows for a list view, and reuses recycled rows
 * through a holder kept in each view's tag. getView fills the text views from the item and passes
 * the image URL to setImage. setImage asks the caller's ImageLoader to load the image in the
 * background, using options built once in the constructor. The loader callbacks only write debug
 * log lines; placeholders, resetting and the fade come from those options.
 */
package com.brinetor.mobile.points.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.points.bean.ActiGiftData;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.hebei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ActiGiftListViewAdapter extends ArrayAdapter<ActiGiftData>{
	protected static final String TAG = ActiGiftListViewAdapter.class.getSimpleName();
	/**
	 * Supplied by the caller and shared by every row; setImage calls it directly, so it must be
	 * set before the list draws.
	 */
	ImageLoader imageLoader=null;
	DisplayImageOptions options;
	public ActiGiftListViewAdapter(Context context, int resource, List<ActiGiftData> objects,ImageLoader imageLoader) {
		super(context, resource, objects);
		this.imageLoader=imageLoader;
		 // Built once and reused for every row. The default drawable stands in for an empty or
		 // failed URL, and resetViewBeforeLoading clears a recycled ImageView so it does not keep
		 // the previous row's picture during the load. RGB_565 stores 2 bytes per pixel instead of
		 // 4, and each image fades in over 300 ms.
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
		// A null convertView means no recycled row exists, so the layout is inflated and its child
		// views are looked up once into a holder on the tag; otherwise the holder from the earlier
		// inflation is reused.
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView =LayoutInflater.from(getContext()).inflate(R.layout.cell_acti_gift_item, null);
			mHoder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
			mHoder.nameTv=(TextView) convertView.findViewById(R.id.name_tv);
			mHoder.pointsTv=(TextView) convertView.findViewById(R.id.points_tv);
			mHoder.stateTv=(TextView) convertView.findViewById(R.id.state_flag_img);
			mHoder.timeTv=(TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		ActiGiftData item = getItem(position);
		// Runs on every bind, recycled or not, so the ImageView is always pointed at this row's
		// URL.
		setImage(mHoder.imageView, item.img);
		mHoder.nameTv.setText(item.name);
		mHoder.pointsTv.setText(item.points+"点券");
		// A countdown of 0 leaves the time text bare and shows the state view; any other value
		// appends the suffix and hides the state view with INVISIBLE, which keeps its space in the
		// row.
		String flag=(item.countdown==0)?"":" 开始兑换";
		mHoder.timeTv.setText(item.stime+flag );
		mHoder.stateTv.setVisibility((item.countdown==0)?View.VISIBLE:View.INVISIBLE);
		return convertView;
	}
	
	private void  setImage(final ImageView imageView, String imgUrl) {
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
	 * Keeps the row's child views so that getView calls findViewById only when a row is first
	 * inflated.
	 */
	static class ViewHoder{
		ImageView imageView;
		TextView  nameTv;
		TextView stateTv;
		TextView  pointsTv;
		TextView  timeTv;
	}
}
