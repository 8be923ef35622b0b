/*
 * Captures the Context's Resources and their DisplayMetrics when load runs and hands both out
 * through plain getters; load always reports success.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Holds the application's Resources and DisplayMetrics for code that has no Context at hand.
 * Both stay null until the module is started.
 */
public final class Tracker extends BaseModule {

    private Resources resources;
    private DisplayMetrics displayMetrics;

    public Tracker() {
    }

    @Override
    protected final boolean load(Context context) {
        resources = context.getResources();
        // Read from the Resources just stored, so the two fields always come from the same
        // Context.
        displayMetrics = resources.getDisplayMetrics();
        return true;
    }

    public final Resources getResources() {
        return resources;
    }

    public final DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

}
