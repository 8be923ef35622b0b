/*
 * Treats a press inside a given rectangle on MainActivity's slider as a refresh request. Such a
 * press calls refreshContent and consumes the event; any other touch is passed on.
 */
package com.cyvotia.app120673.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app120673.logging.LoggerModule;

final class SliderTouchListener implements View.OnTouchListener {
    final MainActivity activity;
    
    final Rect rect;
    
    /**
     * Constructor.
     */
    SliderTouchListener(MainActivity activity, Rect rect) {
        this.activity = activity;
        this.rect = rect;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (LoggerModule.getLogger().isDebugEnabled()) {
                LoggerModule.getLogger().debug("Slider touch at [" 
                        + ((int)event.getRawX()) 
                        + "," + ((int)event.getRawY()) + "]");
            }
            // Raw coordinates are relative to the screen, so rect must hold screen coordinates.
            // For example, a press at (100,20) inside rect (0,0,200,40) triggers a refresh.
            if (rect.contains((int)event.getRawX(), (int)event.getRawY())) {
                if (LoggerModule.getLogger().isDebugEnabled()) {
                    LoggerModule.getLogger().debug("Refresh touched");
                }
                activity.refreshContent();
                return true;
            }
        }
        // Returning false leaves moves and presses outside the rectangle to the slider's normal
        // handling.
        return false;
    }
}
