/*
 * When the sliding drawer finishes closing, hands the image view and the Rect from construction to
 * MainActivity.applySliderBounds. This keeps the slider bounds in step with the drawer's new
 * position, the same call the open and layout listeners make.
 */
package com.cyvotia.app120673.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app120673.ui.CustomImageView;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    final MainActivity activity;
    
    final CustomImageView view;
    
    final Rect rect;
    
    /**
     * Constructor.
     */
    DrawerCloseListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }
    
    @Override
    public final void onDrawerClosed() {
        MainActivity.applySliderBounds(view, rect);
    }
}
