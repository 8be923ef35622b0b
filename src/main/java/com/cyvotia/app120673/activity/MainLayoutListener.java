/*
 * Recomputes the slider bounds on every layout pass of the custom image view.
 */
package com.cyvotia.app120673.activity;

import android.graphics.Rect;

import com.cyvotia.app120673.ui.CustomImageView;

final class MainLayoutListener implements CustomImageView.OnLayoutListener {
    
    final MainActivity activity;
    
    final CustomImageView view;
    
    final Rect rect;
    
    /**
     * Constructor.
     */
    MainLayoutListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public final void onLayout(Rect rect) {
        // Passes the Rect held since construction, not the one the callback supplies.
        MainActivity.applySliderBounds(view, this.rect);
    }
}
