/*
 * Supplies the pages of an ad carousel in a ViewPager, one inflated view per page that shows an ad
 * image and opens the ad's target when tapped. With two or more ads the page count is effectively
 * unbounded, and each position wraps onto the list by modulo, so swiping keeps cycling through the
 * ads. An image comes from the adapter's own memory cache, keyed by image URL, when present.
 * Otherwise the supplied ImageLoader fetches it and the result is added to that cache.
 */
package com.brinetor.mobile.wom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.bean.AdData;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.rensalia.power.mobileservice.log.MLog;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	protected static final String TAG = ImagePagerAdapter.class.getSimpleName();
	private Context context;
	private List<AdData> adList;
	DisplayImageOptions options;
	MemoryCache memoryCache = new MemoryCache();

	UserInfoSharedPreferences userInfoShared;

	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	public ImagePagerAdapter(Context context, List<AdData> adList, UserInfoSharedPreferences userInfoShared,
			ImageLoader imageLoader) {
		this.context = context;
		this.adList = adList;
		this.userInfoShared = userInfoShared;

		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);

		// Shared by every page: img_default is shown for a missing URL or a failed load, the view
		// is cleared before each load, images are cached on disc and fade in over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default)

				.resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// 当广告只有一个的时候不循环
		int size = adList.size();
		// Integer.MAX_VALUE lets the pager scroll practically without end. With 0 or 1 ad the real
		// size is returned, so an empty list shows no page at all.
		if (size > 1) {
			size = Integer.MAX_VALUE;
		}
		return size;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the virtual position onto the list: with 3 ads, position 7 gives 7 % 3 = 1, the
		// second ad. The list must be non-empty here, which holds because getCount returns 0 for
		// an empty list.
		final int location = position % adList.size();
		View childView = inflater.inflate(R.layout.item_pager_image, null);
		childView.setTag(position);
		final ImageView imageView = (ImageView) childView.findViewById(R.id.image);

		final AdData adData = adList.get(location);
		// A cache hit sets the bitmap directly, with no spinner and no fade. A miss goes through
		// ImageLoader, which fills the cache when the load completes.
		Bitmap bitmap = memoryCache.get(adData.imgUrl);
		if (bitmap == null) {
			final ProgressBar spinner = (ProgressBar) childView.findViewById(R.id.loading);

			imageLoader.displayImage(adData.imgUrl, imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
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
					MLog.e(TAG, message);

					// The failure image itself comes from the options; the listener only hides the
					// spinner.
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Stored under the loaded URI, so a later page for the same ad, which has the
					// same image URL, takes the cache path.
					memoryCache.put(imageUri, loadedImage);
					spinner.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
					imageView.setAnimation(anim);
					anim.start();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					spinner.setVisibility(View.GONE);
				}
			});

		} else {
			imageView.setImageBitmap(bitmap);
		}

		childView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Ads with flag 1 require login. A logged-out user gets LoginActivity with
				// startType 1 and the ad under the "data" extra, and its result returns to the
				// hosting Activity under request code 1002. The context must be an Activity for
				// this cast.
				if (adData.flag == 1 && !userInfoShared.isLogin()) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("startType", 1);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data", adData);
					intent.putExtras(mBundle);
					((Activity) context).startActivityForResult(intent, 1002);
				} else {
					// Type 1 opens the URL in the in-app WebViewActivity. Any other type hands it
					// to the system as an ACTION_VIEW intent.
					if (adData.type == 1) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", adData.url);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse(adData.url));
						context.startActivity(intent);
					}

				}
			}
		});
		((ViewPager) container).addView(childView);

		// The page view is itself the key object, so isViewFromObject compares by equality and
		// destroyItem removes it directly.
		return childView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	/**
	 * Drops only the cached bitmaps; the ad list is untouched.
	 */
	public void clear() {
		memoryCache.clear();
	}

	@Override
	public void restoreState(Parcelable p, ClassLoader cl) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so a recreated pager gets no adapter state back.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
