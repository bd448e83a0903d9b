/*
 * Binds module entries to list cells that show an icon, a name and a red-dot marker, and reuses
 * recycled cells through a view holder kept in each cell's tag. Placeholder entries keep their
 * cell but hide all three views. An icon is taken from the adapter's own memory cache, keyed by
 * image URL, when present. Otherwise an entry with no URL gets a fixed icon chosen by module type.
 * One with a URL is loaded by the shared ImageLoader, which falls back to that type icon on
 * failure or cancel and fills the cache on success.
 */
package com.brinetor.mobile.wom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.hebei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ModuleListViewAdapter extends ArrayAdapter<ModuleData> {
	protected static final String TAG = ModuleListViewAdapter.class.getSimpleName();
	Context context;
	DisplayImageOptions options;
	MemoryCache memoryCache = new MemoryCache();

	ImageLoader imageLoader;

	public ModuleListViewAdapter(Context context, int resource, List<ModuleData> objects, ImageLoader loader) {
		super(context, resource, objects);

		this.context = context;
		this.imageLoader = loader;
		// @formatter:off
		options = new DisplayImageOptions.Builder()

				.showImageOnFail(R.drawable.module_default_img)// 配置加载图片的过程中如果出现异常时配置要显示的图片
				.cacheInMemory()// 启用内存缓存
				.cacheOnDisc()// 启用外存缓存
				.displayer(new RoundedBitmapDisplayer(0))// 圆角为0

				.build();
		// @formatter:on
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder = null;
		// A new cell is inflated once and its three child views are stored in a holder in its tag.
		// A recycled cell gets that holder back with no further lookups.
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_main_module_item, null);
			mHoder.imgView = (ImageView) convertView.findViewById(R.id.module_img_view);
			mHoder.nameView = (TextView) convertView.findViewById(R.id.module_name_tv);
			mHoder.dotImgView = (ImageView) convertView.findViewById(R.id.red_dot_image);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}

		ModuleData info = getItem(position);

		if (!info.isEmptyData) {
			// memoryCache is keyed by the module image URL, the same key loadImage stores under. A
			// hit skips ImageLoader, and a load still running for the row's last item is cancelled.
			Bitmap b = memoryCache.get(info.img);
			if (b == null) {
				setImageView(mHoder, info);
			} else {
				imageLoader.cancelDisplayTask(mHoder.imgView);
				mHoder.imgView.setImageBitmap(b);
			}

			mHoder.nameView.setText(info.name);
			// Visibility is set on every bind, because a recycled cell may last have shown a
			// placeholder with these views hidden.
			mHoder.imgView.setVisibility(View.VISIBLE);
			mHoder.nameView.setVisibility(View.VISIBLE);
			// The red dot shows only when redFlag is true; otherwise GONE removes it from the
			// layout.
			mHoder.dotImgView.setVisibility(info.redFlag ? View.VISIBLE : View.GONE);

		} else {
			// INVISIBLE rather than GONE keeps each view's space in the cell layout, so a
			// placeholder still takes up a slot while showing nothing.
			mHoder.imgView.setVisibility(View.INVISIBLE);
			mHoder.nameView.setVisibility(View.INVISIBLE);
			mHoder.dotImgView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private void setImageView(ViewHoder mHoder, ModuleData info) {
		ImageView imgView = mHoder.imgView;
		int type = info.type;
		// The fallback icon is chosen before the URL check because both paths need it: it is set
		// at once when there is no URL, and inside loadImage on failure or cancel.
		int defaultRes = getDefaultImageResId(type);
		// With no image URL, the type-based icon is shown and no request is made; a load still
		// running for the row's last item is cancelled.
		if (TextUtils.isEmpty(info.img)) {
			imageLoader.cancelDisplayTask(imgView);
			imgView.setImageResource(defaultRes);
		} else {
			loadImage(info.img, type, imgView, defaultRes);
		}
	}

	@Override
	public void clear() {
		// Empties the items and the bitmap cache together.
		super.clear();
		memoryCache.clear();
	}

	/**
	 * On failure or cancel, the listener sets the type-specific default icon. It is never set by
	 * the options. A cancel means the row went to another item: the icon shows only while that
	 * item's image is still loading, not over one already shown.
	 */
	private void loadImage(final String url, final int type, final ImageView imgView, final int defaultRes) {
		imageLoader.displayImage(url, imgView, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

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
				imgView.setImageResource(defaultRes);

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Stored under the requested url, which is the same key getView reads from the
				// cache.
				memoryCache.put(url, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (imageLoader.getLoadingUriForView(imgView) != null) {
					imgView.setImageResource(defaultRes);
				}
			}
		});
	}

	/**
	 * 按模块类型获取默认图标
	 */
	private int getDefaultImageResId(int type) {
		int defaultImageResId;// 默认加载图片

		// Types 1 to 6 each map to their own icon. Any other value, for example 0 or 7, gets
		// module_default_img.
		switch (type) {
		case 1:
			defaultImageResId = R.drawable.module_meal;
			break;
		case 2:
			defaultImageResId = R.drawable.module_ticket;
			break;
		case 3:
			defaultImageResId = R.drawable.module_traffic;
			break;
		case 4:
			defaultImageResId = R.drawable.module_task;
			break;
		case 5:
			defaultImageResId = R.drawable.module_utility;
			break;
		case 6:
			defaultImageResId = R.drawable.module_video;
			break;

		default:
			defaultImageResId = R.drawable.module_default_img;
			break;
		}

		return defaultImageResId;
	}

	/**
	 * Holds a cell's child views so that rebinding a recycled cell skips findViewById.
	 */
	static class ViewHoder {
		public ImageView imgView;
		public TextView nameView;
		public ImageView dotImgView;
	}
}
