/*
 * Caches parsed feeds by URL on top of DataLoader, with each entry a CacheFeedRef. load binds an
 * entry to this cache before the superclass loads it, so the entry can reach the loader and its
 * parser. Lookups return the entry's Feed or null. loadFeed hands requests to the superclass
 * wrapped in a FeedCacheCallback, so listeners receive Feeds, and init reads TTL, capacity and
 * reap cycle from AppProperties.
 */
package com.cyvotia.app120673.feed.cache;

import android.content.Context;

import com.cyvotia.app120673.cache.CacheEntry;
import com.cyvotia.app120673.cache.task.DataLoader;
import com.cyvotia.app120673.config.AppProperties;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.feed.FeedStore;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.feed.loader.DefaultFeedLoader;
import com.cyvotia.app120673.text.StorageUtil;

public final class FeedCache extends DataLoader implements FeedStore {
    private DefaultFeedLoader loader;

    @Override
    public final boolean load(Comparable key, CacheEntry ref) {
        // Keys must be String URLs and entries CacheFeedRef instances, or these casts throw
        // ClassCastException.
        String url = (String)key;
        CacheFeedRef feedRef = (CacheFeedRef)ref;

        // This must precede super.load, because the entry's status and fetch methods use
        // feedCache.
        feedRef.setFeedCache(this);

        return super.load(url, feedRef);
    }

    public final DefaultFeedLoader getLoader() {
        return loader;
    }

    @Override
    public final Feed getFeed(String url) {
        CacheFeedRef ref = (CacheFeedRef) get(url);
        return ref != null ? ref.getFeed() : null;
    }

    @Override
    public final Feed getCachedFeed(String url) {
        // This gives the same result as getFeed; there is no separate lookup for cached data.
        return getFeed(url);
    }

    @Override
    public final Entity getEntity(String feedUrl, String entityUrl) {
        return getFeed(feedUrl).findByUrl(entityUrl);
    }

    @Override
    public final void loadFeed(String feedUrl, FeedEventListener fel) {
        super.request(feedUrl, new FeedCacheCallback(this, fel));
    }

    @Override
    public final void init(Context ctx) {
        super.init(ctx);

        setDefaultTtl(AppProperties.getInstance().getLongProperty("feed.cache.defaultTTL", -1));

        // Both branches default to 5242880 bytes (5 MB); only the property key depends on whether
        // external storage is mounted.
        if(StorageUtil.isExternalStorageMounted()) {
        setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes",
                5242880L));
        }
        else {
            setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("feed.cache.maxCapacityBytes",
                    5242880L));                
        }
                
        setReapCycle(AppProperties.getInstance().getLongProperty("feed.cache.reapCycle", -1));
    }

    @Override
    protected final boolean isLoadSuppressed() {
        return true;
    }

    protected FeedCache() {
        super(null, 0, 0);
    }
}
