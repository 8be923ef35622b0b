/*
 * Contract for looking up feeds and entities by URL, loading a feed with progress reported to a
 * FeedEventListener, and flushing pending work.
 */
package com.cyvotia.app120673.feed;

import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.Feed;

/**
 * Stores and loads feeds
 */
public interface FeedStore {
    public abstract Feed getFeed(String url);

    public abstract Entity getEntity(String feedUrl, String entityId);

    public abstract void loadFeed(String url, FeedEventListener listener);

    public abstract Feed getCachedFeed(String url);

    /**
     * FeedManager.loadFeed calls this right after cancelling the previous FeedLoadListener, before
     * it starts a new load.
     */
    public abstract void flush();
}
