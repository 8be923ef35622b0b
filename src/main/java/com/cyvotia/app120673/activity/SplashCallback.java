package com.cyvotia.app120673.activity;

import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.error.ErrorReporter;

/**
 * Tells SplashActivity to move on by sending message 10001 to its handler for each added feed
 * item, until completed is set. Removals and messages do nothing, and errors go to ErrorReporter.
 */
final class SplashCallback implements FeedEventListener {
    final SplashActivity activity;
    
    /**
     * Set by SplashTimerThread before it opens the next screen itself, so later items no longer
     * send the message.
     */
    boolean completed;
    
    /**
     * Constructor.
     */
    SplashCallback(SplashActivity activity) {
        this.activity = activity;
        completed = false;
    }
    
    @Override
    public final void onItemAdded(Object item, Integer status) {
        if (!completed) {
            activity.getHandler().sendEmptyMessage(10001);
        }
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
