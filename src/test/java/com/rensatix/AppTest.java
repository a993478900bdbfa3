package com.rensatix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rensatix.activity.InitActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.stub.Backend;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.view.PullDownListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: the backend stand-in runs and the app reaches it as its proxy before
 * any app class loads.
 */
public abstract class AppTest {
	static {
		// This runs once, when the class loads and before any test, so the tests of every subclass
		// find the backend already running.
		Backend.start();
	}

	/** The app keeps its page state in static fields; each test starts the app anew. */
	@Before
	public void startAnew() {
		// Static state outlives an activity. Without these resets a test would start on whatever
		// page the previous test left.
		Common.whichPage = 1;
		Common.SHOW_PAGE = 0;
		HistoryUtil.backToIndex();
	}

	/**
	 * Runs the main looper until the condition holds, as the app's worker threads answer.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// There are at most 150 rounds of 100 ms, so a condition gets about 15 seconds before the
		// test fails.
		for (int i = 0; i < 150; i++) {
			// The looper is idled before each check so that results posted by worker threads are
			// applied first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Real sleep gives the app's worker threads time to answer.
			Thread.sleep(100);
		}
		fail("timed out");
	}

	/** Runs the main looper for the given time, as the app's worker threads answer whatever is still asked. */
	protected static void settle(int millis) throws Exception {
		// The loop runs millis / 100 rounds, so 1500 gives 15 rounds and anything under 100 gives
		// none.
		for (int i = 0; i < millis / 100; i++) {
			idle();
			Thread.sleep(100);
		}
	}

	/** Pulls the list down from its top far enough to refresh it. */
	protected static void pullDown(PullDownListView list) {
		long now = SystemClock.uptimeMillis();
		// The touch goes down at y 10, moves to y 400 and lifts there, a 390-pixel drag over 100
		// ms of event time.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Waits until the list holds more than the given number of rows, header and "more" row included. */
	protected static void waitForRows(final PullDownListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = list.mListView.getAdapter();
				// The count must be strictly more than rows. With 2, the header, the "more" row
				// and at least one item must be present.
				return adapter != null && adapter.getCount() > rows;
			}
		});
	}

	/** Starts the app from the launcher's guide into the home screen with its first column loaded. */
	protected static MainActivity home() throws Exception {
		return launch().get();
	}

	/** As home(), keeping the home screen's controller, so that a test can end the activity. */
	protected static ActivityController<MainActivity> launch() throws Exception {
		// The guide is skipped with its button. The intent it asks for is only recorded, so the
		// home screen is built by hand from it.
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		init.findViewById(R.id.skip_button).performClick();
		Intent intent = shadowOf(init).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, intent).setup();
		waitForRows(list(app.get()), 2);
		return app;
	}

	/** Waits until the list's row at the position shows the text in the view of the id. */
	protected static void waitForText(final PullDownListView list, final int position, final int id,
			final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = list.mListView.getAdapter();
				if (adapter == null || adapter.getCount() <= position) {
					return false;
				}
				// A null convertView makes the adapter build a fresh row on every check.
				TextView shown = (TextView) adapter.getView(position, null, list.mListView).findViewById(id);
				return shown != null && expected.equals(shown.getText().toString());
			}
		});
	}

	/** Opens a service tile of the home page. */
	protected static void openTile(MainActivity main, int tile) {
		// The tiles sit on the page that the bszq_text tab shows, so the tab is tapped first.
		main.findViewById(R.id.bszq_text).performClick();
		main.findViewById(tile).performClick();
		idle();
	}

	/** Taps a view of the screen shown and lets the screen change. */
	protected static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Presses and releases the back key, as a device sends it. */
	protected static void back(Activity activity) {
		// Both a down and an up event are sent, so a handler that acts on either one sees the
		// press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a text view of the screen shown. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the screen shown through its search icon's dialog: the keyword, and the date range
	 * button if one is given. The list of what is found shows next.
	 */
	protected static PullDownListView search(Activity activity, String keyword, int... range) throws Exception {
		tap(activity, R.id.imagebut_search);
		// This is the dialog that the search icon has just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.keyWord_text)).setText(keyword);
		for (int button : range) {
			dialog.findViewById(button).performClick();
		}
		dialog.findViewById(R.id.search_button).performClick();
		idle();
		return list(activity);
	}

	/** The page that the screen's web view shows once it has loaded. */
	protected static String page(Activity activity) throws Exception {
		WebView view = (WebView) activity.findViewById(R.id.webview_popw_detail);
		// The check passes once the loaded data no longer holds the loading text "加载中".
		waitFor(() -> !shadowOf(view).getLastLoadDataWithBaseURL().data.contains("加载中"));
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** The pull-down list of the screen shown. */
	protected static PullDownListView list(Activity activity) {
		return (PullDownListView) activity.findViewById(R.id.sreach_list);
	}

	/** The text of a view in the list's row at the position, the header being row 0. */
	protected static String text(PullDownListView list, int position, int id) {
		View row = list.mListView.getAdapter().getView(position, null, list.mListView);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Starts the activity that the given one asked for. */
	protected static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		try {
			// The intent is only recorded, so the activity it names is built here from its class
			// name.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
