/*
 * Shows MainActivity's banner once an ad loads. It adds the activity's bannerView to the given
 * layout, makes the layout visible, then pushes the content flipper's bottom edge up by the
 * slider's minimum height. A failed load only logs the HTTP code and message.
 */
package com.cyvotia.app120673.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.ads.AdListener;
import com.cyvotia.app120673.logging.LoggerModule;

final class AdLoadCallback implements AdListener {
    final MainActivity activity;
    
    final LinearLayout layout;
    
    /**
     * Constructor.
     */
    AdLoadCallback(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onAdLoaded() {
        layout.addView(activity.bannerView);
        layout.setVisibility(View.VISIBLE);

        // The flipper's layout params are cast to FrameLayout.LayoutParams, so its parent must be
        // a FrameLayout.
        ViewGroup vg = (ViewGroup)activity.findViewById(R.id.main_content_flipper);
        FrameLayout.LayoutParams params 
            = (FrameLayout.LayoutParams)vg.getLayoutParams();
        // The margin is added to, not set, so each onAdLoaded call raises it by another
        // sliderMinHeight.
        params.bottomMargin += activity.sliderMinHeight;
        vg.setLayoutParams(params);
    }
    
    @Override
    public final void onAdFailed(int httpCode, String errorMessage) {
        LoggerModule.getLogger().warn("Failed to retrieve ad.  Code [" + httpCode + "], "
                + "Msg [" + errorMessage + "]");
    }
}
