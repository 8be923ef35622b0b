/*
 * A mutable pair of integer coordinates with public fields.
 */
package com.cyvotia.app120673.text;

public final class Point {

	public int x;

	public int y;
}
