/*
 * Declares a success callback and a failure callback carrying an integer reason.
 */
package com.cyvotia.app120673;

/**
 * Call back methods
 * 
 */
public interface Callback {

    public void onSuccess();

    public void onFailure(int reason);

}
