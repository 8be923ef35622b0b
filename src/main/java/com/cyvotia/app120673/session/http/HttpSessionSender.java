/*
 * Sends sessions to an analytics host as plain HTTP GET requests. prepareUrls must run before
 * send: it builds one URL for download sessions and one for all other sessions from the app
 * config. It turns the sender off instead when the session.enabled property is false or no host is
 * set. send picks the URL by session type and returns true on status 200 or when the sender is
 * off. It returns false on any other status or on an I/O error.
 */
package com.cyvotia.app120673.session.http;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.config.AppConfig;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.session.Session;
import com.cyvotia.app120673.session.SessionSender;
import com.cyvotia.app120673.text.Md5Util;
import com.cyvotia.app120673.text.StringUtil;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpSessionSender implements SessionSender
{
	private boolean enabled = true;
	private String sessionUrl;
	private String downloadUrl;

	public final void prepareUrls()
	{
		AppConfig appConfig = ModuleRegistry.getInstance().getConfigManager().getConfig();
		
		if (ModuleRegistry.getInstance().getConfigManager().getConfigStore().getBooleanProperty("session.enabled") && !StringUtil.isBlankOrNull(appConfig.getHost()))
		{
			final String deviceId = appConfig.getDeviceId();
			final int appId = appConfig.getAppId();
			final String buildId = appConfig.getBuildId();
			final String salt = "SESSION_KEY_SALT";
			
			// The k parameter is the uppercase hex MD5 of the fixed salt, the device id and the
			// app id joined as text, so both URLs carry the same k.
			final String k = Md5Util.md5Hex(salt + deviceId + appId).toUpperCase();
			
			// Both URLs carry the same udid, app, build and k query and differ only in the path,
			// which comes from config or falls back to a default.
			downloadUrl = appConfig.getHost() + ModuleRegistry.getInstance().getConfigManager().getConfigStore().getPropertyOrDefault("download.url.root", "/analytics/log_application_new_user") + "?udid=" + deviceId + "&app=" + appId + "&build=" + buildId + "&k=" + k;
			sessionUrl = appConfig.getHost() + ModuleRegistry.getInstance().getConfigManager().getConfigStore().getPropertyOrDefault("session.url.root", "/analytics/log_application_session") + "?udid=" + deviceId + "&app=" + appId + "&build=" + buildId + "&k=" + k;
		} 
		else
		{
			enabled = false;
		}
	}

	@Override
	public final boolean send(Session session)
	{
		// A disabled sender reports success, so callers treat the session as done instead of
		// keeping it.
		if (!enabled)
			return true;
		
		DefaultHttpClient httpClient = null;
		
		try
		{
			httpClient = new DefaultHttpClient();
			
			//default to the session url.  use the download url if this is a download session
			String url = sessionUrl;
			switch (session.getType())
            {
			case DOWNLOAD:
				url = downloadUrl;
				break;
			default:
				url = sessionUrl;
			}
			
			//log the url without its query, which carries the device id and signing key
			int queryStart = url.indexOf('?');
			LoggerModule.getLogger().info("Calling session api [" + (queryStart < 0 ? url : url.substring(0, queryStart)) + "]");
			
			// Any status other than 200, including other 2xx codes, counts as a failed delivery.
			Integer status = httpClient.execute(new HttpGet(url)).getStatusLine().getStatusCode();
			
			if (status != 200)
			{
				LoggerModule.getLogger().warn("Session api responded with [" + status + "].  Session will be queued");
				return false;
			}
			
		} 
		catch (java.io.IOException e)
		{
			// Delivery failed, so the session stays queued.
			LoggerModule.getLogger().warn("Session api call failed [" + e.getMessage() + "].  Session will be queued");
			return false;
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}

		return true;		
	}
	
}
