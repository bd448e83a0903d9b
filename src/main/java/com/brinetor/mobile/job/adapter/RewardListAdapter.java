/*
 * Shows one row per Reward from the list given at construction, with its message and a 成功 or 失败
 * label. Rows are inflated only when no recycled view comes in, and every field is set on each
 * bind, so a reused row never keeps the previous reward's text.
 */
package com.brinetor.mobile.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.mobile.job.model.Reward;
import com.brinetor.mobile.wom.hebei.R;

import java.util.List;

/**
 * 领奖结果: each prize's result text, marked as got or not.
 */
public class RewardListAdapter extends BaseAdapter {

    List<Reward> mListReward;
    Context mContext;

    public RewardListAdapter(List<Reward> list, Context context) {
        this.mListReward = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mListReward.size();
    }

    @Override
    public Object getItem(int position) {
        return mListReward.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_job_reward_result_item, null);
        }
        Reward mReward = mListReward.get(position);
        ((TextView) convertView.findViewById(R.id.text_job_reward_msg)).setText(mReward.msg);
        TextView mState = (TextView) convertView.findViewById(R.id.text_job_reward_state);
        mState.setText(mReward.isSuccess ? "成功" : "失败");
        // The enabled flag carries the same result as the text, so a failed reward's label is
        // disabled.
        mState.setEnabled(mReward.isSuccess);
        return convertView;
    }
}
