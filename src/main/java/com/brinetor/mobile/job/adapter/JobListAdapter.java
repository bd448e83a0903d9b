/*
 * Turns a list of Job objects into list rows, each row's four views cached in a holder on its tag.
 * The isReceived flag, fixed at construction, picks between the received label on every row and
 * the reward label only on tasks with state 1.
 */
package com.brinetor.mobile.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.wom.hebei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 任务列表: picture, name and remark of each task. In the running list a task whose reward can be
 * taken is marked; received tasks are all marked as received.
 */
public class JobListAdapter extends BaseAdapter {

    List<Job> mListJob;
    Context mContext;
    boolean isReceived;

    public JobListAdapter(List<Job> list, Context context, boolean isReceived) {
        this.mListJob = list;
        this.mContext = context;
        this.isReceived = isReceived;
    }

    @Override
    public int getCount() {
        return mListJob.size();
    }

    @Override
    public Object getItem(int position) {
        return mListJob.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A fresh row looks its views up once and stores them in a ViewHolder; a recycled row
        // reads the holder back from its tag and skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_job_list_item, null);
            mHolder = new ViewHolder();
            mHolder.img = (ImageView) convertView.findViewById(R.id.img_job_item);
            mHolder.title = (TextView) convertView.findViewById(R.id.text_job_item_title);
            mHolder.subTitle = (TextView) convertView.findViewById(R.id.text_job_item_sub_title);
            mHolder.state = (TextView) convertView.findViewById(R.id.text_job_item_state);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Job mJob = mListJob.get(position);
        ImageLoader.getInstance().displayImage(mJob.imgUrl, mHolder.img);
        mHolder.title.setText(mJob.title);
        mHolder.subTitle.setText(mJob.subTitle);
        // Visibility is set in every branch because a recycled row may still show the label of the
        // task it held before.
        if (isReceived) {
            mHolder.state.setText("已领取");
            mHolder.state.setVisibility(View.VISIBLE);
        } else if (mJob.state == 1) {
            mHolder.state.setText("可领奖");
            mHolder.state.setVisibility(View.VISIBLE);
        } else {
            mHolder.state.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView title;
        TextView subTitle;
        TextView state;
    }
}
