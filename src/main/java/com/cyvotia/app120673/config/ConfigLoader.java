/*
 * Turns a config JSON stream into an AppConfig. loadAppConfig asks the subclass for a stream with
 * openStream and parses it. It then copies the required fields, where a failure aborts the load,
 * and the optional fields, each guarded so a failure leaves its default. Next it builds the header
 * colours and the module list. finishLoad receives the stream and parsed root in a finally block,
 * so it runs even when parsing fails. loadAppConfig does not call prepare, so callers must run it
 * first when a subclass needs set-up.
 */
package com.cyvotia.app120673.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.text.JsonUtil;
import com.cyvotia.app120673.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the app configuration JSON into an {@link AppConfig}. Subclasses implement
 * {@link ConfigLoader#openStream(android.content.Context)} and {@link ConfigLoader#finishLoad}.
 *
 */
public abstract class ConfigLoader {

	/**
	 * Set-up hook for subclasses; does nothing by default.
	 *
	 * @param context
	 */
	public void prepare(Context context) { }

	/**
	 * Loads and parses the app configuration, returning an {@link com.cyvotia.app120673.config.AppConfig}
	 * object containing config info
	 *
	 * @param context Context to use to spawn required services
	 * @return The app config
	 * @throws IOException If the config stream cannot be opened or finished
	 */
	public final AppConfig loadAppConfig(Context context) throws IOException, JSONException {
		// Assigned only after parsing succeeds, so finishLoad gets null when the stream cannot be
		// opened or parsed. It gets the full root when a later field read throws.
		JSONObject rootJson = null;
		AppConfig appConfig = new AppConfig();
		// Runs before the stream is opened and outside the try, so a failure here propagates
		// without finishLoad being called.
		appConfig.setDeviceId(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		InputStream is = null;
		try {
			is = openStream(context);
			rootJson = JsonUtil.parseJson(is);
			// The application, configuration and build objects are fetched with getJSONObject. It
			// throws JSONException when one is missing, which ends the load.
			JSONObject appJson = rootJson.getJSONObject("application");
			appConfig.setHost(JsonUtil.optString(rootJson, "cyvotia_host").trim());
			// A non-numeric pk throws NumberFormatException, which is not a JSONException and
			// propagates out of loadAppConfig.
			appConfig.setAppId(Integer.parseInt(JsonUtil.optString(appJson, "pk").trim()));
			appConfig.setDisplayName(JsonUtil.optString(appJson, "display_name").trim());
			appConfig.setVersionNo(JsonUtil.optString(appJson, "version_no").trim());
            appConfig.setUser(JsonUtil.optString(appJson, "user").trim());
			// A missing or null value maps to false, overriding the true default in AppConfig.
			appConfig.setSocialEnabled(
				(appJson.has("socialize_enabled") && !appJson.isNull("socialize_enabled"))
				  ? appJson.getBoolean("socialize_enabled")
				  : false
			);
			appConfig.setSocialConsumerKey(readOptionalString(appJson, "socialize_consumer_key"));
			appConfig.setSocialConsumerSecret(readOptionalString(appJson, "socialize_consumer_secret"));  
			if(rootJson.has("third_party_auths") && !rootJson.isNull("third_party_auths")) {
				JSONArray thirdPartyAuths = rootJson.getJSONArray("third_party_auths");
				if(thirdPartyAuths.length() > 0) {

					for (int i = 0; i < thirdPartyAuths.length(); i++) {
						JSONObject item = thirdPartyAuths.getJSONObject(i);
						if(!item.has("fields") || item.isNull("fields")) {
							continue;
						}
						JSONObject fields = item.getJSONObject("fields");
						if(!fields.has("company") || fields.isNull("company")) {
							continue;
						}
						String companyName = JsonUtil.optString(fields, "company").trim();
						if(companyName.length() > 0) {
							// Only company 1 is handled, and a later matching entry overwrites an
							// earlier key. A company value that is not an integer throws
							// NumberFormatException and aborts the load.
							switch(Integer.parseInt(companyName)) {
								case 1:
									appConfig.setThirdPartyKey(readOptionalString(fields, "key"));
									break;
							}
						}
					}
				}
			}
			JSONObject confJson = rootJson.getJSONObject("configuration");
            appConfig.setHeaderStyle(parseHeaderStyle(confJson));
            // Each optional read sits in its own try, so a JSONException skips just that field.
            // For example, a missing login flag leaves loginEnabled false while the url reads
            // still run.
            try { appConfig.setSplashUrl(JsonUtil.optString(appJson, "splash_url")); } catch(JSONException ignored) { }
			try { appConfig.setAdTag(JsonUtil.optString(confJson, "ad_tag")); } catch(JSONException ignored) { }
			try { appConfig.setAdType(JsonUtil.optString(confJson, "ad_type")); } catch(JSONException ignored) { }
			try { appConfig.setAduponDisplayType(JsonUtil.optString(appJson, "adupon_display_type")); } catch(JSONException ignored) { }
            try { appConfig.setLoginEnabled(confJson.getBoolean("login")); } catch(JSONException ignored) { }
            try { appConfig.setLoginUrl(JsonUtil.optString(confJson, "login_url")); } catch(JSONException ignored) { }
			try { appConfig.setAllowUntrustedSsl(appJson.getBoolean("allow_untrusted_ssl_certificates")); } catch(JSONException ignored) { }
			try { appConfig.setUrbanAirshipAppKey(JsonUtil.optString(appJson, "urbanairship_app_key")); } catch(JSONException ignored) {}
			try { appConfig.setUrbanAirshipAppSecret(JsonUtil.optString(appJson, "urbanairship_app_secret")); } catch(JSONException ignored) {}
			// Required: a missing build object or pk throws and ends the load.
			appConfig.setBuildId(rootJson.getJSONObject("build").getString("pk").trim());
            Map modules = parseModules(rootJson);
            appConfig.setModules(modules);
            // The map is a LinkedHashMap, so the home module is the first module in JSON order. An
            // empty map leaves it null.
            if(modules.size() > 0) {
                appConfig.setHomeModule((ModuleConfig) modules.values().iterator().next());
            }

		} finally {
			finishLoad(context, is, rootJson);
		}

		return appConfig;
	}



	/**
	 * Returns null for an absent key or a JSON null, so callers do not get the text of a null
	 * value.
	 */
	private static String readOptionalString(JSONObject json, String name) throws JSONException {
		return (json.has(name) && !json.isNull(name)) ? json.getString(name) : null;
	}

    /**
     * Builds the HeaderStyle from integer colour components. Color.rgb packs them as opaque ARGB,
     * so red 255, green 128, blue 0 becomes 0xFFFF8000. Any component that is not an integer
     * throws NumberFormatException and aborts the whole load.
     */
    private static HeaderStyle parseHeaderStyle(JSONObject confJson) throws JSONException {
        HeaderStyle headerStyle = new HeaderStyle();
        // header            
        headerStyle.setHeaderBgColor(Color.rgb(
            Integer.parseInt(JsonUtil.optString(confJson, "header_bg_red").trim()), // r
            Integer.parseInt(JsonUtil.optString(confJson, "header_bg_green").trim()), // g
            Integer.parseInt(JsonUtil.optString(confJson, "header_bg_blue").trim()))); // b

        headerStyle.setHeaderTitleBgColor(Color.rgb(
            Integer.parseInt(JsonUtil.optString(confJson, "header_title_bg_red").trim()), // r
            Integer.parseInt(JsonUtil.optString(confJson, "header_title_bg_green").trim()), // g
            Integer.parseInt(JsonUtil.optString(confJson, "header_title_bg_blue").trim()))); // b

        headerStyle.setSectionHeaderBgColor(Color.rgb(
            Integer.parseInt(JsonUtil.optString(confJson, "section_header_bg_red").trim()), // r
            Integer.parseInt(JsonUtil.optString(confJson, "section_header_bg_green").trim()), // g
            Integer.parseInt(JsonUtil.optString(confJson, "section_header_bg_blue").trim()))); // b


        headerStyle.setRowDescColor(Color.rgb(
            Integer.parseInt(JsonUtil.optString(confJson, "row_desc_red").trim()), // r
            Integer.parseInt(JsonUtil.optString(confJson, "row_desc_green").trim()), // g
            Integer.parseInt(JsonUtil.optString(confJson, "row_desc_blue").trim()))); // b


        // The row title components are kept in locals because they feed both the packed colour and
        // a CSS string such as rgb(255,128,0).
        int rowTitleRed = Integer.parseInt(JsonUtil.optString(confJson, "row_title_red").trim());
        int rowTitleGreen = Integer.parseInt(JsonUtil.optString(confJson, "row_title_green").trim());
        int rowTitleBlue = Integer.parseInt(JsonUtil.optString(confJson, "row_title_blue").trim());
        headerStyle.setRowTitleColor(Color.rgb(rowTitleRed, rowTitleGreen, rowTitleBlue));
        headerStyle.setRowTitleColorCss("rgb(" + rowTitleRed + "," + rowTitleGreen + "," + rowTitleBlue + ")");
        // The header image is optional: a JSONException leaves it null, and only a non-blank value
        // sets it and turns the flag on.
        String headerImage = null;
        try{
            headerImage =JsonUtil.optString(confJson, "header_image");
        }catch(JSONException ignored)
        {

        }
        boolean hasHeaderImage = false;
        if(!StringUtil.isBlankOrNull(headerImage)){
            headerStyle.setHeaderImage(headerImage);
            hasHeaderImage = true;
        }
        headerStyle.setHasHeaderImage(hasHeaderImage);


        return headerStyle;
    }

    /**
     * Builds url-keyed ModuleConfig entries in JSON order. The modules array itself is required,
     * but each entry is parsed in its own try, so a broken entry is reported and skipped while the
     * rest load.
     */
    private static Map parseModules(JSONObject json) throws JSONException {
        JSONArray modules = json.getJSONArray("modules");
        int l = modules.length();
        Map result = new LinkedHashMap();
        for (int i = 0; i < l; i++) {
            try {
                JSONObject module = modules.getJSONObject(i);
                JSONObject moduleJSON = module.getJSONObject("fields");
                String name = readStringValue(moduleJSON, "name");
                String url = readStringValue(moduleJSON, "url");
                String type = readStringValue(moduleJSON, "type");
                String cssSnippet = readStringValue(moduleJSON, "css_snippet");
                String jsSnippet = readStringValue(moduleJSON, "js_snippet");
                // A missing icon makes readStringValue return null, so toString throws and the
                // whole module is skipped. Otherwise the icon name is the last path segment:
                // images/icons/home.png gives home.png.
                String[] iconTokens = readStringValue(moduleJSON, "icon").toString().split("/");
                String icon = null;
                if(iconTokens.length > 0)
                {
                    icon = iconTokens[iconTokens.length -1];
                    icon = icon.substring(0, icon.length());
                }

                ModuleConfig moduleConfig = new ModuleConfig();
                moduleConfig.setIconName(icon);
                moduleConfig.setUrl(url);
                moduleConfig.setName(name);
                moduleConfig.setType(type);
                moduleConfig.setCssSnippet(cssSnippet);
                moduleConfig.setJsSnippet(jsSnippet);

                // Keyed by url: a later module with the same url replaces the earlier value but
                // keeps its original position in the LinkedHashMap.
                result.put(url, moduleConfig);
            } catch (Exception e) {
                ErrorReporter.reportError(e);
            }
        }

        return result;
    }

    /**
     * Returns the value's text, or null when the object is null or the key is missing. A JSON null
     * comes back from get as JSONObject.NULL, whose text is the string null.
     */
    private static String readStringValue(JSONObject json, String name) {
        if (json != null) {
            try {
                Object result = json.get(name);
                if (result != null) {
                    return result.toString();
                }
            } catch (JSONException e) {
               // do nothing
            }
        }
        return null;
    }

	/**
	 * Open a config input stream using the passed in context.
	 *
	 * @param context Context to use to retrieve the InputStream
	 * @return InputStream which contains a JSONObject
	 */
	public abstract InputStream openStream(Context context) throws IOException;
	
	/**
	 *
	 * @param context {@link android.content.Context} which spawned this stream
	 * @param stream The {@link java.io.InputStream} created to read the JSON file
	 * @param rootJson The parsed root config JSON object, or null if parsing failed
	 * @throws java.io.IOException If closing or writing fails.
	 */
	public abstract void finishLoad(Context context, InputStream stream, JSONObject rootJson) throws IOException;
}
