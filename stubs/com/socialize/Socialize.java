// Stand-in for the Socialize SDK: hands out one config that records what it is set to, and the action-bar UI stand-in; no sign-in or sharing service.
package com.socialize;

import com.socialize.ui.SocializeUI;

public class Socialize {
	private static final Socialize INSTANCE = new Socialize();
	private static final SocializeUI UI = new SocializeUI();

	private final SocializeConfig config = new SocializeConfig();

	public static Socialize getSocialize() {
		return INSTANCE;
	}

	public static SocializeUI getSocializeUI() {
		return UI;
	}

	public SocializeConfig getConfig() {
		return config;
	}
}
