package com.cyvotia.app120673.feed;

import android.widget.AbsListView;

/**
 * Disables the adapter while the list scrolls and resumes it once the list is idle
 */
public final class FeedScrollListener implements AbsListView.OnScrollListener {
    private FeedAdapter adapter;

	public FeedScrollListener(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Position changes need no handling; only state changes matter.
	 */
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Any non-idle state, flinging included, disables the adapter. On idle it is re-enabled and,
	 * if it paused meanwhile, resumed and refreshed once.
	 */
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			adapter.setEnabled(false);
		} else {
			adapter.setEnabled(true);
			if(adapter.isPaused()) {
                adapter.resume();
                adapter.notifyDataSetChanged();
            }
		}
	}
}
