/*
 * Supplies the key CollectionSyncer uses to sort items into new or updated.
 */
package com.cyvotia.app120673.datastore;

public interface Identifiable {
    public Object getIdentifier();
}
