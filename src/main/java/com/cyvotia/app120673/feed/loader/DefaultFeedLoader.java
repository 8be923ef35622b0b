/*
 * A concrete FeedLoader built with neither a parser nor a downloader.
 */
package com.cyvotia.app120673.feed.loader;

public final class DefaultFeedLoader extends FeedLoader
{
    protected DefaultFeedLoader()
    {
        super(null,null);
    }
}
