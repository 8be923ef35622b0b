package com.cyvotia.app120673.feed;

import com.cyvotia.app120673.feed.components.Feed;

import java.io.InputStream;

/**
 * Base class for feed parsers
 */
public abstract class FeedParser {
    /**
     * Subclasses turn one source stream into a Feed.
     */
    public abstract Feed parse(String feedSrcUri, InputStream feedSrcStream);
}
