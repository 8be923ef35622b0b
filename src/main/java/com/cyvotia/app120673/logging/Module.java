/*
 * Lifecycle contract for app modules: start and stop bracket their use, and the session, pause and
 * resume calls pass on app events.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface Module {

    void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
    void stop(Context context) throws IOException;

    boolean isEnabled();

    void onSessionStart(Context context) throws IOException;
    void onSessionEnd(Context context);
    void onPause(Context context);
    void onResume(Context context);
}
