/*
 * Completes the binding requested by AudioController.start. On connect it stores the remote
 * interface, registers the controller's forwarder as the callback, sends the stored track details
 * through initService and tells the listener. On disconnect the interface is dropped, so the
 * controller's null checks skip remote calls.
 */
package com.cyvotia.app120673.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.aidl.AudioPlayerServiceStub;
import com.cyvotia.app120673.error.ErrorReporter;

final class AudioServiceConnection implements ServiceConnection {

    final AudioController controller;

    AudioServiceConnection(AudioController controller){
        this.controller = controller;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
        try {
            controller.service = AudioPlayerServiceStub.asInterface(service);
            // The callback is registered before initService, so errors reported during init can
            // reach this client.
            controller.service.registerCallback(controller.callback);
            controller.initService();
            if (controller.listener != null) {
                controller.listener.onConnected();
            }
        } catch(Exception e){
            ErrorReporter.reportError(e);
        }
    }

    public final void onServiceDisconnected(ComponentName className) {
        controller.service = null;
    }
};
