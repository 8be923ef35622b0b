/*
 * Keeps three structures in step under the object's lock: items maps keys to CacheItems, timedKeys
 * maps keys to their TimedKey, and ages orders those TimedKeys oldest first. removeItem takes a
 * key out of all three at once. The reaper is scheduled only after init, stays stopped while
 * paused, and is restarted by setReapCycle and resume. load and reap collect the entries that
 * leave the cache inside their lock block and release them after it.
 */
package com.cyvotia.app120673.cache;

import android.content.Context;

import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.FeedEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Keyed cache of CacheEntry objects. Each entry is kept as a CacheItem with the default time to
 * live; a reaper running every reap cycle drops expired entries and, while the entries' total
 * size (CacheEntry.getSizeInBytes, the file length in bytes) exceeds the capacity budget, purges the
 * oldest ones with their files. Above the maximum entry count the oldest entry is dropped.
 */
public abstract class CacheBase {

  protected Context context;

  /** Key to CacheItem. */
  private final Map items;

  /** Key to the TimedKey that orders it in ages. */
  private final Map timedKeys;

  /** Entries by age, oldest first. */
  private final TreeSet ages = new TreeSet();

  /** Zero or less: no limit on the entry count. */
  private final int maxEntries;

  /** Zero or less: entries never expire. */
  private long defaultTtl = -1;

  /** Zero or less: no size budget. */
  private long maxCapacityBytes = -1;

  /** Zero or less: no reaper. */
  private long reapCycle = -1;

  private EntryFactory factory;

  private Timer reaper;

  private boolean initialized = false;

  private boolean paused = false;

  /**
   * A non-positive initialCapacity falls back to 16 for both maps; maxEntries cannot change after
   * construction.
   */
  protected CacheBase(Context context, int initialCapacity, int maxEntries) {
    this.context = context;
    this.items = new HashMap(initialCapacity > 0 ? initialCapacity : 16);
    this.timedKeys = new HashMap(initialCapacity > 0 ? initialCapacity : 16);
    this.maxEntries = maxEntries;
  }

  /**
   * Stores the context and starts the reaper when a reap cycle is set.
   */
  public void init(Context context) {
    synchronized (this) {
      this.context = context;
      this.initialized = true;
    }
    // This call must come after initialized is set, because startReaper schedules nothing before
    // init; a reap cycle set earlier takes effect here.
    startReaper();
  }

  /**
   * Loads the entry for the key, or reports its status to the listener.
   */
  public abstract void load(Comparable key, FeedEventListener listener);

  /**
   * Adds the entry under the key if it is available. Returns false when it is not.
   */
  public boolean load(Comparable key, CacheEntry entry) {
    // This check runs before the lock is taken. An unavailable entry returns false and leaves any
    // entry already stored under the key untouched.
    if (!entry.isAvailable(context)) {
      return false;
    }
    List dropped = new ArrayList();
    synchronized (this) {
      // Removing first also drops the key's older TimedKey. Without this, ages would keep a stale
      // stamp whose eviction would remove the new item.
      removeItem(key);
      items.put(key, new CacheItem(this, entry, key, defaultTtl));
      // The load time stamps the key's place in ages, so reloading a key gives it a fresh stamp.
      TimedKey timedKey = new TimedKey(this, key, System.currentTimeMillis());
      timedKeys.put(key, timedKey);
      ages.add(timedKey);
      // For example, with maxEntries 2 and keys a then b loaded, loading c makes the size 3, so a,
      // the first in ages, is removed and its entry is released after the lock. The isEmpty guard
      // keeps first() from throwing on an empty set.
      while (maxEntries > 0 && items.size() > maxEntries && !ages.isEmpty()) {
        TimedKey oldest = (TimedKey) ages.first();
        CacheItem item = removeItem(oldest.key);
        if (item != null) {
          dropped.add(item.getValue());
        }
      }
    }
    // Evicted entries are released with purge false, so they are saved and unloaded rather than
    // deleted.
    for (int i = 0; i < dropped.size(); i++) {
      release((CacheEntry) dropped.get(i), false);
    }
    return true;
  }

  /**
   * put ignores load's result, so an unavailable entry is simply not stored and no error is
   * raised.
   */
  public void put(Comparable key, CacheEntry entry) {
    load(key, entry);
  }

  /**
   * Returns the entry for the key, or null on a miss.
   */
  public synchronized CacheEntry get(Comparable key) {
    // A lookup does not refresh the key's stamp, so eviction follows load order, not use.
    CacheItem item = (CacheItem) items.get(key);
    return item != null ? item.getValue() : null;
  }

  /**
   * Creates the entry through the factory when the key is unknown, then loads it.
   */
  public void request(Comparable key, FeedEventListener listener) {
    // Holding the lock makes the miss check and the factory load one step, so two callers cannot
    // both create the entry. The nested load re-enters the same monitor, which Java allows.
    synchronized (this) {
      if (get(key) == null && factory != null) {
        load(key, factory.create(key));
      }
    }
    // The listener overload runs for every request, hit or miss, after the lock is released.
    load(key, listener);
  }

  public synchronized void setCacheFactory(EntryFactory factory) {
    this.factory = factory;
  }

  /**
   * All three structures are emptied directly; the entries are neither saved nor passed to
   * onRemove.
   */
  public synchronized void clear() {
    items.clear();
    timedKeys.clear();
    ages.clear();
  }

  /**
   * A copy of the keys, oldest first.
   */
  public synchronized Set keySet() {
    // LinkedHashSet keeps the oldest-first order of ages in the copy the caller receives.
    Set keys = new LinkedHashSet();
    Iterator it = ages.iterator();
    while (it.hasNext()) {
      keys.add(((TimedKey) it.next()).key);
    }
    return keys;
  }

  public synchronized void setDefaultTtl(long defaultTtl) {
    this.defaultTtl = defaultTtl;
  }

  public synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
    this.maxCapacityBytes = maxCapacityBytes;
  }

  /**
   * A new cycle replaces any running reaper at once; a value of zero or less leaves it stopped.
   */
  public void setReapCycle(long reapCycle) {
    synchronized (this) {
      this.reapCycle = reapCycle;
    }
    startReaper();
  }

  /**
   * Stops the reaper until resume.
   */
  public void pause() {
    synchronized (this) {
      paused = true;
    }
    stopReaper();
  }

  /**
   * This restarts the reaper only if init has run and the reap cycle is positive.
   */
  public void resume() {
    synchronized (this) {
      paused = false;
    }
    startReaper();
  }

  private synchronized void startReaper() {
    // Cancelling first ensures the cache never runs more than one reaper timer.
    stopReaper();
    if (initialized && !paused && reapCycle > 0) {
      // The timer thread is a daemon, so it does not keep the process alive. The first reap waits
      // one full cycle.
      reaper = new Timer("CacheReaper", true);
      reaper.schedule(new TimerTask() {
        public void run() {
          reap();
        }
      }, reapCycle, reapCycle);
    }
  }

  private synchronized void stopReaper() {
    if (reaper != null) {
      // Timer.cancel lets a reap already running finish but prevents any further ones.
      reaper.cancel();
      reaper = null;
    }
  }

  /**
   * Drops the expired entries, then purges the oldest entries while the total size is over the
   * capacity budget.
   */
  final void reap() {
    List expired = new ArrayList();
    List purged = new ArrayList();
    synchronized (this) {
      long now = System.currentTimeMillis();
      // The loop walks a copy of ages, because removeItem changes ages while it runs and the live
      // iterator would throw ConcurrentModificationException.
      Iterator it = new ArrayList(ages).iterator();
      while (it.hasNext()) {
        TimedKey timedKey = (TimedKey) it.next();
        CacheItem item = (CacheItem) items.get(timedKey.key);
        // Permanent items never expire, and an expiry time equal to now counts as expired.
        if (item != null && !item.isPermanent() && item.getExpiryTime() <= now) {
          removeItem(timedKey.key);
          expired.add(item.getValue());
        }
      }
      if (maxCapacityBytes > 0) {
        // The total is summed after expiry, so expired entries do not count against the budget.
        // For example, a budget of 100 with sizes 60, 30 and 40 (oldest first) gives 130; purging
        // the 60 leaves 70 and the loop stops.
        long total = 0;
        Iterator values = items.values().iterator();
        while (values.hasNext()) {
          total += ((CacheItem) values.next()).getValue().getSizeInBytes(context);
        }
        // The isEmpty guard ends the loop even if the total never falls below the budget.
        while (total > maxCapacityBytes && !ages.isEmpty()) {
          TimedKey oldest = (TimedKey) ages.first();
          CacheItem item = removeItem(oldest.key);
          if (item != null) {
            total -= item.getValue().getSizeInBytes(context);
            purged.add(item.getValue());
          }
        }
      }
    }
    for (int i = 0; i < expired.size(); i++) {
      release((CacheEntry) expired.get(i), false);
    }
    for (int i = 0; i < purged.size(); i++) {
      release((CacheEntry) purged.get(i), true);
    }
  }

  /**
   * Callers must hold the lock. Returns null when the key was absent.
   */
  private CacheItem removeItem(Comparable key) {
    TimedKey timedKey = (TimedKey) timedKeys.remove(key);
    if (timedKey != null) {
      ages.remove(timedKey);
    }
    return (CacheItem) items.remove(key);
  }

  /**
   * A dropped entry is saved first and then unloaded; a purged entry is unloaded and its files
   * deleted.
   */
  private void release(CacheEntry entry, boolean purge) {
    // A failure on one entry is reported and swallowed, so the caller's loop still releases the
    // remaining entries.
    try {
      if (!purge) {
        entry.save(context);
      }
      entry.onRemove(context, purge);
    } catch (Exception e) {
      ErrorReporter.reportError(e);
    }
  }
}
