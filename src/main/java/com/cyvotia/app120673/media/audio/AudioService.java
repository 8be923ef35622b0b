/*
 * Android service that owns the MediaPlayer, its progress thread and the playback notification;
 * AudioServiceBinder carries out client commands by working on these package-visible fields.
 * Player events arrive through the listener interfaces implemented here and go to the single
 * registered callback when one is set. Remote failures are reported rather than thrown. onDestroy
 * stops the progress thread, releases the player and cancels the notification.
 */
package com.cyvotia.app120673.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.aidl.IAudioPlayerCallback;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.media.PlayerProgressThread;

public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    private final AudioServiceBinder binder = new AudioServiceBinder(this);

    public int onStartCommand(Intent intent, int flags, int startId) {

        LoggerModule.getLogger().info("MediaPlayerService onStartCommand");
        // START_STICKY asks Android to recreate the service if its process is killed while it is
        // started.
        return START_STICKY;
    }

    public void onCreate() {
        // Fetched here so that play, resume, pause, release and onDestroy can post or cancel the
        // notification.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    public void onDestroy() {
        // Cancel the persistent notification.
         LoggerModule.getLogger().info("MediaPlayerService onDestroy");
        if( progressThread != null){
            progressThread.stopThread();
            progressThread = null;
        }
        if( mediaPlayer != null){
            try{
                mediaPlayer.release();
            } catch( Exception e){
                reportError(e);
            }
        }
        cancelNotification();
    }

    public IBinder onBind(final Intent intent) {
        return binder;
    }

    PlayerProgressThread progressThread;
    IAudioPlayerCallback callback;
    MediaPlayer mediaPlayer;
    String audioUrl;
    String lastUrl;
    String feedUrl;
    String entryUrl;
    String title;
    NotificationManager notificationManager;
    /**
     * One id is used for every post, so each new notification replaces the previous one and a
     * single cancel removes it.
     */
    int notificationId = R.string.audio_service_started;
    float bufferedPercent = 0f;

    public void onPrepared(MediaPlayer mediaPlayer) {
        if( callback != null ){
            try{
                callback.onPrepared();
            } catch( RemoteException e){
                reportError( e );
            }
        }
    }

    /**
     * Percent arrives as 0–100 and is stored unscaled, while the callback gets a 0–1 fraction;
     * e.g. 45 is stored as 45.0 and sent as 0.45. Values at or below the stored maximum are
     * ignored until prepare or release resets it.
     */
    public void onBufferingUpdate( MediaPlayer mp, int percent){
        // track the highest percent buffered so far
        if( callback != null && bufferedPercent < percent ){
            try{
                float p = (float)percent;
                bufferedPercent = p;
                callback.onBufferUpdate(p / 100f);
            } catch( RemoteException e){
                reportError(e);
            }
        } else if( bufferedPercent < percent ){
            bufferedPercent = (float)percent;
        }
    }

    public void onSeekComplete( MediaPlayer mp){
        if( callback != null ){
            try{
                callback.onSeekComplete();
            } catch( RemoteException e){
                reportError( e );
            }
        }
    }

    public void onCompletion(MediaPlayer mp){
        if( callback != null ){
            try{
                callback.onCompletion();
            } catch(RemoteException e){
                reportError(e);
            }
        }
    }

    /**
     * Sends the exception to the error reporter and, if a client is registered, its message to
     * onError; if that remote call fails, the failure is only reported.
     */
    final void reportError(Exception e) {
        ErrorReporter.reportError(e);
        if (callback != null) {
            try {
                callback.onError(e.getMessage());
            } catch (RemoteException e1) {
                ErrorReporter.reportError(e1);
            }
        }
    }

    final void cancelNotification() {
        notificationManager.cancel(notificationId);
    }
}
