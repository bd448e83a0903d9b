/*
 * Shows one gift's details and runs its actions. startGiftInfoActivity has PointsRequest.start
 * fetch the detail with the given bean, then opens this screen with the response and the request
 * values as extras. initData builds mGiftInfo from them and picks the layout: the exchange button
 * for an exchangeable gift, or the QR code, state, times and delete button for one of the user's
 * own gifts. Exchanging a scratch card stores the result in mScratchRes, which the scratch request
 * later sends back. Each successful action sets notUsedGiftCountChanged on the shared
 * SingletonData.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.points.comm.DeleteGiftReqBean;
import com.brinetor.mobile.wom.points.comm.ExchangeGiftReqBean;
import com.brinetor.mobile.wom.points.comm.ExchangeGiftResBean;
import com.brinetor.mobile.wom.points.comm.GiftInfoReqBean;
import com.brinetor.mobile.wom.points.comm.GiftInfoResBean;
import com.brinetor.mobile.wom.points.comm.ScratchCardReqBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 礼品详情：可兑换的礼品（兑换，刮刮卡兑换后刮开）或我的礼品（二维码，删除）
 */
@ContentViewById(R.layout.activity_gift_info)
public class GiftInfoActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = GiftInfoActivity.class.getSimpleName();
	/** 我的礼品列表打开详情的请求码，删除后返回 RESULT_OK */
	public static final int REQUEST_GIFT_INFO = 2001;
	@ViewById(R.id.ui_actionbar_gift_info)
	private UIActionBar mUiActionBar;
	@ViewById(R.id.gift_img)
	private ImageView mGiftImg;
	@ViewById(R.id.gift_name_tv)
	private TextView mNameTv;
	@ViewById(R.id.gift_points_tv)
	private TextView mPointsTv;
	@ViewById(R.id.gift_stock_tv)
	private TextView mStockTv;
	@ViewById(R.id.gift_cmsg_tv)
	private TextView mCmsgTv;
	@ViewById(R.id.my_gift_layout)
	private LinearLayout mMyGiftLayout;
	@ViewById(R.id.qr_img)
	private ImageView mQrImg;
	@ViewById(R.id.gift_state_tv)
	private TextView mStateTv;
	@ViewById(R.id.exchange_time_tv)
	private TextView mExchangeTimeTv;
	@ViewById(R.id.use_time_tv)
	private TextView mUseTimeTv;
	@ViewById(R.id.gift_descr_tv)
	private TextView mDescrTv;
	@ViewById(R.id.gift_delivery_tv)
	private TextView mDeliveryTv;
	@ViewById(R.id.scratch_tv)
	private TextView mScratchTv;
	@ViewById(R.id.exchange_btn)
	private Button mExchangeBtn;
	@ViewById(R.id.delete_btn)
	private Button mDeleteBtn;
	/**
	 * Built in initData from the detail response; every action below reads its ids from it.
	 */
	private GiftInfoResBean mGiftInfo;
	/** 刮刮卡兑换结果，刮开时回传 */
	private ExchangeGiftResBean mScratchRes;

	@Override
	public void initComponents() {
		mUiActionBar.setTitle("礼品详情");
		mUiActionBar.setOnLeftBtnToBack(this, true);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		mGiftInfo = new GiftInfoResBean(intent.getStringExtra("response"));
		// excid and giftType come from the launching request, not the response, so both are set on
		// mGiftInfo afterwards.
		mGiftInfo.excid = intent.getStringExtra("excid");
		mGiftInfo.giftType = intent.getIntExtra("giftType", GiftInfoReqBean.NORMAL_GIFT);
		mNameTv.setText(mGiftInfo.name);
		mPointsTv.setText(mGiftInfo.exchangePoints + "点券");
		mStockTv.setText("剩余" + mGiftInfo.remainderCount + "件");
		mCmsgTv.setText(mGiftInfo.cmsg);
		mDescrTv.setText(mGiftInfo.giftDescr);
		mDeliveryTv.setText(mGiftInfo.delivery);
		// Only the first image is shown; with none, the image view keeps whatever the layout gives
		// it.
		if (!mGiftInfo.imgList.isEmpty()) {
			ImageLoader.getInstance().displayImage(mGiftInfo.imgList.get(0), mGiftImg);
		}
		// Without a type extra the screen acts as the exchange view.
		if (intent.getIntExtra("type", GiftInfoReqBean.EXCHANGE_GIFT_INFO) == GiftInfoReqBean.MY_GIFT_INFO) {
			mMyGiftLayout.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mGiftInfo.rqCodeImgUrl, mQrImg);
			// State 1 shows as unused in red; every other state shows as used in black.
			mStateTv.setText((mGiftInfo.state == 1) ? "未使用" : "已使用");
			mStateTv.setTextColor((mGiftInfo.state == 1) ? getResources().getColor(R.color.my_points_red_color)
					: Color.BLACK);
			mExchangeTimeTv.setText("兑换时间：" + mGiftInfo.exchangeTime);
			mUseTimeTv.setText("使用时间：" + mGiftInfo.useTime);
		} else {
			mExchangeBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void addListener() {
		mExchangeBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mScratchTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_btn:
			HbDataBaseHelper.incrementCount(this, MenuId.GIFT_EXCHANGE);
			exchangeGift();
			break;
		case R.id.scratch_tv:
			openScratchCard();
			break;
		case R.id.delete_btn:
			deleteGift();
			break;
		}
	}

	private void exchangeGift() {
		ExchangeGiftReqBean req = new ExchangeGiftReqBean();
		req.num = UserInfoSharedPreferences.getPhoneNumber(this);
		req.pid = mGiftInfo.giftId;
		req.excid = mGiftInfo.excid;
		// A scratch card is exchanged with the scratch type; every other gift type uses the normal
		// type.
		req.type = (mGiftInfo.giftType == GiftInfoReqBean.SCRATCH_CARD) ? ExchangeGiftReqBean.SCRATCH_TYP
				: ExchangeGiftReqBean.NORMAL_TYPE;
		PointsRequest.send(this, req, new PointsRequest.OnSuccess() {

			@Override
			public void onSuccess(String response) {
				ExchangeGiftResBean res = new ExchangeGiftResBean(response);
				SingletonData.getInstance().notUsedGiftCountChanged = true;
				// Stock and remaining points come from the exchange response, so the screen
				// updates without reloading the detail.
				mStockTv.setText("剩余" + res.nowNum + "件");
				MyToast.show(GiftInfoActivity.this, res.getMessage() + "，剩余点券" + res.nowPoints);
				if (mGiftInfo.giftType == GiftInfoReqBean.SCRATCH_CARD) {
					// mScratchRes is assigned only here and openScratchCard reads its fields, so
					// the scratch view is shown and enabled only after the result it needs is
					// stored.
					mScratchRes = res;
					mScratchTv.setText("点击刮开涂层");
					mScratchTv.setEnabled(true);
					mScratchTv.setVisibility(View.VISIBLE);
				}
				// 兑换成功后分享
				GiftExchangeShare.show(GiftInfoActivity.this);
			}
		});
	}

	private void openScratchCard() {
		ScratchCardReqBean req = new ScratchCardReqBean();
		req.num = UserInfoSharedPreferences.getPhoneNumber(this);
		// The scratch request sends back fn, type, id and winPoints from the exchange result, plus
		// the exchange id.
		req.fn = mScratchRes.fn;
		req.type = mScratchRes.type;
		req.id = mScratchRes.id;
		req.pts = mScratchRes.winPoints;
		req.excid = mGiftInfo.excid;
		PointsRequest.send(this, req, new PointsRequest.OnSuccess() {

			@Override
			public void onSuccess(String response) {
				SingletonData.getInstance().notUsedGiftCountChanged = true;
				// Disabling the view after success keeps the same card from being scratched again.
				mScratchTv.setEnabled(false);
				mScratchTv.setBackgroundColor(Color.WHITE);
				mScratchTv.setTextColor(getResources().getColor(R.color.my_points_red_color));
				// type 0 是未中奖
				mScratchTv.setText((mScratchRes.type == 0) ? mScratchRes.name : "恭喜您获得" + mScratchRes.name);
			}
		});
	}

	private void deleteGift() {
		DeleteGiftReqBean req = new DeleteGiftReqBean();
		req.num = UserInfoSharedPreferences.getPhoneNumber(this);
		req.fn = mGiftInfo.fn;
		PointsRequest.send(this, req, new PointsRequest.OnSuccess() {

			@Override
			public void onSuccess(String response) {
				MyToast.show(GiftInfoActivity.this, new BaseResponseBean(response).getMessage());
				SingletonData.getInstance().notUsedGiftCountChanged = true;
				// RESULT_OK is what MyGiftsActivity waits for before it reloads its list and
				// counts.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * 请求礼品详情，成功后打开详情页
	 */
	public static void startGiftInfoActivity(final Activity ctx, final GiftInfoReqBean bean) {
		Intent intent = new Intent(ctx, GiftInfoActivity.class);
		// These extras reach initData next to the response: type chooses the layout, and excid and
		// giftType feed the exchange.
		intent.putExtra("type", bean.type);
		intent.putExtra("excid", bean.exchangeId);
		intent.putExtra("giftType", bean.giftType);
		// The request code lets the caller's onActivityResult recognise this screen's result.
		PointsRequest.start(ctx, TAG, bean, intent, REQUEST_GIFT_INFO);
	}
}
