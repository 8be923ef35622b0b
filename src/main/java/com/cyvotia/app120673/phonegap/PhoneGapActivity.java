/*
 * Builds its WebView in code rather than from a layout, shows the bundled page in it, and destroys
 * that WebView when the activity goes away.
 */
package com.cyvotia.app120673.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The HTML section's page: the bundled PhoneGap start page, www/index.html, in a WebView with
 * JavaScript on. Started inside PhoneGapActivityGroup with the tab screen's extras ("section").
 */
public class PhoneGapActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        // JavaScript is switched on before loadUrl, so the page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/www/index.html");
    }

    @Override
    protected void onDestroy() {
        // The null check and reset mean a second onDestroy, or one after an onCreate that failed
        // early, never touches a released WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
