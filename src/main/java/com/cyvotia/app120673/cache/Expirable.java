package com.cyvotia.app120673.cache;

/**
 * An object that can tell whether it has expired.
 */
public interface Expirable {

  /**
   * This method should return true if the value should be considered invalid (aka "dirty").
   * 
   * @return Should return true if the item is expired ("dirty"); otherwise false.
   */
  public boolean isExpired();
}
