/*
 * Screen that wraps the web content in a single-tab TabHost with a section slider and an optional
 * ad. onCreate titles the slider from the section extra and hosts PhoneGapActivityGroup in the
 * only tab with the same extras. It asks AdModule for an ad view when ads are enabled, and it
 * binds the section list to an AdCloseListener that finishes with the tapped index. onDestroy
 * detaches and destroys the ad, and Back finishes without animation.
 */
package com.cyvotia.app120673.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.section.SectionListBinder;

public class PhoneGapTabActivity extends TabActivity {
    /**
     * Package-visible so AdLoadListener can add it once the ad loads; it stays null when ads are
     * off.
     */
    View adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.phonegap_view);

        Window window = getWindow();
        // 0 clears the window animations, so the screen shows and hides without a transition.
        window.setWindowAnimations(0);
       
        // Set the section name on the slider
        String sectionName = getIntent().getExtras().getString("section");
        if (sectionName != null)
        {
            TextView sliderText = (TextView) findViewById(R.id.slider_text);
            sliderText.setText(sectionName);           
        }
        
        
        final TabHost tabHost = getTabHost();

        final Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        intent.putExtras(getIntent().getExtras());
 
        final TabSpec ts = tabHost
                .newTabSpec("PhoneGapActivityGroup")
                .setIndicator("PhoneGapActivityGroup",
                        getResources().getDrawable(R.drawable.icon))
                .setContent(intent);
        tabHost.addTab(ts);

        // Tab 0 is the only tab.
        tabHost.setCurrentTab(0);
        LinearLayout adMarker = (LinearLayout) findViewById(R.id.ad_marker);
        
        if (ModuleRegistry.getInstance().getAds().isAdsEnabled()) {
            adView = ModuleRegistry.getInstance().getAds().createAdView(this, adMarker);            
            AdLoadListener listener = new AdLoadListener(this, adMarker); 
            ModuleRegistry.getInstance().getAds().loadAdInto(adView, listener);
        }       
       // adView is null here when ads are disabled, and AdCloseListener receives it as it is.
       SectionListBinder.bindSectionList(this, new AdCloseListener(this, adView));        
    }
    
    @Override
    protected void onDestroy() {
        if (null != adView) {
            // The ad is added to its container only once loaded.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            if (adView instanceof WebView) {
                // A WebView ad is destroyed to release its resources.
                WebView wv = (WebView)adView;
                wv.destroy();
            }
            adView = null;
        }
        

        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        finish();
        // The same no-animation exit as a section tap.
        overridePendingTransition(0, 0);
    }
}
