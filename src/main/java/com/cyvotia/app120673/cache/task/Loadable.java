package com.cyvotia.app120673.cache.task;

import android.content.Context;

import com.cyvotia.app120673.cache.CacheEntry;
import com.cyvotia.app120673.event.FeedEventListener;

/**
 * A cache entry that can be loaded by a LoadTask: it performs the load
 * operation and keeps its load status and the number of load attempts.
 */
public interface Loadable extends CacheEntry {
    /**
     * Returns the status that LoadTask stores with setStatus and passes to the listener.
     */
    int load(Context context, FeedEventListener loadingListener);

    void setStatus(int i);

    boolean isLoaded();

    int getStatus();

    int getAttempts();

    /**
     * Called by DataLoader before each queued load.
     */
    void incrementAttempts();
}
