package com.cyvotia.app120673.thumbnail.callbacks;

import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.error.ErrorReporter;

/**
 * High-level callback implementation - this is responsible for sending async messages
 * back to the {@link BaseActivity} that spawned it.
 *
 */
public final class ActivityCallback implements FeedEventListener {

    private BaseActivity activity;

    public ActivityCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemAdded(Object item, Integer position) { }

    @Override
    public final void onItemRemoved(Object item, Integer position) {
        // Posts a fixed code, different from ContextCallback's, so the activity reacts on its
        // handler's thread rather than the caller's.
        activity.getHandler().sendEmptyMessage(10002);
    }

    @Override
    public final void onMessage(String message) { }

    @Override
    public final void onError(Exception e, Integer errorCode) {
        ErrorReporter.reportError(e);
    }
}
