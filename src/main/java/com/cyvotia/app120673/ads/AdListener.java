/*
 * Receives the result of an ad load: success, or an error code with a description.
 */
package com.cyvotia.app120673.ads;

public interface AdListener {

    void onAdLoaded();

    void onAdFailed(int error, String description);
}
