package com.cyvotia.app120673.datastore;

import com.cyvotia.app120673.event.FeedEventListener;

/**
 * Handed to the network load: it forwards messages and records errors on the task.
 */
final class FeedLoadListener implements FeedEventListener {
    final FeedLoadTask task;

    FeedLoadListener(FeedLoadTask task) {
        this.task = task;
    }
    
    @Override
    public void onItemAdded(Object item, Integer status) { 
        // Item events are not forwarded; only messages and errors are
    }

    @Override
    public void onItemRemoved(Object item, Integer status) {
        // Item events are not forwarded; only messages and errors are
    }

    @Override
    public void onMessage(final String message) {
        // Created only when task.listener is non-null. Runs on whatever thread the load calls it
        // from.
        task.listener.onMessage(message);
        
    }

    @Override
    public void onError(Exception e, Integer status) {
        task.error = e;
    }  
}
