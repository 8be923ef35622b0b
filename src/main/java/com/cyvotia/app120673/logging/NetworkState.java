/*
 * Network states that NetworkModule reports: connected or airplane mode.
 */
package com.cyvotia.app120673.logging;

public enum NetworkState {

    CONNECTED,
    AIRPLANE_MODE,
    ;

}
