// Stand-in for the Socialize SDK's config: records the properties, credentials and Facebook app id it is given.
package com.socialize;

import java.util.Properties;

public class SocializeConfig {
	private final Properties properties = new Properties();
	private volatile String consumerKey;
	private volatile String consumerSecret;
	private volatile String facebookAppId;

	public void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setSocializeCredentials(String key, String secret) {
		this.consumerKey = key;
		this.consumerSecret = secret;
	}

	public void setFacebookAppId(String appId) {
		this.facebookAppId = appId;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public String getFacebookAppId() {
		return facebookAppId;
	}
}
