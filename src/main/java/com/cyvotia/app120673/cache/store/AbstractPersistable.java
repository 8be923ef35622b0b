/*
 * Common base marking persistable classes as MapStorable, adding no behaviour.
 */
package com.cyvotia.app120673.cache.store;

public abstract class AbstractPersistable implements MapStorable {

}
