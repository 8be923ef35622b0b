/*
 * Holds one cached entry with its key, owning cache, lifetime in milliseconds and permanent flag.
 * The constructor turns the duration into an absolute expiry time, and the hash code and text come
 * from the wrapped entry.
 */
package com.cyvotia.app120673.cache;

final class CacheItem {

  final CacheBase owner;

  private boolean permanent;

  private CacheEntry value;

  private Comparable key;

  long expiryTime;

  long duration;

  /**
   * Create a cache item with an expiration. A duration of zero or less makes the item permanent.
   */
  public CacheItem(CacheBase cacheBase, CacheEntry value, Comparable key, long duration) {
    this.owner = cacheBase;
    this.permanent = false;
    this.value = value;
    this.key = key;

    this.duration = duration;
    // A positive duration sets an absolute deadline; for example, duration 5000 at time 1000 gives
    // expiry time 6000.
    if (duration > 0) {
      long currentTime = System.currentTimeMillis();
      // Test against long overflow
      if (duration < Long.MAX_VALUE - currentTime) {
        this.expiryTime = currentTime + duration;
      } else {
        // When the sum would pass Long.MAX_VALUE, the duration itself is stored rather than a
        // wrapped negative sum.
        this.expiryTime = duration;
      }
    } else {
      // A zero or negative duration leaves expiryTime at 0.
      permanent = true;
    }
  }

  public final long getExpiryTime() {
    return expiryTime;
  }

  public final long getDuration() {
    return duration;
  }

  public final boolean equals(Object obj) {
    return value.equals(obj);
  }

  public final CacheEntry getValue() {
    return value;
  }

  public final Comparable getKey() {
    return key;
  }

  public final int hashCode() {
    return value.hashCode();
  }

  public final String toString() {
    return value.toString();
  }

  public final boolean isPermanent() {
    return permanent;
  }

  public final void setPermanent(boolean permanent) {
    this.permanent = permanent;
  }
}
