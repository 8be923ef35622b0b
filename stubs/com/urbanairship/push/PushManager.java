// Stand-in for the Urban Airship SDK: records that push was enabled; nothing registers with a push server.
package com.urbanairship.push;

import com.urbanairship.UAirship;

import java.util.UUID;

public class PushManager {
	private static final PushManager SHARED = new PushManager();

	/** True once enablePush has been called. */
	public static volatile boolean pushEnabled;

	private final PushPreferences preferences = new PushPreferences();

	/** Marks push enabled and, after takeOff, gives this install a local push id (a random UUID). */
	public static synchronized void enablePush() {
		pushEnabled = true;
		if (UAirship.isFlying() && SHARED.preferences.getPushId() == null) {
			SHARED.preferences.setPushId(UUID.randomUUID().toString());
		}
	}

	public static PushManager shared() {
		return SHARED;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
