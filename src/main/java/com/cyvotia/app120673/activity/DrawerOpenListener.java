/*
 * When the sliding drawer finishes opening, hands the image view and the Rect from construction to
 * MainActivity.applySliderBounds. This keeps the slider bounds in step with the drawer's new
 * position, the same call the close and layout listeners make.
 */
package com.cyvotia.app120673.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app120673.ui.CustomImageView;

final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    final MainActivity activity;
    
    final CustomImageView view;
    
    final Rect rect;
    
    /**
     * Constructor.
     */
    DrawerOpenListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }
    
    @Override
    public final void onDrawerOpened() {
        MainActivity.applySliderBounds(view, rect);
    }
}
