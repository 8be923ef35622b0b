/*
 * Carries a parsed Feed alongside the status flags inherited from BaseResultFlags;
 * FeedLoader.parse fills in both.
 */
package com.cyvotia.app120673.feed.loader;

import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.fetch.BaseResultFlags;

public final class FeedLoadResult extends BaseResultFlags {
    private Feed feed;

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }
}
