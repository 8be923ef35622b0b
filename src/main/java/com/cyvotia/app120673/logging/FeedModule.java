/*
 * Builds the feed pipeline at load: a fallback downloader that pairs HTTP and URL downloaders, a
 * SimpleFeedLoader that parses what it downloads, and a database-backed FeedStore. Both
 * downloaders share one size cap taken from feed.provider.maxDataSizeBytes. unload shuts the
 * downloader down.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import com.cyvotia.app120673.config.AppProperties;
import com.cyvotia.app120673.download.Downloader;
import com.cyvotia.app120673.download.FallbackDownloader;
import com.cyvotia.app120673.download.HttpDownloader;
import com.cyvotia.app120673.download.UrlDownloader;
import com.cyvotia.app120673.feed.FeedStore;
import com.cyvotia.app120673.feed.loader.SimpleFeedLoader;
import com.cyvotia.app120673.feed.parser.FeedParser;

import java.io.IOException;

public final class FeedModule extends BaseModule {

    private FeedStore feedStore;
    private Downloader downloader;
    private SimpleFeedLoader feedLoader;

    @Override
    protected final boolean load(Context context) {
        HttpDownloader feedHttpProvider = new HttpDownloader(context);
        UrlDownloader feedUrlProvider = new UrlDownloader(context);
                
        // The default cap is 5 * 1024 * 1024 = 5,242,880 bytes.
        feedHttpProvider.setMaxSize(AppProperties.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5 * 1024 * 1024));
        // Copied from the HTTP downloader so the fallback path keeps the same limit.
        feedUrlProvider.setMaxSize(feedHttpProvider.getMaxSize());

        downloader = new FallbackDownloader(feedHttpProvider, feedUrlProvider);
        downloader.init(context);

        feedLoader = new SimpleFeedLoader(new FeedParser(), downloader);
        // The store backed by the local database.
        feedStore = new com.cyvotia.app120673.datastore.DatabaseFeedStore(context);
       return true;
    }

    public final FeedStore getFeedStore() {
        return feedStore;
    }

    public final SimpleFeedLoader getFeedLoader() {
        return feedLoader;
    }

    @Override
    protected final void unload(final Context context) throws IOException {
        // Null when load never ran.
        if (null != downloader) {
            downloader.shutdown(context);
        }
        super.unload(context);
    }

}
