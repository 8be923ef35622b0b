/*
 * Builds and loads Millennial Media banner ads. createView reads the ad type and height from the
 * config store and the ad tag from the app config, and gathers them in a MillennialAdParams. It
 * then constructs an MMAdView from those values, with a fresh view id taken from the given parent.
 * loadAd asks that view for an ad and then notifies the callback.
 */
package com.cyvotia.app120673.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.ads.AdListener;
import com.cyvotia.app120673.ads.AdViewFactory;
import com.cyvotia.app120673.config.AppProperties;
import com.cyvotia.app120673.text.DensityUtil;
import com.cyvotia.app120673.text.ViewUtil;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public final class MillennialBannerAdapter implements AdViewFactory {
	
	@Override
	public final View createView(Activity activity, View parent) {
		MillennialAdParams adParams = new MillennialAdParams();
        
		AppProperties props = ModuleRegistry.getInstance().getConfigManager().getConfigStore();
        // Falls back to "MMBannerAdBottom" and 53 dp when these properties are not set.
        String adType = props.getPropertyOrDefault("ads.millennial.type", "MMBannerAdBottom");
        int height = props.getIntProperty("ads.raw.height",53);
        
        adParams.setApId(ModuleRegistry.getInstance().getConfigManager().getConfig().getAdTag());
        adParams.setAdType(adType);
        adParams.markInitialized();
        
        // Width and height go to the ad view as strings in this table, both in pixels; widthPixels
        // already is, so only the dp height is converted.
        Hashtable map = new Hashtable();
        map.put ("width", String.valueOf(ModuleRegistry.getInstance().getTracker().getDisplayMetrics().widthPixels));
        // Example: a 53 dp height on a screen 480 pixels wide stores "480" and the pixel value of
        // 53 dp, both as strings.
        map.put ("height",String.valueOf(DensityUtil.dpToPx(height)));
        adParams.setParams(map);
        MMAdView mmadView = new MMAdView(activity,
        		adParams.getApId(),
        		adParams.getAdType(),
        		adParams.getRefreshInterval(),
        		adParams.getParams());
        mmadView.setId(ViewUtil.nextViewId(parent));
        return mmadView;
	}
	
	/**
	 * adView must be one made by createView, since it is cast to MMAdView; a non-null callback is
	 * told of success right after callForAd returns.
	 */
	@Override
	public final void loadAd(View adView, AdListener callback) {
		((MMAdView)adView).callForAd();
        if (callback != null) {
        	callback.onAdLoaded();
        }
	}
}
