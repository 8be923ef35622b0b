/*
 * Gives each entity a modified time one second after the previous one and updates it through the
 * syncer's entity DAO. call returns the number of updates that reported exactly one row.
 */
package com.cyvotia.app120673.feed;

import com.cyvotia.app120673.feed.components.Entity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * callable that updates a set of entities in a {@link FeedEntitySyncer}
 */
final class UpdateEntitiesCallable implements Callable {
    final FeedEntitySyncer store;
    final Collection entities;

    UpdateEntitiesCallable(final FeedEntitySyncer ds, final Collection ents) {
        this.store = ds;
        this.entities = ents;
    }

    public final Object call() throws SQLException {
        final Calendar c = Calendar.getInstance();
        int count = 0;
        for (Object o : entities) {
            Entity e = (Entity)o;
            boolean updated = true;
            // Starts one second after now, so three entities get now+1s, now+2s and now+3s.
            c.add(Calendar.SECOND, 1);
            e.setDateModified(c.getTime());
            // A result other than 1, such as no matching row, only leaves the entity out of the
            // count. An SQLException ends the loop and propagates.
            if (store.entityDao.update(e) != 1) {
                updated = false;
            }
            if (updated) {
                count++;
            }
        }

        return Integer.valueOf(count);
    }
}
