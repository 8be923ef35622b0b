/*
 * Inserts each entity of a collection through the syncer's entity DAO, then inserts a FeedEntity
 * row linking it to the syncer's feed. call returns how many entities had both inserts report
 * exactly one row.
 */
package com.cyvotia.app120673.feed;

import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * callable that creates a set of entities in a {@link FeedEntitySyncer} and links them to its feed
 */
final class CreateEntitiesCallable implements Callable {
    final FeedEntitySyncer store;
    final Collection entities;

    CreateEntitiesCallable(final FeedEntitySyncer ds, final Collection ents) {
        this.store = ds;
        this.entities = ents;
    }

    public final Object call() throws SQLException {
        // The calendar advances one second before each entity, so creation times are distinct and
        // follow collection order. For example, three entities get now+1s, now+2s and now+3s.
        final Calendar c = Calendar.getInstance();
        int count = 0;
        for (Object o : entities) {
            // An element that is not an Entity throws ClassCastException. An SQLException from
            // either DAO ends the loop and propagates.
            Entity e = (Entity)o;
            boolean created = true;
            c.add(Calendar.SECOND, 1);
            e.setDateCreated(c.getTime());

            // A failed entity insert does not skip the link insert; the entity is simply left out
            // of the count.
            if (store.entityDao.create(e) != 1) {
                created = false;
            }
            FeedEntity fe = new FeedEntity();
            fe.setFeed(store.feed);
            fe.setEntity(e);

            if (store.feedEntityDao.create(fe) != 1) {
                created = false;
            }

            if (created) {
                count++;
            }
        }

        return Integer.valueOf(count);
    }
}
