/*
 * Lists a task's steps followed by one extra row with its prizes and reward button. Positions
 * below the step count map to steps and the last position to the prize list; getItem,
 * getItemViewType and getView all split on that same test. The reward listener is kept by the
 * adapter and attached to the button each time the prize row is bound.
 */
package com.brinetor.mobile.job.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.job.model.Prize;
import com.brinetor.mobile.job.model.Step;
import com.brinetor.mobile.wom.hebei.R;

import java.util.List;

/**
 * 任务步骤: one row per step with its progress, then one row with the prizes and the reward
 * button.
 */
public class JobStepAdapter extends BaseAdapter {

    List<Step> mListStep;
    List<Prize> mListPrize;
    Context mContext;
    View.OnClickListener mOnRewardClickListener;

    public JobStepAdapter(List<Step> steps, List<Prize> prizes, Context context) {
        this.mListStep = steps;
        this.mListPrize = prizes;
        this.mContext = context;
    }

    public void setOnRewardClickListener(View.OnClickListener listener) {
        this.mOnRewardClickListener = listener;
    }

    @Override
    public int getCount() {
        // With three steps there are four rows: positions 0–2 are steps and 3 is the prize row,
        // even when the prize list is empty.
        return mListStep.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < mListStep.size() ? mListStep.get(position) : mListPrize;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make ListView recycle step rows only into step rows and the prize row
        // only into itself; each branch below relies on that for its convertView layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mListStep.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < mListStep.size()) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_job_step_item, null);
            }
            Step mStep = mListStep.get(position);
            // A step at 3/3 shows 已完成 with its label disabled; one at 2/3 shows 去完成 and stays
            // enabled.
            boolean isDone = mStep.fNumber >= mStep.mNumber;
            ((TextView) convertView.findViewById(R.id.text_job_step_name)).setText(mStep.name);
            ((TextView) convertView.findViewById(R.id.text_job_step_progress)).setText(mStep.fNumber + "/"
                    + mStep.mNumber);
            TextView mState = (TextView) convertView.findViewById(R.id.text_job_step_state);
            mState.setText(isDone ? "已完成" : "去完成");
            mState.setEnabled(!isDone);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_job_step_prize, null);
        }
        String mNames = "";
        // With no prizes isAllGet starts false, so the button reads 领取奖励. Names are joined with 、:
        // prize A taken and B not gives A(已领取)、B.
        boolean isAllGet = mListPrize.size() > 0;
        for (Prize prize : mListPrize) {
            mNames += (TextUtils.isEmpty(mNames) ? "" : "、") + prize.name + (prize.isGet == 1 ? "(已领取)" : "");
            if (prize.isGet != 1) {
                isAllGet = false;
            }
        }
        ((TextView) convertView.findViewById(R.id.text_job_prize_names)).setText(mNames);
        Button mRewardBtn = (Button) convertView.findViewById(R.id.btn_job_get_reward);
        mRewardBtn.setText(isAllGet ? "已领取" : "领取奖励");
        // Set on every bind; it is null until setOnRewardClickListener has been called.
        mRewardBtn.setOnClickListener(mOnRewardClickListener);
        return convertView;
    }
}
