/*
 * Robolectric tests of PullDownListView on a bare Activity. The view shows two plain rows, and a
 * listener counts refresh and load-more calls. drag() sends one down, move and up gesture from y =
 * 10. The tests check that only a long enough pull refreshes and that no second refresh or load
 * starts until the matching complete call.
 */
package com.rensatix.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullDownListViewTest {
	private PullDownListView view;
	/**
	 * Counts of onRefresh and onLoadMore calls. JUnit gives each test a fresh instance, so both
	 * start at zero.
	 */
	private int refreshed, loaded;

	@Before
	public void showList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullDownListView(activity, null);
		activity.setContentView(view);
		view.mListView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		view.setRefreshListener(new PullDownListView.OnRefreshListener() {
			public void onRefresh() {
				refreshed++;
			}

			public void onLoadMore() {
				loaded++;
			}
		});
	}

	private void drag(float toY) {
		long now = SystemClock.uptimeMillis();
		// All three events share one down time and x = 10, so the view sees a single vertical drag
		// that starts near the top.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void pullingFarEnoughFromTheTopRefreshesOnce() {
		// A pull of 50 pixels, from 10 to 60, is too short to refresh. The later 390 pixel pull,
		// from 10 to 400, is far enough.
		drag(60);
		assertEquals(0, refreshed);
		drag(400);
		assertEquals(1, refreshed);
		drag(400);
		assertEquals("no second refresh while one runs", 1, refreshed);
		view.onRefreshComplete();
		drag(400);
		assertEquals(2, refreshed);
	}

	@Test
	public void theMoreRowLoadsTheNextPageOnceAtATime() {
		// The count includes a header row ahead of the two items, so with the more row shown the
		// more row sits at position 3.
		assertEquals("header and two rows", 3, view.mListView.getAdapter().getCount());
		view.setMore(true);
		assertEquals(4, view.mListView.getAdapter().getCount());
		view.mListView.getAdapter().getView(3, null, view.mListView).performClick();
		// The second click, before onLoadMoreComplete, must not start another load.
		view.mListView.getAdapter().getView(3, null, view.mListView).performClick();
		assertEquals(1, loaded);
		view.onLoadMoreComplete();
		view.mListView.getAdapter().getView(3, null, view.mListView).performClick();
		assertEquals(2, loaded);
		view.setMore(false);
		assertEquals(3, view.mListView.getAdapter().getCount());
	}
}
