package com.cyvotia.app120673.error;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.log.Logger;
import com.cyvotia.app120673.logging.LoggerModule;

public final class ErrorReporter {
    /**
     * Passes the error to the analytics module when it is registered, then logs it; printStackTrace
     * is used only when no logger exists.
     */
    public static final void reportError(Throwable e){
    	
    	// if available, store
    	if (ModuleRegistry.getInstance().getAnalytics() != null) {
    		ModuleRegistry.getInstance().getAnalytics().reportError(e);
    	}
    	
    	// if possible, log
    	Logger l = LoggerModule.getLogger();
    	if (l != null) {
	    	l.error(e.getMessage(), e);
    	}
    	else { // as a last resort...
    		e.printStackTrace();
    	}
    }
    
    /**
     * Unlike reportError, this assumes LoggerModule.getLogger() returns a non-null logger.
     */
    public static final void logError(String msg, Throwable e) {
    	final Logger l = LoggerModule.getLogger();
    	l.warn(msg, e); 	
    }
    
    /**
     * Logs at warn level with the message text only, so the stack trace is not recorded.
     */
    public static final void logDebug(String msg, Throwable e) {
    	final Logger l = LoggerModule.getLogger();
    	l.warn(msg + ":" + e.getMessage()); 

    }
}
