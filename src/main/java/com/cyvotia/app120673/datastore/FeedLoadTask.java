/*
 * Loads one feed off the UI thread. It tries the local database first, and if the feed is absent
 * and the network is up it asks FeedManager to fetch it. load runs on the worker thread and
 * returns a status code. onPostExecute gets that code on the UI thread. listener and error are
 * package-visible so FeedLoadListener can forward progress messages and record a failure during
 * the fetch.
 */
package com.cyvotia.app120673.datastore;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.feed.FeedManager;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.feed.loader.FeedLoadResult;
import com.cyvotia.app120673.text.NetworkUtil;

final class FeedLoadTask extends AsyncTask<String, Void, Integer> {

    final DatabaseFeedStore store;
    FeedEventListener listener;
    /**
     * Set by the catch in load or by FeedLoadListener.onError; onPostExecute reads it only when
     * the status is not in the success category.
     */
    Exception error;
    private Feed feed;
    private Context context;

    
    public FeedLoadTask(DatabaseFeedStore store, Context context, FeedEventListener listener) {
        this.store = store;
        this.listener = listener;
        this.context = context;
    }
    
    @Override
    protected final Integer doInBackground(String... params) {
        return load(params);
    }
    
    @Override
    protected final void onPostExecute(Integer result) {
        // 0x11000000 masks the status category, 16777216 is the success category
        if ((result & 0x11000000) == 16777216) {
            // For example, 16777217 is 0x01000001, and masked it gives 0x01000000 = 16777216, so
            // it counts as success. 268435457 is 0x10000001, which masks to 0x10000000 and so
            // takes the error branch.
            if (listener != null) {
                if (feed != null) {
                    listener.onItemAdded(feed, 16777216);
                } else {
                    listener.onItemAdded(null, 268435457); // resource not found
                }
            }
        } else {
            // A failing status with no recorded exception produces no callback here; load has
            // already sent it through onItemRemoved.
            if (error != null) {
                if (listener != null) {
                    listener.onError(error, result);
                }
            }
        }
    }
    
    
    private Integer load(String... params) {
        FeedEventListener eventListener = null;
        FeedLoadResult result = null;
        // This status is kept if the database misses and the fetch returns null.
        int status = 268435457; // resource not found
        try {
            feed = store.loadFeed(params[0], false);   
            if (feed != null) {
                status = 16777216; // loaded from the database
            }
            if (feed == null) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (listener != null) {
                        // The listener is wrapped only when one exists, so FeedManager gets null
                        // otherwise.
                        eventListener = new FeedLoadListener(this);
                    }                             
                    result = FeedManager.getInstance().loadFeedSync(context, params[0], eventListener);
                    if (result != null) {
                        status = result.getFlags();
                    }
                } else {
                    status = 268439824; // offline
                }
            }
            
            // This callback runs on the worker thread before onPostExecute. For a fetched feed it
            // also stores result.getFeed() in the feed field, so onPostExecute can pass it on.
            if (listener != null) {
                if (feed != null) {
                    listener.onItemRemoved(feed, 16777216);
                } else if (result != null) {
                    feed = result.getFeed();
                    if (feed != null) {
                        listener.onItemRemoved(feed, 16777216);
                    } else if (error == null) {
                        listener.onItemRemoved(null, result.getFlags());
                    }
                } else {
                    listener.onItemRemoved(null, status);
                }
            }

        } catch (Exception e) {
            // The status keeps its last value. If the database read throws, it stays at resource
            // not found, which is an error category, so onPostExecute calls onError.
            error = e;
        }
        return status;
    }
    
}
