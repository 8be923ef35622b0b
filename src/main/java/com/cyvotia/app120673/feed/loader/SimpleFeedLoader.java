/*
 * A FeedLoader whose parser and downloader are supplied by the caller, unlike DefaultFeedLoader,
 * which passes null for both.
 */
package com.cyvotia.app120673.feed.loader;

import com.cyvotia.app120673.download.Downloader;
import com.cyvotia.app120673.feed.FeedParser;

public final class SimpleFeedLoader extends FeedLoader {
    public SimpleFeedLoader(FeedParser feedParser, Downloader downloader) {
        super(feedParser, downloader);
    }
}
