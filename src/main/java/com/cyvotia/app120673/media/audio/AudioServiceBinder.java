/*
 * Server side of the audio remote interface, applying each client command to the fields of the
 * owning AudioService. init stores the URLs and title, and prepare builds a fresh MediaPlayer and
 * starts asynchronous preparation. play and resume start the player, post a notification that
 * leads back to the feed entry or to the main activity, and notify the client. A progress thread
 * polls the player from play or startTracking until release or stopTracking. Several methods
 * answer an IllegalStateException by calling prepare, which replaces the player with a new one for
 * the same URL.
 */
package com.cyvotia.app120673.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioPlayerServiceStub;
import com.cyvotia.aidl.IAudioPlayerCallback;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.activity.FeedLaunchActivity;
import com.cyvotia.app120673.activity.MainActivity;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.StringUtil;

final class AudioServiceBinder extends AudioPlayerServiceStub {

    final AudioService service;

    AudioServiceBinder( AudioService service ){
        this.service = service;
    }

    @Override
    public final void init(String feedUrl, String audioUrl, String title, String entryUrl  ) {
        try {
            LoggerModule.getLogger().info("MediaPlayerService init for "+entryUrl);
            // remember the previous audio URL
            if( !StringUtil.isEmpty(service.audioUrl)){
                service.lastUrl = service.audioUrl;
            }
            service.audioUrl = audioUrl;
            service.feedUrl = feedUrl;
            service.entryUrl = entryUrl;
            service.title = title;
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final String getAudioUrl() {
        // lastUrl takes precedence whenever it is set, so the answer is the most recently played
        // URL rather than the one just given to init.
        if( !StringUtil.isEmpty(service.lastUrl)){
            return service.lastUrl;
        } else {
            return service.audioUrl;
        }
    }

    @Override
    public final void seekTo( int i) {
        try {
            if( service.mediaPlayer != null ){
                service.mediaPlayer.seekTo( i );
            }
        } catch (Exception e) {
            // A seek failure replaces the player, so the current position is not kept and playback
            // needs preparing again.
            prepare();
            service.reportError(e);
        }

    }

    @Override
    public final int getDuration() {
        // Returns 0 when there is no player or its state rejects the query; in the second case a
        // new player is prepared as a side effect.
        if( service.mediaPlayer != null ){
            try{
                return service.mediaPlayer.getDuration();
            } catch(IllegalStateException e){
                // player is in an invalid state, prepare a new one
                prepare();
            }
        }
        return 0;
    }

    @Override
    public final float getBufferedPercent() {
        // Holds the 0–100 value, not the 0–1 fraction sent through onBufferUpdate.
        return service.bufferedPercent;
    }

    @Override
    public final boolean isPlaying() {
        try{
            // Even this status check can replace a player that is in a bad state.
            return service.mediaPlayer != null && service.mediaPlayer.isPlaying();
        } catch( IllegalStateException e ){
            // player is in an invalid state, prepare a new one
            prepare();
            return false;
        }
    }

    @Override
    public final void prepare() {
        try{
            // Releasing first stops the progress thread, cancels the notification and sends
            // onStopped to the client.
            if( service.mediaPlayer != null){
                release();
            }
            // Buffer tracking restarts at zero so that the new player's updates are not hidden by
            // the old maximum.
            service.bufferedPercent = 0f;
            service.mediaPlayer = new MediaPlayer();
            // The service itself receives the prepared, buffering, seek and completion events of
            // every new player.
            service.mediaPlayer.setOnPreparedListener(service);
            service.mediaPlayer.setOnBufferingUpdateListener(service);
            service.mediaPlayer.setOnSeekCompleteListener(service);
            service.mediaPlayer.setOnCompletionListener(service);
            service.mediaPlayer.setDataSource(service, Uri.parse(service.audioUrl));
            // Preparation finishes asynchronously and is announced through AudioService.onPrepared
            // to the client's onPrepared.
            service.mediaPlayer.prepareAsync();
        } catch( Exception e){
            service.reportError(e);
        }
    }

    @Override
    public final void startTracking() {
        startProgressThread();
    }

    @Override
    public final void stopTracking(){
        if( service.progressThread != null){
            service.progressThread.stopThread();
            service.progressThread = null;
        }
    }

    @Override
    public final void play() {
        try{
            if( service.mediaPlayer != null ){
                service.mediaPlayer.start();

                // The earlier notification is cancelled before a new one with the same id is
                // posted.
                service.cancelNotification();
                final CharSequence text = service.getText(R.string.audio_service_started);

                // Set the icon, scrolling text and timestamp
                final Notification notification = new Notification(android.R.drawable.ic_media_play, text,
                        System.currentTimeMillis());

                Intent backIntent;
                // With an entry URL, the notification reopens that entry in FeedLaunchActivity,
                // passing the feed and entry URLs under "url" and "entry_url"; without one, it
                // opens MainActivity.
                if( !StringUtil.isEmpty(service.entryUrl)){
                    backIntent = new Intent(service, FeedLaunchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", service.feedUrl);
                    bundle.putString("entry_url", service.entryUrl);
                    LoggerModule.getLogger().info("Audio Service setting notification for entry ["+bundle.toString()+"]");

                    backIntent.putExtras(bundle);
                } else {
                    backIntent = new Intent(service, MainActivity.class);
                }

                // The PendingIntent to launch our activity if the user selects this notification
                final PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
                        backIntent, 268500992);

                // Set the info for the views that show in the notification panel.
                notification.setLatestEventInfo(service, service.title,
                        service.getText(R.string.audio_service_hint), contentIntent);

                // Send the notification.
                service.notificationManager.notify(service.notificationId, notification);

                if( service.callback != null ){
                    // A client that cannot be told does not undo the playback that started.
                    try{
                        service.callback.onStarted();
                    } catch( RemoteException e){
                        service.reportError(e);
                    }
                }
                // Recording the URL here makes getAudioUrl report this track from now on.
                service.lastUrl = service.audioUrl;
                // A running thread is reused, so repeated play calls do not start extra pollers.
                startProgressThread();
            }
        } catch( Exception e){
            // Any failure while starting, including one in the notification code, is reported and
            // the player is replaced.
            service.reportError(e);
            prepare();
        }
    }

    private void startProgressThread() {
        // A new thread is created only when none is running and a player exists. prepare clears
        // the old thread through release, so the next play or startTracking attaches a thread to
        // the new player.
        if( (service.progressThread == null || !service.progressThread.isRunning())
                && service.mediaPlayer != null ){
            service.progressThread = new AudioProgressThread( this, service.mediaPlayer);
            service.progressThread.start();
        }
    }

    @Override
    public final void pause() {
        try{
            if( service.mediaPlayer != null ){
                service.mediaPlayer.pause();
                // Pausing removes the notification; resume posts it again.
                service.cancelNotification();
                // onPaused is called inside the try, so a failed remote call goes to reportError.
                if( service.callback != null ){
                    service.callback.onPaused();
                }
            }
        } catch( Exception e){
            service.reportError(e);
        }
    }

    @Override
    public final void resume() throws RemoteException {
        if( service.mediaPlayer != null ){
            try{
                service.mediaPlayer.start();
            } catch( IllegalStateException e){
                // player is in an invalid state, report it and prepare a new one
                service.reportError(e);
                prepare();
                return;
            }

            service.cancelNotification();
            final CharSequence text = service.getText(R.string.audio_service_started);

            // Set the icon, scrolling text and timestamp
            final Notification notification = new Notification(android.R.drawable.ic_media_play, text,
                    System.currentTimeMillis());

            Intent backIntent;
            if( !StringUtil.isEmpty(service.entryUrl)){
                backIntent = new Intent(service, FeedLaunchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", service.feedUrl);
                bundle.putString("entry_url", service.entryUrl);
                LoggerModule.getLogger().info("Audio Service setting notification for entry ["+bundle.toString()+"]");

                backIntent.putExtras(bundle);
            } else {
                backIntent = new Intent(service, MainActivity.class);
            }

            // The PendingIntent to launch our activity if the user selects this notification
            final PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
                    backIntent, 268500992);

            // Set the info for the views that show in the notification panel.
            notification.setLatestEventInfo(service, service.title,
                    service.getText(R.string.audio_service_hint), contentIntent);

            // Send the notification.
            service.notificationManager.notify(service.notificationId, notification);

            if( service.callback != null ){
                service.callback.onResumed();
            }
        }
    }

    @Override
    public final void release() {
        try{
            if( service.mediaPlayer != null){
                service.mediaPlayer.release();
                service.cancelNotification();
                if( service.progressThread != null){
                    service.progressThread.stopThread();
                    service.progressThread = null;
                }
                if( service.callback != null ){
                    service.callback.onStopped();
                }
            }
            // Reset even when there is no player, so getBufferedPercent reports 0 after release.
            service.bufferedPercent = 0f;
        }  catch(Exception e){
            service.reportError(e);
        }
    }

    @Override
    public final void registerCallback(IAudioPlayerCallback callback ) {
        // Only one client callback is held, so registering a new one replaces the previous one.
        service.callback = callback;
    }

    @Override
    public final void unregisterCallback() {
        // Clears whichever callback is currently held, whichever client registered it.
        service.callback = null;
    }

}
