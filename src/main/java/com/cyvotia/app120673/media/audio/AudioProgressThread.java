/*
 * Sends polled progress of the service's MediaPlayer to the callback the service currently holds;
 * a failed remote call goes through the service's error reporting.
 */
package com.cyvotia.app120673.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app120673.media.PlayerProgressThread;

final class AudioProgressThread extends PlayerProgressThread {
    
    final AudioServiceBinder binder;

    AudioProgressThread( AudioServiceBinder binder, MediaPlayer player){
        super(player);
        this.binder = binder;
    }

    @Override
    public final void onProgress(float progress) {
        if( binder.service.callback != null ){
            try{
                binder.service.callback.onProgress(progress);
            } catch(Exception e){
                binder.service.reportError( e );
            }
        }
    }

}
