/*
 * Checked exception for the application, built with or without a cause.
 */
package com.cyvotia.app120673.error;

public class AppException extends Exception {
    
    public AppException(){
        super();
    }

    public AppException(final Throwable cause) {
        super(cause);
    }
}
