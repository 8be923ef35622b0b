/*
 * Lets a client turn the IBinder it received into the service interface; the cast works only when
 * that binder object itself implements IAudioPlayerService.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * Base of the service-side binder. Binding is in-process only: the IBinder a client receives is
 * the object the service returned from onBind.
 */
public abstract class AudioPlayerServiceStub extends Binder implements IAudioPlayerService {

    /**
     * A binder of any other class throws ClassCastException here, and a null binder comes back as
     * null.
     */
    public static IAudioPlayerService asInterface(IBinder binder) {
        return (IAudioPlayerService) binder;
    }
}
