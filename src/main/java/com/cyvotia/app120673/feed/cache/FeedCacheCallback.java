/*
 * Adapts cache events for a FeedEventListener: item events carry a CacheFeedRef, and the wrapped
 * listener gets that entry's Feed with the same status, while messages and errors pass through
 * unchanged.
 */
package com.cyvotia.app120673.feed.cache;

import com.cyvotia.app120673.event.FeedEventListener;

final class FeedCacheCallback implements FeedEventListener {
    final FeedCache owner;
    final FeedEventListener callback;

    FeedCacheCallback(FeedCache owner, FeedEventListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onItemAdded(Object item, Integer status) {
        // An item that is not a CacheFeedRef throws here, and the forwarded Feed is null if the
        // entry never loaded.
        CacheFeedRef ref = (CacheFeedRef)item;

        callback.onItemAdded(ref.getFeed(), status);
    }

    @Override
    public final void onItemRemoved(Object item, Integer status) {
        CacheFeedRef ref = (CacheFeedRef)item;

        callback.onItemRemoved(ref.getFeed(), status);
    }

    @Override
    public final void onMessage(String message) {
        callback.onMessage(message);
    }

    @Override
    public final void onError(Exception e, Integer status) {
        callback.onError(e, status);
    }
}
