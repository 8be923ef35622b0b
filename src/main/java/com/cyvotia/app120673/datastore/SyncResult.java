/*
 * Counters that CollectionSyncer fills in: rows inserted, updated, deleted, and items processed.
 */
package com.cyvotia.app120673.datastore;

public final class SyncResult {
    public int inserted;
    public int updated;
    public int deleted;
    public int processed;
}
