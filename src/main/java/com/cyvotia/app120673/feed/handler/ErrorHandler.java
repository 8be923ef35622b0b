/*
 * Switches the screen to the error view after a failed load. It turns the bundle's integer result
 * into a message through ResultMessages, hides the progress indicator and shows the refresh
 * control so the user can retry.
 */
package com.cyvotia.app120673.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.cache.ResultMessages;
import com.cyvotia.app120673.handler.ActivityMessageHandler;

/**
 *  Handler for when there is a result error
 */
public final class ErrorHandler implements ActivityMessageHandler {

	public final void handleMessage(BaseActivity baseActivity, Message msg) {
        TextView errorView = (TextView) baseActivity.findViewById(R.id.slider_text);
        TextView errorText = (TextView) baseActivity.findViewById(R.id.error_text);
        // Bundle.getInt returns 0 for a missing key, so a sender that omits "view" or "result"
        // yields 0 here, and a missing "section" yields a null title.
        int result = msg.getData().getInt("result");
        int view = msg.getData().getInt("view");
        String title = msg.getData().getString("section");
        errorText.setText(ResultMessages.getMessage(baseActivity, result));
        errorView.setText("Aw Snap!");
        View refresh = baseActivity.findViewById(R.id.slider_refresh);
        baseActivity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        // The view id and section title go to the navigator with the error view so that it can
        // return to or reload the section that failed.
        ModuleRegistry.getInstance().getViewNavigator().showView(R.id.errorview, Integer.valueOf(view), title);
	}

}
