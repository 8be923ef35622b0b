package com.cyvotia.aidl;

/**
 * Base of the client-side callback handed to the service (in-process, so no binder is needed).
 */
public abstract class AudioPlayerCallbackStub implements IAudioPlayerCallback {
}
