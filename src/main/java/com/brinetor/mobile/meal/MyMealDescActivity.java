/*
 * Shows the plan details from the meal JSON passed in the "result" extra as three MealDescItemView
 * rows, in this order: plan type, subscribed flow packs and billing rules.
 */
package com.brinetor.mobile.meal;

import android.widget.LinearLayout;

import com.brinetor.mobile.meal.bean.comm.MealResBean;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.view.MealDescItemView;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.List;
import java.util.Map;

@ContentViewById(R.layout.activity_meal_desc)
public class MyMealDescActivity extends BaseActivity {
    @ViewById(R.id.ui_actionbar_meal_desc)
    private UIActionBar mUIActionBar;
    @ViewById(R.id.meal_desc_content_layout)
    private LinearLayout mContentLayout;
    @Override
    public void initComponents() {
    	mUIActionBar.setTitle("套餐详情");
    	mUIActionBar.setOnLeftBtnToBack(this, true);
    }
    
    @Override
    public void initData() {
        String result = getIntent().getStringExtra("result");
        MealResBean resBean = new MealResBean(result);
        MealDescItemView view1 = new MealDescItemView(this, "套餐类型", resBean.getMe(), "");
        MealDescItemView view2 = new MealDescItemView(this);
        MealDescItemView view3 = new MealDescItemView(this);
        
        //已定流量包
        List<Map<String, String>> flowList = resBean.getFlowList();
        // An empty flow-pack list falls back to the single text from getWllb; otherwise the whole
        // list of maps is shown.
        if (flowList.size() <= 0) {
            view2.setData("已订流量包",resBean.getWllb(),"");
        } else {
            view2.setData("已订流量包", flowList);
        }
        
        //计费规则
        if (StringUtils.isEmpty(resBean.getVoiceRule()) && StringUtils.isEmpty(resBean.getFlowRule())) {
            view3.setData("计费规则", resBean.getWgz(), "");
        } else {
            view3.setData("计费规则", resBean.getVoiceRule(), resBean.getFlowRule());
        }
        // The order of these addView calls sets the display order of the three rows.
        mContentLayout.addView(view1);
        mContentLayout.addView(view2);
        mContentLayout.addView(view3);
    }
    
    @Override
    protected void onResume() {
    	UmengUtils.onResume(this);
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	UmengUtils.onPause(this);
    	super.onPause();
    }
}
