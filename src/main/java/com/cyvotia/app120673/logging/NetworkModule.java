/*
 * Holds the current network state, which load sets to AIRPLANE_MODE or CONNECTED from the
 * airplane-mode setting and the setter can change later.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import com.cyvotia.app120673.text.NetworkUtil;

public final class NetworkModule extends BaseModule {

    /**
     * CONNECTED until load or setNetworkState changes it.
     */
    private NetworkState networkState = NetworkState.CONNECTED;

    @Override
    protected final synchronized boolean load(Context context) {

        if (NetworkUtil.isAirplaneModeOn(context)) {
            networkState = NetworkState.AIRPLANE_MODE;
        } else {
            networkState = NetworkState.CONNECTED;
        }
        return true;
    }

    public final NetworkState getNetworkState() {
        return networkState;
    }
    
    public final void setNetworkState(NetworkState networkState) {
        this.networkState = networkState;
    }
    
}
