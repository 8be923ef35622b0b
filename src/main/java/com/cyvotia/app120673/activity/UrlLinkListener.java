/*
 * Passes the URL to IntentLauncher.launch with WebViewActivity as the context. Only a false result
 * leads to an error dialog with the url_link_error_message text.
 */
package com.cyvotia.app120673.activity;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.links.IntentLauncher;
import com.cyvotia.app120673.links.UrlHandler;
import com.cyvotia.app120673.text.ErrorDialog;

/**
 * Opens a link, showing an error if it cannot be opened.
 *
 */
final class UrlLinkListener implements UrlHandler {
    final WebViewActivity activity;
    
    /**
     * Constructor.
     */
    UrlLinkListener(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handle(String url) {
        boolean ok = IntentLauncher.launch(activity, url);
        if (!ok) {
            ErrorDialog.showError(activity, activity.getString(R.string.url_link_error_message));
        }
    }
}
