/*
 * Creates a JavaScript-enabled WebView and fills it with an ad fetched from a proxy URL. The URL
 * is built from config properties, the display type, device identifiers, app id and name, and,
 * when available, location. In script mode, a small HTML page with a script tag pointing at the
 * URL is loaded; in any other mode, the URL itself is loaded. The result is reported through an
 * AdWebViewClient when a listener is given.
 */
package com.cyvotia.app120673.ads.adupon;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.ads.AdListener;
import com.cyvotia.app120673.ads.AdViewFactory;
import com.cyvotia.app120673.ads.webview.AdWebViewClient;
import com.cyvotia.app120673.config.AppConfig;
import com.cyvotia.app120673.config.AppProperties;
import com.cyvotia.app120673.logging.LocationModule;
import com.cyvotia.app120673.logging.LoggerModule;
import com.socialize.util.StringUtils;

import java.net.URLEncoder;
import java.security.InvalidParameterException;

public final class AdupOnFactory implements AdViewFactory {

    private final AdupOnHelper helper = new AdupOnHelper();
    String url = null;

    /**
     * Throws InvalidParameterException for a null activity; the passed view is ignored and a new
     * WebView is always returned, with JavaScript on so that script-mode ads can run.
     */
    @Override
    public final View createView(Activity activity, View view) {
        if (activity == null) {
            throw new InvalidParameterException();
        }

        WebView layout = new WebView(activity);
        layout.getSettings().setJavaScriptEnabled(true);

        return layout;
    }

    @Override
    public final void loadAd(View view, AdListener listener) {
        // The view must be a WebView, such as one from createView; any other view type fails this
        // cast.
        WebView layout = (WebView) view;

        Context context = layout.getContext();
        AppProperties properties = ModuleRegistry.getInstance().getConfigManager().getConfigStore();
        AppConfig config = ModuleRegistry.getInstance().getConfigManager().getConfig();

        StringBuilder builder = new StringBuilder();
        // The base proxy URL comes from the property store, with a built-in default when the
        // property is absent.
        builder.append(properties.getPropertyOrDefault("ads.adupon.url", "http://adproxy.mobi/mproxy/"));

        // "f/" loads the ad as a page, "j/" as a script
        String displayType = config.getAduponDisplayType();
        // An empty display type or "JS" in any case selects script mode ("j/"); any other value,
        // for example "iframe", selects page mode ("f/").
        if (!StringUtils.isEmpty(displayType) && !displayType.equalsIgnoreCase("JS")) {
            builder.append("f/");
        } else {
            builder.append("j/");
        }
        builder.append(properties.getProperty("ads.adupon.network.id"));
        builder.append("/");
        builder.append(properties.getProperty("ads.adupon.site.id"));
        builder.append("/0/");

        // ad size, device id, device model and a random value against caching
        builder.append("w.320/h.50/");
        builder.append("d.");
        // Appends the device's Settings.Secure ANDROID_ID, followed by the Build.DEVICE name.
        builder.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        builder.append("/");
        builder.append("mmn.");
        builder.append(Build.DEVICE);
        builder.append("/");
        builder.append("rn.");
        // A fresh Math.random value per request makes each URL differ.
        builder.append(String.valueOf(Math.random()));

        int appId = config.getAppId();
        builder.append("/");
        builder.append("aid.");
        builder.append(String.valueOf(appId));

        // Form-encodes the display name, so "My App" becomes "My+App".
        String appName = URLEncoder.encode(config.getDisplayName());
        builder.append("/");
        builder.append("app.");
        builder.append(appName);

        // Latitude and longitude segments are added only when the location module exists and
        // currently has a fix.
        LocationModule locationModule = ModuleRegistry.getInstance().getLocationProvider();
        if (locationModule != null) {
            Location location = locationModule.getLocation();
            if (location != null) {
                builder.append("/");
                builder.append("lt.");
                builder.append(location.getLatitude());
                builder.append("/");
                builder.append("lg.");
                builder.append(location.getLongitude());
            }
        }

        // The finished URL has this shape: base, mode, network id, site id, then
        // /0/w.320/h.50/d.…/mmn.…/rn.…/aid.…/app.…, optionally followed by /lt.…/lg.…/.
        url = builder.append("/").toString();

        if (layout != null && url != null) {

            if (LoggerModule.getLogger().isDebugEnabled()) {
                LoggerModule.getLogger().debug("Loading adupon url [" + url + "]");
            }

            // Without a listener, no client is set, so no load or failure callbacks happen and
            // link clicks keep the WebView's default handling.
            if (listener != null) {
                layout.setWebViewClient(new AdWebViewClient(listener, layout.getContext()));
            }

            String type = ModuleRegistry.getInstance().getConfigManager().getConfig().getAduponDisplayType();

            // Repeats the mode rule from the URL building, so the "j/" script URL is always
            // wrapped in a script tag rather than loaded directly.
            if (StringUtils.isEmpty(type) || type.equalsIgnoreCase("JS")) {
                String jsCode =
                        "<html><body style=\"margin:0px;padding:0px\">" +
                                "<div align=\"center\" style=\"margin:0px;padding:0px\">" +
                                "<script src=\"" + url + "\"></script>" +
                                "</div>" +
                                "</body></html>";
                // An empty base URL is passed, and the script itself is fetched from the absolute
                // ad URL.
                layout.loadDataWithBaseURL("", jsCode, "text/html", "utf-8", null);
            } else {
                layout.loadUrl(url);
            }
        }
    }

}
