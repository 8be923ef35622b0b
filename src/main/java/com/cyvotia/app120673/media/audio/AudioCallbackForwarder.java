/*
 * Receives player events through the service callback interface and passes them to the
 * controller's current AudioListener, checking for a null listener on every event. Seek-complete
 * and stopped events go no further, because the listener has no matching methods. Buffer updates
 * also raise the controller's maxBuffered mark.
 */
package com.cyvotia.app120673.media.audio;

import com.cyvotia.aidl.AudioPlayerCallbackStub;

final class AudioCallbackForwarder extends AudioPlayerCallbackStub {

    final AudioController controller;

    AudioCallbackForwarder( AudioController controller){
        this.controller = controller;
    }

    @Override
    public final void onStarted()  {
        if( controller.listener != null ){
            controller.listener.onStarted();
        }
    }

    @Override
    public final void onSeekComplete()  {
        if( controller.listener != null ){
            // the listener has no seek event
        }
    }

    @Override
    public final void onResumed()  {
        if( controller.listener != null ){
        	controller.listener.onResumed();
        }
    }

    @Override
    public final void onStopped()  {
        if( controller.listener != null ){
            // the listener has no stop event
        }
    }

    @Override
    public final void onProgress(float f)  {
        if( controller.listener != null ){
            controller.listener.onProgress(f);
        }
    }

    @Override
    public final void onPrepared()  {
        if( controller.listener != null ){
            controller.listener.onPrepared();
        }
    }

    @Override
    public final void onPaused()  {
        if( controller.listener != null ){
            controller.listener.onPaused();
        }
    }


    @Override
    public final void onError(String s) {
        if( controller.listener != null ){
            controller.listener.onError(s);
        }
    }

    @Override
    public final void onCompletion(){
        if( controller.listener != null ){
            controller.listener.onCompletion();
        }
    }

    @Override
    public final void onBufferUpdate(float f){
        // The mark is raised before the listener check, so it is kept even while no listener is
        // attached; e.g. updates of 0.4, 0.7 and 0.5 leave it at 0.7.
        if( f > controller.maxBuffered ){
            controller.maxBuffered = f;
        }
        if( controller.listener != null ){
            controller.listener.onBufferUpdate(f);
        }
    }
}
