package com.cyvotia.app120673.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app120673.logging.LoggerModule;

public class CustomSlidingDrawer extends SlidingDrawer
{
    public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }   
    
    /**
     * Takes the touches on the handle from its click toggle; without super, so a touch that the
     * refresh area takes starts no drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        Rect frame = new Rect();
        getHandle().getHitRect(frame);
        return frame.contains((int) event.getX(), (int) event.getY());
    }
    
    /**
     * Runs SlidingDrawer's own touch handling for a touch that starts on the handle outside the
     * refresh area (the slider's touch listener takes that one first), so the handle can be dragged
     * or tapped open and closed. Consumes the touches while the drawer is open; while it is closed
     * the others go on to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        LoggerModule.getLogger().info("CustomSlidingDrawer touched");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            super.onInterceptTouchEvent(event);
        }
        return super.onTouchEvent(event) || isOpened();
    }    
}
