/*
 * Runs FeedManager.fetchFeed for one URL on an AsyncTask worker thread, then hands the downloaded
 * feed and the result flags to the listener's onItemAdded on the UI thread. doInBackground keeps
 * the FeedLoadResult in a field so that onPostExecute, which AsyncTask runs afterwards, can read
 * its flags.
 */
package com.cyvotia.app120673.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.feed.loader.FeedLoadResult;

/**
 * Downloads a feed in the background
 */
final class FeedDownloadTask extends AsyncTask {
    final FeedManager manager;
    private FeedEventListener listener;
    private Context context;
    private FeedLoadResult result;

	public FeedDownloadTask(FeedManager manager, Context context, FeedEventListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
		this.context = context;
	}

    protected final void onPostExecute(Object feed) {
        if(listener != null)
            listener.onItemAdded(feed, Integer.valueOf(result.getFlags()));
    }

    protected final Object doInBackground(Object args[]) {
        // FeedManager.loadFeedAsync passes a one-element String[] as the varargs array itself, so
        // the cast holds and index 0 is the feed URL.
        String feedUrl = ((String[])args)[0];
        result = FeedManager.fetchFeed(context, feedUrl, listener);
        return result.getFeed();
    }
}
