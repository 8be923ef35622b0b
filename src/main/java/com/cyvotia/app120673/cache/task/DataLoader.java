package com.cyvotia.app120673.cache.task;

import android.content.Context;

import com.cyvotia.app120673.cache.CacheBase;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.logging.LoggerModule;

/**
 * Main model based cache for thread safe retrieval of any loadable
 * object.  Utilizes a task queue to encapsulate loading each cached object
 * and makes sure instantiation and referencing of the LoadTask object is
 * valid in a multi-threaded environment.
 */


public class DataLoader extends CacheBase {
    private TaskQueue queue;
    private int maxAttempts;


    public DataLoader(Context context, int cacheLimitSize, int timeout) {
        super(context, cacheLimitSize, timeout);
        // With zero or less, the attempt limit is off.
        this.maxAttempts = 5;
    }


    /**
     * The queue exists only after init, so load must not be called before it.
     */
    public void init(Context context) {
        super.init(context);
        this.queue = new TaskQueue();
        this.queue.start();
    }

    /**
     * Cancels only the running task; requests still queued stay and run next.
     */
    public final void flush() {
        if (this.queue != null) {
            this.queue.cancelCurrent();
        }
    }


    /**
     * If the object has already been loaded, transfer status to listener.
     * Otherwise, enqueue a new task in the TaskQueue and
     * notify listener when complete.
     */
    public final void load(final Comparable key, final FeedEventListener listener) {
        boolean shouldLoad = false;
        // An unknown key gets both callbacks with a null item and a fixed status, and nothing is
        // queued.
        Loadable item = (Loadable) super.get(key);
        if (item != null) {
            int result = item.getStatus();
            boolean loadSuppressed = isLoadSuppressed();
            if (!loadSuppressed) {
                // A status whose masked bits equal 16777216 is reloaded without checking attempts.
                shouldLoad = (item.getStatus() & 285212672) == 16777216;
                if (!shouldLoad) {
                    // Attempts are counted before each enqueue, so with the default of 5 the
                    // counts 0 through 5 pass and an item is queued at most six times.
                    if (this.maxAttempts <= 0 || item.getAttempts() <= this.maxAttempts) {
                        shouldLoad = true;
                    } else {
                        LoggerModule.getLogger().warn("Max attempts for [" + key + "] of [" + this.maxAttempts + "] exceeded");
                    }
                }
            } else {
                shouldLoad = true;
            }
            if (shouldLoad) {
                // An already loaded item is reported with a fixed status instead of being queued
                // again.
                if (item.isLoaded()) {
                    listener.onItemRemoved(item, 16777232);
                    listener.onItemAdded(item, 16777232);
                } else {
                    item.incrementAttempts();
                    // A finished worker is replaced before enqueuing so the request still gets
                    // processed.
                    if (this.queue.isFinished()) {
                        LoggerModule.getLogger().info("CacheableLoadDataTaskQueue is dead!  Restarting");
                        this.queue.start();
                    }
                    this.queue.enqueue(new LoadRequest(item, listener, this.context));
                }
            } else {
                listener.onItemRemoved(item, result);
                listener.onItemAdded(item, result);
            }
        } else {
            listener.onItemRemoved(null, 268435457);
            listener.onItemAdded(null, 268435457);
        }
    }

    /**
     * Returns true to skip the status and attempt-limit checks before loading.
     */
    protected boolean isLoadSuppressed() {
        return false;
    }

    public final void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }
}
