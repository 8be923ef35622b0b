package com.cyvotia.app120673.ui;

import android.content.Context;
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
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return super.onInterceptTouchEvent(event);
    }
    
    /**
     * Consumes every touch and never calls super, so SlidingDrawer's own touch handling does not
     * run here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        LoggerModule.getLogger().info("CustomSlidingDrawer touched");
        return true;
    }    
}
