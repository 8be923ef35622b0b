/*
 * WebViewClient for ad views that reports the first load outcome to an AdListener and sends
 * clicked links to an external viewer.
 */
package com.cyvotia.app120673.ads.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app120673.ads.AdListener;

public final class AdWebViewClient extends WebViewClient {

    private final AdListener listener;
    private final Context context;
    /**
     * Guards the listener so that it gets exactly one of onAdLoaded or onAdFailed, whichever event
     * arrives first.
     */
    boolean loaded = false;

    public AdWebViewClient(AdListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Every navigation inside the ad view becomes an ACTION_VIEW intent; returning true keeps the
     * WebView itself from loading the link.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (!loaded) {
            loaded = true;
            listener.onAdLoaded();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!loaded) {
            loaded = true;
            listener.onAdFailed(errorCode, description);
        }
    }

}
