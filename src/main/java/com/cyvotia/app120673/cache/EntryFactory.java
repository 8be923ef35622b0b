/*
 * Builds a cache entry for a given key.
 */
package com.cyvotia.app120673.cache;

public interface EntryFactory {

  CacheEntry create(Comparable key);

}
