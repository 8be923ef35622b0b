/*
 * Final checked subtype of AppException, built empty or wrapping a cause.
 */
package com.cyvotia.app120673.error;

public final class AppFatalException extends AppException {

    public AppFatalException(){
        super();
    }

    public AppFatalException(final Throwable t) {
        super(t);
    }
}
