/*
 * Serves as the abstract base of the home screen. It shows the subclass's annotated layout, then
 * adds a full-screen side menu as a second content view on top. The menu is a single view switched
 * between VISIBLE and GONE by toggle, and tapping outside it or pressing Back while it is open
 * hides it. Subclasses fill and wire the menu through the setters. They can also request the
 * points and gift count and the feedback-reply flag, whose replies update SingletonData or
 * MainActivity.showFeedbackNewImg as well as the views. onCreate calls only initComponents, not
 * initData or addListener.
 */
package com.brinetor.mobile.wom.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.AppPublicFunInterFace;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.FeedBackActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.bean.comm.MainGiftInfoReqBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.feedback.bean.FeedbackMarkReqBean;
import com.brinetor.mobile.wom.feedback.bean.FeedbackMarkResBean;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

/**
 * The home screen's base: shows the screen's @ContentViewById layout with its @ViewById fields
 * bound, and the side menu over it (user line, gifts, points, messages, settings, feedback), opened
 * and closed by toggle() and closed by Back.
 */
public abstract class MyMenuSlidingActivity extends Activity implements AppPublicFunInterFace {
	private static final String TAG = MyMenuSlidingActivity.class.getSimpleName();

	/**
	 * Created before the layout and initComponents, so subclasses and the request methods can use
	 * it from initComponents onward.
	 */
	public UserInfoSharedPreferences userInfoShared;

	private SlidingMenu slidingMenu;
	private TextView userInfoTv, prizesNumTv, pointsNumTv;
	private View prizesLayout, pointsLayout, msgBtn, msgRedDot, settingBtn, settingRedDot, feedbackNewImg;

	/** The side menu over the screen. */
	public static class SlidingMenu {
		/**
		 * The inflated side_menu root; its visibility is the menu's only state.
		 */
		private final View menuView;

		SlidingMenu(View menuView) {
			this.menuView = menuView;
		}

		public boolean isMenuShowing() {
			return menuView.getVisibility() == View.VISIBLE;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initComponents, because subclass setup may read login state from it.
		userInfoShared = new UserInfoSharedPreferences(this);
		// The return value is ignored: a subclass without @ContentViewById gets no layout here,
		// and the menu is still added.
		BaseActivity.inject(this);
		// Inflating with a null root drops the XML root's layout params, so the explicit
		// MATCH_PARENT params below make it cover the screen.
		View menuView = LayoutInflater.from(this).inflate(R.layout.side_menu, null);
		// addContentView adds to the layout set by inject instead of replacing it, so the menu
		// sits on top of the screen.
		addContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		slidingMenu = new SlidingMenu(menuView);
		userInfoTv = (TextView) menuView.findViewById(R.id.menu_user_info_tv);
		prizesLayout = menuView.findViewById(R.id.menu_prizes_layout);
		prizesNumTv = (TextView) menuView.findViewById(R.id.menu_prizes_num_tv);
		pointsLayout = menuView.findViewById(R.id.menu_points_layout);
		pointsNumTv = (TextView) menuView.findViewById(R.id.menu_points_num_tv);
		msgBtn = menuView.findViewById(R.id.menu_msg_btn);
		msgRedDot = menuView.findViewById(R.id.menu_msg_red_dot);
		settingBtn = menuView.findViewById(R.id.menu_setting_btn);
		settingRedDot = menuView.findViewById(R.id.menu_setting_red_dot);
		feedbackNewImg = menuView.findViewById(R.id.menu_feedback_new_img);
		// The area beside the menu closes it, since toggle flips an open menu to GONE.
		menuView.findViewById(R.id.menu_outside).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		menuView.findViewById(R.id.menu_feedback_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the reply is seen now; the next full reload asks the server again
				MainActivity.showFeedbackNewImg = false;
				setFeedbackNewImg(false);
				startActivity(new Intent(MyMenuSlidingActivity.this, FeedBackActivity.class));
			}
		});
		// Runs after every menu field is bound, so a subclass can call the setters from
		// initComponents.
		initComponents();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		// Flips between VISIBLE and GONE on each call, with no animation.
		slidingMenu.menuView.setVisibility(slidingMenu.isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the menu is open; otherwise the default handling, such as
		// closing the screen, applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The user's number and name, or a log-in entry when logged out. */
	public void setUserInfo(boolean isLogin, String text) {
		if (isLogin) {
			userInfoTv.setText(text);
			// Clearing the listener stops a logged-in tap from still opening the login screen set
			// by an earlier logged-out call.
			userInfoTv.setOnClickListener(null);
		} else {
			userInfoTv.setText("登录");
			userInfoTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records usage code "1.1.3" for the heartbeat log before the login screen
					// opens.
					HbDataBaseHelper.incrementCount(MyMenuSlidingActivity.this, "1.1.3");
					startActivity(new Intent(MyMenuSlidingActivity.this, LoginActivity.class));
				}
			});
		}
	}

	public void setPrizesNumber(int number) {
		// String.valueOf is needed because setText(int) would treat the number as a string
		// resource id.
		prizesNumTv.setText(String.valueOf(number));
	}

	public void setPointsNumber(int number) {
		pointsNumTv.setText(String.valueOf(number));
	}

	public void setPrizesOnClickListener(View.OnClickListener listener) {
		prizesLayout.setOnClickListener(listener);
	}

	public void setPointsOnClickListener(View.OnClickListener listener) {
		pointsLayout.setOnClickListener(listener);
	}

	public void setMsgBtnOnClickListener(View.OnClickListener listener) {
		msgBtn.setOnClickListener(listener);
	}

	public void setSettingBtnOnClickListener(View.OnClickListener listener) {
		settingBtn.setOnClickListener(listener);
	}

	public void showMessageBtnRedDot(boolean show) {
		msgRedDot.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showSettingBtnRedDot(boolean show) {
		settingRedDot.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setFeedbackNewImg(boolean show) {
		feedbackNewImg.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Points and unused gifts of the logged-in user. */
	public void requestGiftInfos() {
		if (!userInfoShared.isLogin()) {
			return;
		}
		MainGiftInfoReqBean bean = new MainGiftInfoReqBean();
		bean.setPhoneNum(userInfoShared.getPhoneNumber());
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int httpCode) {
				// The reply is read through the plain envelope; optInt turns a missing "pts" or
				// "cou" into 0.
				BaseResponseBean res = new BaseResponseBean(response);
				if (res.isSuccess()) {
					SingletonData.getInstance().pointsCount = res.getJson().optInt("pts");
					SingletonData.getInstance().notUsedGiftCount = res.getJson().optInt("cou");
					// On a failed reply, neither SingletonData nor the menu changes.
					setPointsNumber(SingletonData.getInstance().pointsCount);
					setPrizesNumber(SingletonData.getInstance().notUsedGiftCount);
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError, int httpCode) {
				// Network errors are only logged, and the menu keeps its last numbers.
				MLog.e(TAG, String.valueOf(volleyError));
			}
		});
	}

	/** Whether the user's feedback has a reply not yet seen. */
	public void requestFeedbackMark() {
		String phone = userInfoShared.getPhoneNumber();
		// Both a login and a non-empty number are needed, since the number is the request's only
		// key.
		if (!userInfoShared.isLogin() || TextUtils.isEmpty(phone)) {
			return;
		}
		FeedbackMarkReqBean bean = new FeedbackMarkReqBean();
		bean.setNum(phone);
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int httpCode) {
				FeedbackMarkResBean res = new FeedbackMarkResBean(response);
				if (res.isSuccess()) {
					// Only flag "1" shows the mark; any other value, including null, hides it. The
					// static field keeps the answer for MainActivity.
					MainActivity.showFeedbackNewImg = "1".equals(res.getFlag());
					setFeedbackNewImg(MainActivity.showFeedbackNewImg);
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError, int httpCode) {
				MLog.e(TAG, String.valueOf(volleyError));
			}
		});
	}
}
