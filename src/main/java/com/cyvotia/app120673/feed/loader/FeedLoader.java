/*
 * Fetches a feed response through ResponseFetcher and turns its body into a Feed. createFlags
 * supplies a FeedLoadResult, which parse casts back, fills with the parsed Feed and marks with a
 * fixed success code. getFeedParser exposes the same parser so that cached files can be parsed the
 * same way.
 */
package com.cyvotia.app120673.feed.loader;

import com.cyvotia.app120673.download.Downloader;
import com.cyvotia.app120673.feed.FeedParser;
import com.cyvotia.app120673.fetch.ResponseFetcher;
import com.cyvotia.app120673.fetch.ResultFlags;
import com.cyvotia.app120673.fetch.UrlSource;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedLoader extends ResponseFetcher {
    private FeedParser feedParser;

    @Override
    public final void parse(ResultFlags resultFlags, UrlSource urlSource, InputStream in)
            throws SAXException, ParserConfigurationException, IOException {
        FeedLoadResult result = (FeedLoadResult)resultFlags;
        // Parser exceptions propagate to the caller, so the flags are set only after parsing
        // succeeds.
        result.setFeed(feedParser.parse(urlSource.getUrl(), in));
        result.setFlags(16777217);
    }

    @Override
    public final ResultFlags createFlags() {
        return new FeedLoadResult();
    }

    public FeedLoader(FeedParser feedParser, Downloader downloader) {
        super(downloader);
        this.feedParser = feedParser;
    }

    public final FeedParser getFeedParser() {
        return feedParser;
    }
}
