// Stand-in for the Urban Airship SDK: the push options the app fills in before takeOff; nothing is read from assets.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
	public String transport;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean iapEnabled;
	public boolean inProduction;

	/** Returns fresh options with every field unset; the caller fills in what it needs. */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
