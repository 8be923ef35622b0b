/*
 * Applies feed content refreshes on the activity's handler, in cooperation with
 * FeedScrollListener.
 */
package com.cyvotia.app120673.feed.handler;

import android.os.Message;

import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.feed.FeedAdapter;
import com.cyvotia.app120673.handler.ActivityMessageHandler;

/**
 * Handler for updating the feed contents on activity UI thread
 */
public final class RefreshHandler implements ActivityMessageHandler {
    private FeedAdapter adapter;

    public RefreshHandler(FeedAdapter adapter) {
     this.adapter = adapter;
    }

    public final void handleMessage(BaseActivity activity, Message m) {
        // While the list scrolls, FeedScrollListener has disabled the adapter, so the refresh is
        // deferred by pausing it. When scrolling goes idle, that listener resumes the adapter and
        // notifies it, applying the held-back change once.
        if(adapter.isEnabled()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.pause();
        }
    }
}
