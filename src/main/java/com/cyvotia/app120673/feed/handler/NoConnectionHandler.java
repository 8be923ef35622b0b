/*
 * Shows the no-connection state: it writes the same fixed text into the slider and the error view,
 * replaces the progress indicator with the refresh control, and navigates to the error view with
 * the originating view id and section.
 */
package com.cyvotia.app120673.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.handler.ActivityMessageHandler;

/**
 * Handler for When there is no internet connection
 */
public final class NoConnectionHandler implements ActivityMessageHandler {

	public final void handleMessage(BaseActivity activity, Message msg) {
        TextView errorView = (TextView) activity.findViewById(R.id.slider_text);
        TextView errorText = (TextView) activity.findViewById(R.id.error_text);
        // getInt yields 0 when the sender put no "view" key in the bundle.
        int view = msg.getData().getInt("view");
        String title = msg.getData().getString("section");
        errorText.setText("No Internet Connection");
        errorView.setText("No Internet Connection");
        View refresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        ModuleRegistry.getInstance().getViewNavigator().showView(R.id.errorview, Integer.valueOf(view), title);
	}

}
