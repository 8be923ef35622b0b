/*
 * Deletes a set of entries by URL in a Callable whose result is the number of Entity rows removed.
 * For each id it first removes the join rows whose entity_id matches, then the Entity row whose
 * url matches. Only the second delete adds to the count.
 */
package com.cyvotia.app120673.feed;

import com.cyvotia.app120673.logging.LoggerModule;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * @see com.cyvotia.app120673.feed.EntryPruner
 */
final class FeedEntryPurger implements Callable {
    final EntryPruner pruner;
    final Set entityIds;

    FeedEntryPurger(EntryPruner pruner, Set entityIds) {
        this.pruner = pruner;
        this.entityIds = entityIds;
    }

    public final Object call() throws SQLException {
        int removed = 0;
        String id;
        // The header's update clause runs after the body, so an id's join rows go before its
        // Entity row. An empty set returns 0, and an SQLException ends the loop and propagates out
        // of call.
        for(Iterator i = entityIds.iterator(); i.hasNext(); removed += pruner.entityDao.delete((PreparedDelete) pruner.entityDao.deleteBuilder().where().eq("url", id).prepare())) {
            id = (String)i.next();
            LoggerModule.getLogger().info("FeedEntryPurger purging entry " + id);
            pruner.feedEntityDao.delete((PreparedDelete) pruner.feedEntityDao.deleteBuilder().where().eq("entity_id", id).prepare());
        }

        return Integer.valueOf(removed);
    }
}
