// Stand-in for the Urban Airship SDK: holds the push id PushManager gave this install (null until push is enabled after takeOff).
package com.urbanairship.push;

public class PushPreferences {
	private volatile String pushId;

	public String getPushId() {
		return pushId;
	}

	void setPushId(String pushId) {
		this.pushId = pushId;
	}
}
