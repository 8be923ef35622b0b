/*
 * Holds the settings read from the app's configuration JSON: identifiers, display and version
 * text, social and third-party keys, ad and login settings, the header style and the module list.
 * ConfigLoader, in the same package, creates one instance, fills it through the setters and
 * returns it. Most setters are protected, so only this package and subclasses can call them. No
 * value is checked here, and any field the loader does not set keeps the default from its
 * declaration.
 */
package com.cyvotia.app120673.config;

import java.util.Map;

public final class AppConfig
{
	/**
	 * Starts as the empty string rather than null, so it stays non-null unless a setter passes
	 * null.
	 */
	private String buildId = "";
	private int appId;
	private String displayName;
	private String versionNo;
	private String user;
	private HeaderStyle headerStyle;
	/**
	 * Defaults to true, but ConfigLoader overwrites it on each load, and writes false when the
	 * JSON value is missing or null.
	 */
	private boolean socialEnabled = true;
	private String socialConsumerKey;
	private String socialConsumerSecret;
	private String thirdPartyKey;
	
	/**
	 * Filled from the telephony service's device id before the config stream is opened.
	 */
	private String deviceId;
	private String host;
	private String adType;
	private String adTag;
	private String aduponDisplayType;

	private String urbanAirshipAppKey;
	private String urbanAirshipAppSecret;

	/**
	 * Stays false when the loader cannot read the login flag.
	 */
	private boolean loginEnabled;
    private String loginUrl;
	private boolean allowUntrustedSsl;
	
    private String splashUrl;
    /**
     * Raw map that ConfigLoader fills with ModuleConfig values keyed by module url, in the order
     * the modules appear in the JSON.
     */
    private  Map modules;
    /**
     * The first value of the modules map, set only when the map is not empty, so it is null
     * otherwise.
     */
    private ModuleConfig homeModule;

    public HeaderStyle getHeaderStyle() {
        return headerStyle;
    }

    protected void setHeaderStyle(HeaderStyle headerStyle) {
        this.headerStyle = headerStyle;
    }

    public ModuleConfig getHomeModule() {
        return homeModule;
    }

    protected void setHomeModule(ModuleConfig homeModule) {
        this.homeModule = homeModule;
    }

    public String getDisplayName() {
        return displayName;
    }

    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public int getAppId() {
        return appId;
    }

    protected void setAppId(int appId) {
        this.appId = appId;
    }

    public String getBuildId() {
        return buildId;
    }

    protected void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    protected void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHost() {
        return host;
    }

    protected void setHost(String host) {
        this.host = host;
    }

    public String getAdType() {
        return adType;
    }

    protected void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdTag() {
        return adTag;
    }

    protected void setAdTag(String adTag) {
        this.adTag = adTag;
    }

  /**
   * Boxes the primitive field, so the result is never null.
   */
  public Boolean getLoginEnabled() {
    return loginEnabled;
  }

  protected void setLoginEnabled(boolean loginEnabled) {
    this.loginEnabled = loginEnabled;
  }

  public String getLoginUrl() {
    return loginUrl;
  }

  protected void setLoginUrl(String loginUrl) {
    this.loginUrl = loginUrl;
  }

  /**
   * Also boxed from a primitive, and false when the loader could not read the flag.
   */
  public Boolean getAllowUntrustedSsl() { return allowUntrustedSsl; }

  protected void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
    this.allowUntrustedSsl = allowUntrustedSsl;
  }

  public Map getModules() {
        return modules;
    }

    protected void setModules(Map modules) {
        this.modules = modules;
    }

    

    public String getSplashUrl()
    {
        return splashUrl;
    }

    protected void setSplashUrl(String v)
    {
        splashUrl = v;
    }

	public String getSocialConsumerKey() {
		return socialConsumerKey;
	}

	public void setSocialConsumerKey(String socialConsumerKey) {
		this.socialConsumerKey = socialConsumerKey;
	}

	public String getSocialConsumerSecret() {
		return socialConsumerSecret;
	}

	public void setSocialConsumerSecret(String socialConsumerSecret) {
		this.socialConsumerSecret = socialConsumerSecret;
	}
	
	public String getThirdPartyKey() {
		return thirdPartyKey;
	}

	public void setThirdPartyKey(String thirdPartyKey) {
		this.thirdPartyKey = thirdPartyKey;
	}

	public boolean isSocialEnabled() {
		return socialEnabled;
	}

	public void setSocialEnabled(boolean socialEnabled) {
		this.socialEnabled = socialEnabled;
	}

    public String getVersionNo() { return versionNo; }

    public void setVersionNo(String versionNo) { this.versionNo = versionNo; }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAduponDisplayType() {
        return aduponDisplayType;
    }

    protected void setAduponDisplayType(String aduponDisplayType) {
        this.aduponDisplayType = aduponDisplayType;
    }

    public String getUrbanAirshipAppKey() {
        return urbanAirshipAppKey;
    }

    protected void setUrbanAirshipAppKey(String urbanAirshipAppKey) {
        this.urbanAirshipAppKey = urbanAirshipAppKey;
    }

    public String getUrbanAirshipAppSecret() {
        return urbanAirshipAppSecret;
    }

    protected void setUrbanAirshipAppSecret(String urbanAirshipAppSecret) {
        this.urbanAirshipAppSecret = urbanAirshipAppSecret;
    }
}
