/*
 * Wraps a ListView in a frame and adds two gestures. dispatchTouchEvent watches every touch: a
 * drag that starts with the list at its top shows the header row, and releasing once half the
 * finger travel reaches refreshDistance calls onRefresh. Scrolling to the end or tapping the
 * footer calls onLoadMore while setMore has turned the footer on. The refreshing and loading flags
 * block repeat calls until the owner calls onRefreshComplete or onLoadMoreComplete.
 */
package com.rensatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensatix.activity.R;

/**
 * A list that refreshes when pulled down from its top and offers a "more" row at its end. Its
 * header row is always the list's first row, so callers read row n as item n - 1.
 */
public class PullDownListView extends FrameLayout implements View.OnClickListener,
		AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public ListView mListView;
	private OnRefreshListener refreshListener;
	private View header, headerContent, footer;
	private TextView headerText, footerText;
	private ProgressBar footerProgress;
	/**
	 * This is 60 dp in pixels, for example 120 at density 2.
	 */
	private final int refreshDistance;
	/**
	 * A value of -1 means no pull is being tracked.
	 */
	private float downY = -1;
	private boolean more, footerShown, refreshing, loading;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mListView = new ListView(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.refresh_bar, mListView, false);
		headerContent = header.findViewById(R.id.iv_content);
		headerText = (TextView) header.findViewById(R.id.tv_title);
		showHeader(false);
		mListView.addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.ref, mListView, false);
		footerText = (TextView) footer.findViewById(R.id.ref);
		footerProgress = (ProgressBar) footer.findViewById(R.id.chatting_load_progress);
		footer.setOnClickListener(this);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Shows or hides the "more" row at the end of the list.
	 */
	public void setMore(boolean more) {
		this.more = more;
		// footerShown keeps the footer from being added or removed twice.
		if (more && !footerShown) {
			mListView.addFooterView(footer, null, false);
		} else if (!more && footerShown) {
			mListView.removeFooterView(footer);
		}
		footerShown = more;
		// The screens call this after each page that they add to the list which the shown
		// adapter holds, so its rows are brought up to date here.
		ListAdapter shown = mListView.getAdapter();
		if (shown instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) shown).getWrappedAdapter() instanceof BaseAdapter) {
			((BaseAdapter) ((HeaderViewListAdapter) shown).getWrappedAdapter()).notifyDataSetChanged();
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		showHeader(false);
	}

	public void onLoadMoreComplete() {
		loading = false;
		footerText.setText(R.string.seen_more);
		footerProgress.setVisibility(View.GONE);
	}

	/**
	 * Follows every touch on the list, whichever row takes it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only start from the top; otherwise the drag just scrolls the list.
			downY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && atTop()) {
				downY = event.getY();
			}
			if (downY >= 0 && !refreshing) {
				// Half the finger travel is used. At density 2 the threshold is 120: a touch down
				// at y 10 and a move to 400 give 195, so the header shows with a top padding of 75
				// and the release text.
				int pull = (int) (event.getY() - downY) / 2;
				showHeader(pull > 0);
				header.setPadding(0, Math.max(pull - refreshDistance, 0), 0, 0);
				headerText.setText(pull >= refreshDistance ? R.string.release_update : R.string.drop_dowm);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Worked out before downY is reset below.
			boolean pulled = downY >= 0 && (event.getY() - downY) / 2 >= refreshDistance;
			downY = -1;
			// While a refresh runs, the header keeps its loading text until onRefreshComplete.
			if (refreshing) {
				break;
			}
			header.setPadding(0, 0, 0, 0);
			if (pulled && refreshListener != null) {
				refreshing = true;
				headerText.setText(R.string.loading);
				refreshListener.onRefresh();
			} else {
				showHeader(false);
			}
			break;
		}
		// Touches are always passed on, so the list still scrolls and takes clicks during a pull.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count includes the header and the footer, so this fires once the last row, usually
		// the footer, is on screen and scrolling has stopped.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadMore() {
		if (more && !loading && refreshListener != null) {
			loading = true;
			footerText.setText(R.string.loading);
			footerProgress.setVisibility(View.VISIBLE);
			refreshListener.onLoadMore();
		}
	}

	private boolean atTop() {
		// An empty list counts as being at the top.
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
	}

	/**
	 * Only the header's content and text are hidden; the header view stays in the list as row 0.
	 */
	private void showHeader(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		headerContent.setVisibility(visibility);
		headerText.setVisibility(visibility);
	}
}
