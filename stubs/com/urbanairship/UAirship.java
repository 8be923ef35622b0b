// Stand-in for the Urban Airship SDK: records the application and options given to takeOff; no push service starts.
package com.urbanairship;

import android.app.Application;

public class UAirship {
	/** The application and options of the last takeOff, null before any. */
	public static volatile Application application;
	public static volatile AirshipConfigOptions options;
	public static volatile int takeOffCount;

	public static synchronized void takeOff(Application app, AirshipConfigOptions opts) {
		application = app;
		options = opts;
		takeOffCount++;
	}

	/** True once takeOff has been called. */
	public static boolean isFlying() {
		return options != null;
	}
}
