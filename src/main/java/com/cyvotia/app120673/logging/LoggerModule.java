/*
 * Owns the app's AndroidLogger and exposes it statically through the module registry.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.log.AndroidLogger;
import com.cyvotia.app120673.log.Logger;

public final class LoggerModule extends BaseModule {
    
    private AndroidLogger logManager = new AndroidLogger();

    public LoggerModule() {
    }

    @Override
    protected final boolean load(Context context) {
        // reset is called on every successful start of this module.
        if (logManager != null) {
            logManager.reset();
        }
        return true;
    }

    /**
     * Looks the module up under LOGGER_KEY on every call.
     */
    public static final Logger getLogger() {
        LoggerModule module = (LoggerModule) 
            ModuleRegistry.getInstance().getModule(ModuleRegistry.LOGGER_KEY);
        return module.logManager;
    }

}
