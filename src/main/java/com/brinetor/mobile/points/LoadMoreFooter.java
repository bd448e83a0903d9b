package com.brinetor.mobile.points;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The "load more" row under a paged list. The server sends 10 rows a page; a full page means more
 * may follow, so the row shows only then.
 */
public class LoadMoreFooter {
	public static final int PAGE_SIZE = 10;

	public static TextView add(ListView listView, View.OnClickListener listener) {
		TextView footer = new TextView(listView.getContext());
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 30, 0, 30);
		footer.setText("点击加载更多");
		footer.setOnClickListener(listener);
		listView.addFooterView(footer);
		return footer;
	}

	/** Shows the row after a page of that many rows. */
	public static void update(TextView footer, int count) {
		footer.setVisibility(count >= PAGE_SIZE ? View.VISIBLE : View.GONE);
	}
}
