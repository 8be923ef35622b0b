/*
 * Ad view factory that shows the bundled banner drawable as a plain image. Loading needs no
 * request, so loadAd reports success at once.
 */
package com.cyvotia.app120673.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.ads.AdListener;
import com.cyvotia.app120673.ads.AdViewFactory;

public final class ImageBannerAdapter implements AdViewFactory {
	
	@Override
	public final View createView(Activity activity, View parent) {
		ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.banner);
        return view;
	}
	
	@Override
	public final void loadAd(View adView, AdListener callback) {
        // A null callback is allowed and is simply skipped.
        if (callback != null) {
        	callback.onAdLoaded();
        }
	}
}
