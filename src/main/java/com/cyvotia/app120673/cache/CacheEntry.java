package com.cyvotia.app120673.cache;

import android.content.Context;

/**
 * A cached resource: the cache asks whether it is available, saves it, calls onRemove when it
 * drops it, and weighs it by getSizeInBytes under the Comparable key from getKey.
 */
public interface CacheEntry {

  /**
   * Check whether the resource is available.
   * 
   * @return Return true if the object is currently available for general use.
   */
  public boolean isAvailable(Context context);

  /**
   * Saves the object before the cache drops it.
   * 
   * @return Should return true if the object was saved; otherwise false.
   */
  public boolean save(Context context);

  /**
   * Get the key for the object.
   * 
   * @return Returns the key for the object.
   */
  public Comparable getKey();

  /**
   * Unloads the object as the cache removes it.
   * 
   * @param purge Indicates that the object's stored files are deleted as well.
   * @return Should return false if the object could not be removed.
   */
  public boolean onRemove(Context context, boolean purge);

  /**
   * Returns the size of this object in bytes, which counts against the cache's capacity.
   */
  public long getSizeInBytes(Context context);

}
