/*
 * Run by FeedEntitySyncer.delete through its transaction manager. It reads and writes through the
 * syncer's entityDao one id at a time, so all the updates belong to that one transaction.
 */
package com.cyvotia.app120673.feed;

import com.cyvotia.app120673.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * sets status 1 on the {@link Entity} rows with the given ids in a {@link FeedEntitySyncer}
 */
final class MarkRemovedCallable implements Callable {
    final FeedEntitySyncer store;
    final Collection entities;

    MarkRemovedCallable(final FeedEntitySyncer ds, final Collection ents) {
        this.store = ds;
        this.entities = ents;
    }

    /**
     * Elements must be String ids. Unknown ids are skipped without error; returns how many rows
     * were set to status 1.
     */
    public final Object call() throws SQLException {
        Iterator ids = entities.iterator();
        int count = 0;
        while (ids.hasNext()) {
            String entityId = (String)ids.next();
            // queryForId looks the row up by its url primary key; an element that is not a String
            // throws ClassCastException at the cast above.
            Entity e = (Entity) store.entityDao.queryForId(entityId);
            boolean marked = false;
            if (e != null) {
                e.setStatus(1);
                // Uses the actual current time, unlike the one-second spacing in the other
                // callables.
                e.setDateModified(new Date());

                // update returns the number of rows changed, and only exactly 1 counts. For
                // example, ids a, b and c with b unknown give 2.
                if (store.entityDao.update(e) == 1) {
                    marked = true;
                }
            }
            if (marked) {
                count++;
            }
        }

        return Integer.valueOf(count);
    }
}
