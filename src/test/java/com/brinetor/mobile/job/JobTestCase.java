package com.brinetor.mobile.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.AppTestCase;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.wom.hebei.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Opens the task wall and reads what its lists show. */
public abstract class JobTestCase extends AppTestCase {
	/** Where the stand-in's home modules put the task wall. */
	private static final int TASK_MODULE = 3;

	/** Opens the task wall as the home module does and shows the screen it starts. */
	protected JobListActivity openTaskWall() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		forgetStarted(home);
		StartingJobsFragment.loadJobList(home, PHONE, null, null);
		waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(JobListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(JobListActivity.class, intent).setup().get();
	}

	/** The home screen, once its module grid shows. */
	protected static MainActivity openHome() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > TASK_MODULE);
		return home;
	}

	/** The home grid's task wall cell ("兼职任务", module type 4). */
	protected static View taskModule(MainActivity home) {
		View cell = ((GridView) home.findViewById(R.id.gridView)).getChildAt(TASK_MODULE);
		assertEquals("兼职任务", text(cell, R.id.module_name_tv));
		return cell;
	}

	/** Drops the record of screens started so far (the record is shared by all activities). */
	protected static void forgetStarted(Activity act) {
		while (shadowOf(act).getNextStartedActivityForResult() != null || shadowOf(act).getNextStartedActivity() != null) {
		}
	}

	protected static ListView list(Activity act, int id) {
		return ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
	}

	/** The tasks a list holds, by title. */
	protected static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			titles.add(((Job) adapter.getWrappedAdapter().getItem(i)).title);
		}
		return titles;
	}

	/** Taps a task of the list; the pull-to-refresh header is its first row. */
	protected static void tapTask(ListView list, String title) {
		list.performItemClick(null, titles(list).indexOf(title) + 1, 0);
	}

	protected static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Texts shown anywhere under the view. */
	protected static List<String> shown(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Drags the list down and lets go, as a user pulls to refresh. */
	protected static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 600; y += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, 100, 600, 0));
	}

}
