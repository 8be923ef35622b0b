/*
 * Declares the commands a client sends to the audio service: init supplies the feed, audio and
 * entry urls with a title, and the remaining methods drive playback, tracking and release, or read
 * back the url, duration, buffered share and playing state. A single callback is attached through
 * registerCallback, and unregisterCallback names no callback to remove.
 */
package com.cyvotia.aidl;

import android.os.RemoteException;

/**
 * Commands a client sends to the audio service. The service is bound in the app's own process,
 * so the binder handed to the client is the service's own object.
 */
public interface IAudioPlayerService {

    void init(String feedUrl, String audioUrl, String title, String entryUrl) throws RemoteException;

    String getAudioUrl() throws RemoteException;

    void seekTo(int ms) throws RemoteException;

    int getDuration() throws RemoteException;

    float getBufferedPercent() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void prepare() throws RemoteException;

    void startTracking() throws RemoteException;

    void stopTracking() throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void release() throws RemoteException;

    /**
     * The callback receives the IAudioPlayerCallback events; unregisterCallback takes no argument,
     * so it cannot tell one registered callback from another.
     */
    void registerCallback(IAudioPlayerCallback callback) throws RemoteException;

    void unregisterCallback() throws RemoteException;
}
