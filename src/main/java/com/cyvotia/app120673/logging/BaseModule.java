/*
 * Base for the app's modules, giving each a one-time start and stop lifecycle and empty event
 * hooks. start calls load only while the module is not started and records load's boolean result,
 * so a load that returns false runs again on the next start. stop calls unload once per start.
 * Subclasses supply load and override unload or the hooks as needed.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class BaseModule implements Module {

    boolean started = false;

    @Override
    public final void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
        if (!started) {
            started = load(context);
        }
    }

    @Override
    public final void stop(Context context) throws IOException {
        if (started) {
            // Cleared before unload, so a throwing unload still leaves the module stopped and able
            // to start again.
            started = false;
            unload(context);
        }
    }

    /**
     * Events Dispatch methods, override for custom behavior
     * @param context
     * @throws IOException
     */
    @Override
    public void onSessionStart(final Context context) throws IOException {
    }


    @Override
    public void onSessionEnd(final Context context) {
    }


    @Override
    public void onPause(final Context context) {
    }


    @Override
    public void onResume(final Context context) {
    }

    protected void unload(final Context context) throws IOException { }
    
    protected abstract boolean load(final Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

    @Override
    public boolean isEnabled() {
        return true;
    }

}
