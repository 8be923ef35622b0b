/*
 * Declares a final, empty class that holds no state or behavior.
 */
package com.cyvotia.app120673.ads.adupon;

public final class AdupOnHelper {

}
