package com.cyvotia.app120673.cache.task;

import android.content.Context;

import com.cyvotia.app120673.event.FeedEventListener;

/**
 * Object representing an individual request to fetch and load an object.  Used as
 * parameter for queued tasks.
 */
public final class LoadRequest {
    private FeedEventListener listener;
    private Loadable task;
    private Context context;

    public LoadRequest(Loadable task, FeedEventListener listener, Context context) {
        this();
        this.listener = listener;
        this.task = task;
        this.context = context;
    }

    /**
     * Leaves listener, task and context null; LoadTask tolerates a null listener but not a null
     * task.
     */
    public LoadRequest() {
    }

    public final FeedEventListener getListener() {
        return this.listener;
    }

    public final Loadable getTask() {
        return this.task;
    }

    public final Context getContext() {
        return this.context;
    }
}
