/*
 * Ad factory that shows a custom ad tag page bundled in the app's assets, in a JavaScript-enabled
 * WebView.
 */
package com.cyvotia.app120673.ads.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app120673.ads.AdListener;
import com.cyvotia.app120673.ads.AdViewFactory;

import java.security.InvalidParameterException;

public final class CustomTagFactory implements AdViewFactory {

    /**
     * Throws InvalidParameterException for a null activity; the view argument is unused.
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

    /**
     * The view must be a non-null WebView; a null view throws InvalidParameterException, and a
     * listener, when given, gets a single load or failure callback.
     */
    @Override
    public final void loadAd(View view, AdListener listener) {
        WebView layout = (WebView) view;

        if (layout == null) {
            throw new InvalidParameterException();
        }

        if (listener != null) {
            layout.setWebViewClient(new AdWebViewClient(listener, layout.getContext()));
        }

        // Loads the page from the app's asset folder, so no URL is built and no configuration is
        // read.
        layout.loadUrl("file:///android_asset/custom_ad_tag.html");

    }

}
