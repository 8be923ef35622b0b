/*
 * Handles connectivity broadcasts by setting the registry's network module state. It sets
 * AIRPLANE_MODE when airplane mode is on and CONNECTED in every other case; the intent's contents
 * are not read.
 */
package com.cyvotia.app120673.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.logging.NetworkModule;
import com.cyvotia.app120673.logging.NetworkState;
import com.cyvotia.app120673.text.NetworkUtil;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		NetworkModule network = ModuleRegistry.getInstance().getNetwork();

		if (NetworkUtil.isAirplaneModeOn(context)) {

			LoggerModule.getLogger().info("Airplane mode on");
			network.setNetworkState(NetworkState.AIRPLANE_MODE);

		} else {
			network.setNetworkState(NetworkState.CONNECTED);
		}

	}

}
