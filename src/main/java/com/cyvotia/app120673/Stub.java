/*
 * Empty final class with no fields, constructors or methods.
 */
package com.cyvotia.app120673;

public final class Stub {
}
