/*
 * Hosts the running tasks and the received tasks as two fragments in one container, switched by
 * two tab TextViews. The fragments are made on first launch and found again by tag after
 * recreation, so onTabClick and onActivityResult act on the attached ones. The received list loads
 * on its first visit, and reloads after a details screen returns resultCode 1001 only if it has
 * loaded.
 */
package com.brinetor.mobile.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.brinetor.mobile.job.fragment.ReveivedJobsFragment;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 兼职任务: the running tasks and the received tasks as two tabs. Started by
 * StartingJobsFragment.submitBtns with the extras data (the running tasks) and phoneNumber.
 */
@ContentViewById(R.layout.activity_job_list)
public class JobListActivity extends FragmentActivity {
    public static final String TAG = "JobListActivity";

    @ViewById(R.id.ui_actionbar_job_list)
    UIActionBar mUIActionBar;
    @ViewById(value = R.id.text_job_list_tab_starting, click = "onTabClick")
    TextView mTabStarting;
    @ViewById(value = R.id.text_job_list_tab_reveived, click = "onTabClick")
    TextView mTabReveived;
    StartingJobsFragment mStartingFragment;
    ReveivedJobsFragment mReveivedFragment;
    boolean isReveivedLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotated fields are read on the next lines, so injection has to run first.
        BaseActivity.inject(this);
        mUIActionBar.setTitle("兼职任务");
        mUIActionBar.setOnLeftBtnToBack(this, true);

        // Both fragments are added once and only shown or hidden: the running list adds the
        // intent's tasks each time its view is created.
        FragmentManager mManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            mStartingFragment = new StartingJobsFragment();
            mReveivedFragment = new ReveivedJobsFragment();
            mManager.beginTransaction().add(R.id.flayout_job_list_content, mStartingFragment, "starting")
                    .add(R.id.flayout_job_list_content, mReveivedFragment, "reveived").hide(mReveivedFragment)
                    .commit();
        } else {
            // After recreation the fragment manager restores both fragments itself; adding new
            // ones would stack duplicates in the container, so they are looked up by the tags used
            // when adding.
            mStartingFragment = (StartingJobsFragment) mManager.findFragmentByTag("starting");
            mReveivedFragment = (ReveivedJobsFragment) mManager.findFragmentByTag("reveived");
        }
        mTabStarting.setSelected(true);
    }

    public void onTabClick(View view) {
        // One handler serves both tabs; any view other than mTabReveived selects the running tab.
        boolean isReveived = view == mTabReveived;
        mTabStarting.setSelected(!isReveived);
        mTabReveived.setSelected(isReveived);
        if (isReveived) {
            getSupportFragmentManager().beginTransaction().hide(mStartingFragment).show(mReveivedFragment)
                    .commit();
            // The received list loads the first time its tab is shown.
            if (!isReveivedLoaded) {
                // The flag is set before the load starts so repeated taps don't start a second
                // load; the callback then sets it to the result, so a failed load is retried the
                // next time the tab is shown.
                isReveivedLoaded = true;
                mReveivedFragment.loadJobList(new ReveivedJobsFragment.LoadCallBack() {

                    @Override
                    public void success(boolean isSuccess) {
                        isReveivedLoaded = isSuccess;
                    }
                });
            }
        } else {
            getSupportFragmentManager().beginTransaction().hide(mReveivedFragment).show(mStartingFragment)
                    .commit();
        }
    }

    /**
     * JobDetailsActivity answers 1001, with the task whose clicks it already sent, when the lists
     * may have changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001) {
            // A result with no data Intent passes a null job to refereshList.
            Job mJob = data == null ? null : (Job) data.getSerializableExtra("job");
            mStartingFragment.refereshList(true, mJob);
            // The received list reloads from its first page only if it has loaded before;
            // otherwise its first tab visit loads it fresh anyway.
            if (isReveivedLoaded) {
                mReveivedFragment.clearPageIndex();
                mReveivedFragment.loadJobList(null);
            }
        }
    }
}
