/*
 * Keeps feeds in the local database and reads them back through FeedManager. The two lookups
 * report any exception to ErrorReporter and return null. Background loading goes through a
 * FeedLoadTask held in loader, and at most one runs at a time per store. loadFeed cancels the
 * running task before it starts a new one, and flush cancels it.
 */
package com.cyvotia.app120673.datastore;

import android.content.Context;

import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.feed.FeedManager;
import com.cyvotia.app120673.feed.FeedStore;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.Feed;

import java.sql.SQLException;

/**
 * FeedStore implementation backed by the local database.
 */
public final class DatabaseFeedStore implements FeedStore {

    /**
     * The task that is still running, if any; it is set by loadFeed and cleared by flush.
     */
    private FeedLoadTask loader;
    private Context context;
    

    public DatabaseFeedStore(Context context) {
        this.context = context;
    }

    @Override
    public final Feed getFeed(String feedKey) {
        Feed feed = null;
        try {
            // Passing false makes the feed come back with its entries attached.
            feed = loadFeed(feedKey, false);
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
        return feed;
    }
    
    @Override
    public final Feed getCachedFeed(String feedKey) {
        Feed feed = null;
        try {
            // Passing true skips the entry query, so the feed comes back without the entry list
            // loaded.
            feed = loadFeed(feedKey, true);
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
        return feed;        
    }
    
    @Override
    public final Entity getEntity(String feedKey, String entityKey) {
        Entity entity = null;
        try {                  
            entity = FeedManager.getInstance().getEntityByUrl(entityKey);
        } catch (SQLException e) {
            ErrorReporter.reportError(e);
        }
        return entity;
    }
    
    
    @Override
    public final void loadFeed(String feedKey, FeedEventListener onUpdateListener) {
        // A previous load is cancelled first so its results cannot reach a listener after the new
        // load starts.
        if (loader != null) {
            flush();
        }
        loader = new FeedLoadTask(this, context, onUpdateListener);
        loader.execute(feedKey);

    }
    
    /**
     * This is static so FeedLoadTask can call it from its worker thread. A missing feed yields
     * null and the entry query is never run.
     */
    static Feed loadFeed(String feedKey, boolean suppressEntries) throws SQLException {
        Feed feed = FeedManager.getInstance().getFeedByUrl(feedKey);
        if (feed != null && !suppressEntries) {
            feed.setEntries(FeedManager.getInstance().getFeedEntries(feed));
        }
        return feed;
    }
   
    @Override
    public final void flush() {
        if (loader != null) {
            // cancel(true) may interrupt the worker thread; the field is cleared so a later flush
            // does nothing.
            loader.cancel(true);
            loader = null;
        }        
    }
    

    
}
