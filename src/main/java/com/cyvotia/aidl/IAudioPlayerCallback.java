/*
 * Declares the playback events a client can receive: lifecycle steps such as prepared, started,
 * paused, resumed, stopped and completed, plus progress, buffering and error reports. Every method
 * may throw RemoteException, so implementations and callers must handle it.
 */
package com.cyvotia.aidl;

import android.os.RemoteException;

/**
 * Events the audio service sends back to its client.
 */
public interface IAudioPlayerCallback {

    void onStarted() throws RemoteException;

    void onSeekComplete() throws RemoteException;

    void onResumed() throws RemoteException;

    void onStopped() throws RemoteException;

    void onProgress(float progress) throws RemoteException;

    void onPrepared() throws RemoteException;

    void onPaused() throws RemoteException;

    void onError(String message) throws RemoteException;

    void onCompletion() throws RemoteException;

    void onBufferUpdate(float percent) throws RemoteException;
}
