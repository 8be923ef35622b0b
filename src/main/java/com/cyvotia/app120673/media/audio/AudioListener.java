/*
 * Playback events a client receives from the audio service, relayed by the controller's callback
 * forwarder.
 */
package com.cyvotia.app120673.media.audio;

public interface AudioListener {

    void onStarted();

    void onProgress(float progress);

    void onError(String errorString);

    void onResumed();

    void onBufferUpdate(float percent);

    void onConnected();

    void onPrepared();

    void onPaused();

    void onCompletion();

}
