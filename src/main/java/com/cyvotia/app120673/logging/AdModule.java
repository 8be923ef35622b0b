/*
 * Holds the ad view factories keyed by ad type and decides once, at load, whether ads are shown.
 * The type is read from the app config each time an ad is built or loaded, and it selects one of
 * the four factories registered in load. For an unregistered type, createAdView returns a blank
 * View and loadAdInto only logs a warning. Ads count as enabled only when the ads.enabled flag is
 * true, the configured ad type is not blank and the network is available at load time.
 */
package com.cyvotia.app120673.logging;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.ads.AdListener;
import com.cyvotia.app120673.ads.AdViewFactory;
import com.cyvotia.app120673.ads.adupon.AdupOnFactory;
import com.cyvotia.app120673.banner.ImageBannerAdapter;
import com.cyvotia.app120673.millennial.MillennialBannerAdapter;
import com.cyvotia.app120673.ads.webview.CustomTagFactory;
import com.cyvotia.app120673.text.NetworkUtil;
import com.cyvotia.app120673.text.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public final class AdModule extends BaseModule {

    private final Map adFactories = new TreeMap();
    /**
     * Starts true, but load overwrites it; the network check is not repeated, so a connection
     * gained later leaves ads off until load runs again.
     */
    private boolean adsEnabled = true;

    @Override
    protected final synchronized boolean load(Context context) {
        adFactories.put("debug", new ImageBannerAdapter());
        adFactories.put("millennial", new MillennialBannerAdapter());
        adFactories.put("adupon", new AdupOnFactory());
        adFactories.put("custom", new CustomTagFactory());

        boolean prop = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getBooleanProperty("ads.enabled");
        boolean adType = !StringUtil.isBlankOrNull(ModuleRegistry.getInstance().getConfigManager().getConfig().getAdType());
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
        adsEnabled = prop && adType && networkAvailable;
        // Each failed condition is logged on its own line, e.g. being offline with a blank ad type
        // logs two lines.
        if (!adsEnabled && LoggerModule.getLogger().isDebugEnabled()) {
            if (!prop)
            {
                LoggerModule.getLogger().debug("Ads disabled in system level config");
            }
            if (!adType)
            {
                LoggerModule.getLogger().debug("Ads disabled due to empty ad type"); 
            }
            if (!networkAvailable)
            {
                LoggerModule.getLogger().debug("Ads disabled due to network connection loss");
            }
        }
        return true;
    }


    /**
     * Returns null for a type name that was not registered in load.
     */
    private final AdViewFactory getAdFactory(String type) {
        return (AdViewFactory) adFactories.get(type);
    }
    
    public final void loadAdInto(View adContainer, AdListener adListener) {
        String adtype = ModuleRegistry.getInstance()
                .getConfigManager().getConfig().getAdType();
        AdViewFactory factory = getAdFactory(adtype);
        if (null != factory) {
            factory.loadAd(adContainer, adListener);
        } else {
            LoggerModule.getLogger().warn("No ad factory found for ad type [" + adtype + "]");
        }
    }
    
    public final View createAdView(Activity activity, View adMarker) {
        AdViewFactory factory = getAdFactory(
            ModuleRegistry.getInstance().getConfigManager().getConfig().getAdType());
        // Callers get an empty View rather than null when no factory matches.
        return factory != null ? factory.createView(activity, adMarker) : new View(activity);
    }
    
    public final boolean isAdsEnabled() {
        return adsEnabled;
    }

}
