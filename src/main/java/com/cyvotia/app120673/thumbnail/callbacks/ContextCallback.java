/*
 * Feed event listener that forwards only item removals, as empty message 10005 to the handler of a
 * BaseActivity context, and reports errors. Added items and text messages are ignored.
 */
package com.cyvotia.app120673.thumbnail.callbacks;

import android.content.Context;

import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.error.ErrorReporter;

/**
 * High-level callback implementation - this is responsible for sending async messages
 * back to the {@link android.app.Activity} that spawned it.
 *
 */
public final class ContextCallback implements FeedEventListener {

    private Context context;

    public ContextCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onItemAdded(Object item, Integer position) { }

    @Override
    public final void onItemRemoved(Object item, Integer position) {
        // Any other context, such as an application context, drops the removal without notice.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.getHandler().sendEmptyMessage(10005);
        }
    }

    @Override
    public final void onMessage(String message) { }

    @Override
    public final void onError(Exception e, Integer errorCode) {
        // The error code is not used; only the exception is reported.
        ErrorReporter.reportError(e);
    }
}
