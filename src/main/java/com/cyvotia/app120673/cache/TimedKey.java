/*
 * Cache key that sorts by a timestamp and, at equal timestamps, by the wrapped key. Equality and
 * hashing ignore the time and use only the owning cache and the key. Sorting these keys puts the
 * earliest time first.
 */
package com.cyvotia.app120673.cache;

final class TimedKey implements Comparable {

  final CacheBase owner;

  private long time;

  Comparable key;

  /**
   * @param cacheBase owner for equals which included both key and owner
   */
  TimedKey(CacheBase cacheBase, Comparable key, long now) {
    this.owner = cacheBase;
    this.time = now;
    this.key = key;
  }

  /**
   * A key with time 100 sorts before one with time 200. At equal times the wrapped keys are
   * compared as that-to-this, so they order descending. Any argument that is not a TimedKey throws
   * ClassCastException at the cast.
   */
  public int compareTo(Object that) {
    TimedKey thisKey = this;
    TimedKey thatKey = (TimedKey) that;
    int comp;

    if (thatKey.time > thisKey.time) {
      // Object that occurs first
      comp = -1;
    } else {
      if (thatKey.time < thisKey.time) {
        // Object this occurs first
        comp = 1;
      } else {
        // Same time: sort by key
        comp = thatKey.key.compareTo(thisKey.key);
      }
    }

    return comp;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Time is left out of the hash so that it agrees with equals.
    result = prime * result + owner.hashCode();
    result = prime * result + ((key == null) ? 0 : key.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    TimedKey other = (TimedKey) obj;
    if (!this.owner.equals(other.owner)) {
      return false;
    }
    if (this.key == null) {
      if (other.key != null) {
        return false;
      }
    } else if (!key.equals(other.key)) {
      return false;
    }
    return true;
  }

  public String toString() {
    return key.toString();
  }

}
