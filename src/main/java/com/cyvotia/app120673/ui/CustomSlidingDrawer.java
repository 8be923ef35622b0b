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
     * Takes the touches on the handle from its click toggle, without super, so they start no drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        Rect frame = new Rect();
        getHandle().getHitRect(frame);
        return frame.contains((int) event.getX(), (int) event.getY());
    }
    
    /**
     * Never calls super, so SlidingDrawer's own touch handling does not run here. Consumes the
     * touches while the drawer is open; while it is closed they go on to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        LoggerModule.getLogger().info("CustomSlidingDrawer touched");
        return isOpened();
    }    
}
