package com.cyvotia.app120673.cache.marker;

/**
 * Interface that can be used to mark a type of class.  Adds no methods.
 */
public interface Marker {
}
