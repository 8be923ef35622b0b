/*
 * Converts an object to and from a map of its attributes.
 */
package com.cyvotia.app120673.cache.store;

import java.util.Map;

public interface MapStorable {
    void loadFromMap(Map map);

    Map toMap();
}
