/*
 * Client-side handle for the audio service. start launches and binds the service, and once
 * AudioServiceConnection reports in, later calls go through the remote interface held in service.
 * Several getters check service for null, catch failures, report them and return a neutral value
 * such as 0, false or the locally remembered URL. prepare, play, pause, seekTo and release expect
 * the connection to exist already; any exception there is caught and reported. stopServiceIfIdle
 * releases and stops the service only when nothing is playing, and unbinds in either case.
 */
package com.cyvotia.app120673.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioPlayerCallbackStub;
import com.cyvotia.aidl.IAudioPlayerService;
import com.cyvotia.app120673.error.ErrorReporter;

public final class AudioController {


    private Intent serviceIntent = null;
    /**
     * Filled in by AudioServiceConnection when binding completes and cleared on disconnect; while
     * it is null, the guarded methods make no remote calls.
     */
    IAudioPlayerService service = null;
    private Context context;
    private boolean bound = false;
    /**
     * Package-visible so that AudioCallbackForwarder can hand service events to it.
     */
    AudioListener listener = null;
    private String audioUrl;   // the remote audio file URL
    private String currentUrl;
    private String feedUrl;
    private String entryUrl;
    private String title;
    /**
     * Highest buffered fraction seen so far, raised by AudioCallbackForwarder.onBufferUpdate.
     */
    float maxBuffered = 0f;
    /**
     * Set after a successful bind request. release calls the service only while this is true and
     * then clears it, so a second release does nothing.
     */
    private boolean started = false;

    /**
     * Prefers the service's answer, which can still be the previously played URL after a new init.
     * Falls back to the URL given to start when not connected or when the remote call fails.
     */
    public final String getPlayingUrl(){
        if( service != null){
            try{
                return service.getAudioUrl();
            } catch( RemoteException e){
                ErrorReporter.reportError(e);
            }
        }
        return currentUrl;
    }

    public final void start(Context context, String feedUrl, String title, String entryurl, String audioUrl, AudioListener listener) {
        this.context = context;
        this.listener = listener;
        this.audioUrl = audioUrl;
        this.feedUrl = feedUrl;
        this.title = title;
        this.currentUrl = audioUrl;
        this.entryUrl = entryurl;
        // Starting the service before binding keeps it alive after this client unbinds, until
        // stopService is called.
        serviceIntent = new Intent(context, AudioService.class);
        context.startService( serviceIntent );
        this.context = context;
        // Binding is asynchronous: true only means the request was accepted, and the service field
        // is set later in onServiceConnected.
        if( !bindService()){
            if( listener != null ){
                listener.onError("Failed to bind to audio service");
            }
        } else {
            started = true;
        }
    }

    public final float getBufferedPercent() {
        try{
            if( service != null) {
                return service.getBufferedPercent();
            }
        } catch( Exception e){
            ErrorReporter.reportError(e);
        }
        return 0f;
    }

    public final int getDuration(){
        try{
            if( service != null ){
                return service.getDuration();
            }
        } catch(Exception e){
            ErrorReporter.reportError( e );
        }
        return 0;
    }

    public final boolean isPlaying(){
        try{
            return service != null && service.isPlaying();
        } catch(Exception e){
            ErrorReporter.reportError( e );
        }
        return false;
    }

    public final void startTracking(){
        try{
            if( service != null ){
                service.startTracking();
            }
        } catch( Exception e){
            ErrorReporter.reportError( e );
        }
    }


    public final void stopTracking(){
        try{
            if( service != null ){
                service.stopTracking();
            }
        } catch( Exception e){
            ErrorReporter.reportError( e );
        }
    }

    public final void prepare(){
    	try{
    		service.prepare();
    	}catch(Exception e){
            ErrorReporter.reportError( e );
            if( listener != null ){
                listener.onError(e.getMessage());
            }
    	}
    }

    public final void play() {
        try{
            service.play();
        } catch( Exception e){
            ErrorReporter.reportError(e);
        }
    }

    public final void release(){
        if( started ){
            try{
        		service.release();
        	} catch( Exception e){
                ErrorReporter.reportError(e);
        	}
            started = false;
        }
    }

    /**
     * While audio is playing, the service keeps running and only this client detaches, so playback
     * continues in the background.
     */
    public final void stopServiceIfIdle(){
        if( !isPlaying() ){
            release();
            context.stopService(serviceIntent);
        }
        unbindService();
    }

    public final void pause() {
        try{
            service.pause();
        } catch( Exception e){
            ErrorReporter.reportError( e );
        }
    }

    public final void seekTo( int i ){
        try{
            service.seekTo(i);
        } catch( Exception e){
            ErrorReporter.reportError( e );
        }
    }

    /**
     * Registered with the service on connect, so that service events reach the listener.
     */
    final AudioPlayerCallbackStub callback = new AudioCallbackForwarder(this);

    /**
     * Called from onServiceConnected to send the service the feed, audio and entry URLs and the
     * title given to start.
     */
    final void initService(){
        try{
            service.init(feedUrl, audioUrl, title, entryUrl);
        } catch(Exception e){
            ErrorReporter.reportError( e );
        }
    }
    private ServiceConnection connection = new AudioServiceConnection(this);

    public final boolean bindService() {
        this.bound = context.bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE);
        return this.bound;
    }

    public final void unbindService() {
        // The callback is unregistered before unbinding, so the service stops calling into this
        // controller.
        if (this.bound) {
        	if (this.service != null) { 
                try{
                    this.service.unregisterCallback();
                } catch(Exception e){
                    ErrorReporter.reportError(e);
                }
        	}
        	this.context.unbindService(this.connection);
            this.bound = false;
        }
    }
}
