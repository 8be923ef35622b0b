/*
 * Creates an ad view for an activity, then loads an ad into it, reporting to a listener.
 */
package com.cyvotia.app120673.ads;

import android.app.Activity;
import android.view.View;

public interface AdViewFactory {

    View createView(Activity activity, View view);

    void loadAd(View view, AdListener listener);

}
