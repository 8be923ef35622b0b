/*
 * Shows WebViewActivity's ad once it loads, by adding the activity's adView to the given layout
 * and making the layout visible. A failed request is only logged with its HTTP code and message,
 * and the layout stays as it was.
 */
package com.cyvotia.app120673.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app120673.ads.AdListener;
import com.cyvotia.app120673.logging.LoggerModule;

final class AdLoadWebCallback implements AdListener {

    final WebViewActivity activity;
    
    final LinearLayout layout;
    
    /**
     * Constructor.
     */
    AdLoadWebCallback(WebViewActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public final void onAdLoaded() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdFailed(int httpCode, String errorMessage) {
        LoggerModule.getLogger().warn("Failed to retrieve ad.  Code [" + httpCode + "], "
                + "Msg [" + errorMessage + "]");
    }
}
