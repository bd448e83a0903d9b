/*
 * Renders one FlowBagBean as a row with a title, a description and an action button, inflated from
 * flowpre_item into this layout. The button does nothing until setData runs, since setData stores
 * the bean, fills the texts and attaches the click handler. A click first records statistics for
 * the product. It then either shows the bean's message or hands the bean to the registered
 * ButtonObserver; with no observer set, only the statistics are recorded.
 */
package com.brinetor.mobile.business.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.business.FlowPreActivity;
import com.brinetor.mobile.business.bean.comm.FlowBagBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hebei.R;

public class FlowPreItemView extends LinearLayout {
	private TextView flowname;
	private TextView flowContent;
	private Button transBtn;
	private ButtonObserver mButtonObserver;
	private FlowPreActivity mContext;


	public FlowPreItemView(Context context) {
		super(context);
		// The cast means this view can only be built from a FlowPreActivity context; any other
		// context throws ClassCastException.
		mContext=(FlowPreActivity)context;
		initCompnents();
	}

	private void initCompnents() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(infService);
		mLayoutInflater.inflate(R.layout.flowpre_item, this, true);
		flowname = (TextView) findViewById(R.id.meal_name);
		flowContent = (TextView) findViewById(R.id.meal_explain);
		transBtn = (Button) findViewById(R.id.meal_banli);
	}

	private FlowBagBean flowBean;


	public void setData(FlowBagBean fBean) {
		this.flowBean = fBean;
		flowname.setText(flowBean.getPn());
		flowContent.setText(flowBean.getPm());

		// 按钮状态设定
		setButtonAttribute();

	}

	/**
	 * pb values other than 1, 2 and 4 leave the button's text and look as they already were.
	 */
	private void setButtonAttribute() {
		// 按钮状态: 1 办理, 2 退订, 4 已办理
		if (flowBean.getPb() == 1) {
			transBtn.setText("办理");
			transBtn.setBackgroundResource(R.drawable.blue_btn_bg);
		} else if (flowBean.getPb() == 2) {
			transBtn.setText("退订");
			transBtn.setBackgroundResource(R.drawable.green_btn_bg);

		} else if (flowBean.getPb() == 4) {
			transBtn.setText("已办理");
			transBtn.setBackgroundColor(0x00000000);
			transBtn.setTextColor(0xFF000000);
			transBtn.setEnabled(false);// 已办理时禁用按钮
		}
		transBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				statisticsCount(flowBean.getPd());
				if (mButtonObserver != null) {
					if (flowBean.getIc()==FlowBagBean.IC_SHOW) {
						MyToast.showLong(mContext, flowBean.getMs());
					}else{
						mButtonObserver.buttonClick(flowBean);
					}
				}

			}
		});

	}
	
	/**
	 * Maps the product code to a menu id; each flow size shares one id between its normal and
	 * prepay codes. An unknown or null code leaves menuId null, and that null is still passed to
	 * both logging calls.
	 */
	private void statisticsCount(String productId){
		String menuId = null;
		if (FlowBagBean.SMS_6.equals(productId)) {
			menuId = "1.9.5";
		} else if (FlowBagBean.SMS_10.equals(productId)) {
			menuId = "1.9.4";
		}else if (FlowBagBean.FLOW_10.equals(productId)
				||FlowBagBean.FLOW_10_PREPAY.equals(productId)) {
			menuId = "1.9.1";
		}else if (FlowBagBean.FLOW_20.equals(productId)
				||FlowBagBean.FLOW_20_PREPAY.equals(productId)) {
			menuId = "1.9.2";
		}else if (FlowBagBean.FLOW_30.equals(productId)
				||FlowBagBean.FLOW_30_PREPAY.equals(productId)) {
			menuId = "1.9.3";
		}
		DBUtil.saveClickLog(menuId);
		HbDataBaseHelper.incrementCount(mContext,menuId);
	}

	public interface ButtonObserver {

		public void buttonClick(FlowBagBean flowBean);
	}

	public void setButtonObserver(ButtonObserver mButtonObserver) {
		this.mButtonObserver = mButtonObserver;
	}
	
}
