/*
 * Shows the tab activity's ad once it loads, by adding the ad view to its container and making the
 * container visible. Failures are only logged with their code and message.
 */
package com.cyvotia.app120673.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app120673.ads.AdListener;
import com.cyvotia.app120673.logging.LoggerModule;

final class AdLoadListener implements AdListener 
{
    final PhoneGapTabActivity tabActivity;
    final LinearLayout container;

    AdLoadListener(PhoneGapTabActivity tabActivity,
            LinearLayout container)
    {
        this.tabActivity = tabActivity;
        this.container = container;
    }
    
    @Override
    public final void onAdLoaded() 
    {
        // Reads the activity's adView when the callback runs, so it must still be set; onDestroy
        // clears it.
        container.addView(tabActivity.adView);
        container.setVisibility(View.VISIBLE);                
    }
    
    @Override
    public final void onAdFailed(int errorCode, String errorMsg) 
    {
        LoggerModule.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + errorMsg + "]");
    }
}
