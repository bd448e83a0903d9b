/*
 * Runs the home-screen ad banner. Ad data is read from the stored DataMap "main_ad_data", and the
 * ViewPager is filled with ImagePagerAdapter using MainActivity's userInfoShared and imageLoader.
 * When there are several ads, a row of dots is built and a Handler tick on message 1 advances the
 * pager, first after 4 s and then every 6 s, while page changes recolor the dots by position
 * modulo the ad count. pauseAd stops the tick and hides the pager; moveAd rebuilds everything
 * through setAdView.
 */
package com.brinetor.mobile.wom.main;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.wom.adapter.ImagePagerAdapter;
import com.brinetor.mobile.wom.bean.AdData;
import com.brinetor.mobile.wom.bean.comm.ReminderResBean;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.db.pojos.DataMap;
import com.brinetor.mobile.wom.hebei.R;

import java.util.List;

public class AdLayerUtil {
	private static final String TAG=AdLayerUtil.class.getSimpleName();

	MainActivity act;
	RelativeLayout adLayer;
	ViewPager adPager;
	LinearLayout pageDotLayer;
	/**
	 * Holds the pager's starting position at first (maxAdCount*100), then the index of the
	 * highlighted dot.
	 */
	private  int currentPage = 0;
	private int maxAdCount = 0;
	private boolean isPaused=false;
	/**
	 * Message 1 is the auto-scroll tick. Removing pending copies first keeps at most one tick
	 * queued. The chain ends when paused or when the pager has one child view or fewer; only
	 * setAdView starts it again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				handler.removeMessages(1);
				if (!isPaused&&adPager.getChildCount() > 1) {
					adPager.setCurrentItem(adPager.getCurrentItem() + 1, true);
					handler.sendEmptyMessageDelayed(1, 6000);
				}
				break;
			}
		};
	};
	
	public AdLayerUtil(MainActivity act,RelativeLayout adLayer, ViewPager adPager,
			LinearLayout pageDotLayer) {
		super();
		this.act=act;
		this.adLayer = adLayer;
		this.adPager = adPager;
		this.pageDotLayer = pageDotLayer;
		this.initAdPagerParams();
		this.setListener();
	}
	public void initAdPagerParams() {
		//获取屏幕信息
		DisplayMetrics dm = MobileInfoUtils.getDisplayMetrics(act);
		ViewGroup.LayoutParams params = adLayer.getLayoutParams();
		// The banner is 11/32 of the screen width: a 1080 px wide screen gives 1080*11/32 = 371
		// px.
		params.height = dm.widthPixels * 11 / 32;
		adLayer.setLayoutParams(params);
	}

	private void setListener() {
		adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPageDotImage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	/**
	 * 设置主页广告
	 */
	public void setAdView() {
		DataMap dataMap = DataMapUtils.getDataMap(act, "main_ad_data");
		// With no stored ad data, the banner stays exactly as it was.
		if(dataMap!=null){
			ReminderResBean resBean=new ReminderResBean(dataMap.getValue());
			List<AdData> adList = resBean.getAdList();
			maxAdCount = adList.size();
			if (maxAdCount > 0) {
				adPager.setAdapter(new ImagePagerAdapter(act, adList, act.userInfoShared,
						act.imageLoader));
				adPager.setVisibility(View.VISIBLE);
				isPaused=false;
				if (maxAdCount > 1) {
					this.generatePageDot(adList.size());
					// Starts far from 0 yet maps to dot 0: with 3 ads the position is 300, and 300
					// % 3 = 0.
					currentPage=maxAdCount*100;
					adPager.setCurrentItem(currentPage);
					// Here currentPage is still 300, which is not below the dot count, so no dot
					// is grayed; dot 0 is whitened and currentPage becomes 0.
					setPageDotImage(currentPage);
					pageDotLayer.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(1, 4000);
				} else {
					// With a single ad, INVISIBLE keeps the dot row's space, and no auto-scroll
					// runs.
					pageDotLayer.setVisibility(View.INVISIBLE);
					handler.removeMessages(1);
				}
			} else {
				handler.removeMessages(1);
				pageDotLayer.setVisibility(View.GONE);
				adPager.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * 生成广告页数指示dot
	 * 
	 * @param adCount
	 */
	public void generatePageDot(int adCount) {
		// Cleared first so repeated setAdView calls do not pile up dots; with fewer than two ads
		// the row stays empty.
		pageDotLayer.removeAllViews();
		if (adCount > 1) {
			for (int i = 0; i < adCount; i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margins are in pixels, not dp.
				lp.setMargins(4, 4, 4, 8);
				ImageView view = (ImageView) LayoutInflater.from(act).inflate(
						R.layout.cell_page_dot_item, null);
				view.setLayoutParams(lp);
				pageDotLayer.addView(view);
			}
		}
	}
	/**
	 * 广告页数指示dot图片切换
	 * 
	 * @param position
	 */
	private void setPageDotImage(int position) {
		if (maxAdCount > 1) {
			int count = pageDotLayer.getChildCount();
			int temp = position % maxAdCount;
			if (currentPage < count) {
				((ImageView) pageDotLayer.getChildAt(currentPage))
						.setImageResource(R.drawable.gray_dot);
			}
			if (temp < count) {
				((ImageView) pageDotLayer.getChildAt(temp))
						.setImageResource(R.drawable.white_dot);
				currentPage = temp;
			}
		}
	}
	/**
	 * The tick is cancelled in every case, but the pager is hidden and isPaused set only when
	 * several ads rotate.
	 */
	public void pauseAd() {
		handler.removeMessages(1);
		if (maxAdCount > 1) {
			adPager.setVisibility(View.GONE);
			isPaused = true;
		}
	}
	/**
	 * Drops the adapter and reloads from storage, so setAdView resets isPaused, visibility,
	 * position and dots and restarts the tick; it does nothing unless several ads were showing.
	 */
	public void moveAd() {
		if (maxAdCount > 1) {
			adPager.setAdapter(null);
			this.setAdView();
		}
	}
}
