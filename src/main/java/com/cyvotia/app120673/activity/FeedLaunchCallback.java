/*
 * Leaves FeedLaunchActivity as soon as the first feed item arrives, by starting the stored intent
 * and finishing the activity. Removals and messages do nothing, and errors go to ErrorReporter.
 */
package com.cyvotia.app120673.activity;

import android.content.Intent;

import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.error.ErrorReporter;

final class FeedLaunchCallback implements FeedEventListener {
    
    final Intent intent;
    final FeedLaunchActivity activity;
    
    FeedLaunchCallback(FeedLaunchActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onItemAdded(Object item, Integer status) {
        activity.startActivity(intent);
        activity.finish();
        // Called after finish() with zero for both animations, so the switch between screens shows
        // no transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onItemRemoved(Object item, Integer status) {
    }
    
    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onError(Exception e, Integer status) {
        ErrorReporter.reportError(e);
    }
}
