package com.cyvotia.app120673.cache;

import android.content.Context;

/**
 * A cached resource: the cache asks whether it is available and still valid, reloads it through
 * refresh, and keeps it for about getTimeout milliseconds under the Comparable key from getKey.
 */
public interface CacheEntry {

  /**
   * Check whether the resource is available.
   * 
   * @return Return true if the object is currently available for general use.
   */
  public boolean isAvailable(Context context);

  /**
   * This method should return true if the value is still loaded. A loaded value is one that does not require reloading
   * for any reason (such as if the resource is complete).
   * 
   * @return Should return true if the item is loaded; otherwise false.
   */
  public boolean isValid(Context context);

  /**
   * Get the key for the object.
   * 
   * @return Returns the key for the object.
   */
  public Comparable getKey();

  /**
   * Reloads the object.
   * 
   * @param callerWaiting Indicates that the value is needed immediately and the caller is waiting.
   * @return Should return false if the object could not be refreshed.
   */
  public boolean refresh(Context context, boolean callerWaiting);

  /**
   * Returns the approximate length of time in milliseconds to cache this object.
   */
  public long getTimeout(Context context);

}
