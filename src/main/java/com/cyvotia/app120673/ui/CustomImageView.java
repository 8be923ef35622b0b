package com.cyvotia.app120673.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A Custom Imageview extension.
 */
public class CustomImageView extends ImageView 
{
	/**
	 * Reused for every callback; listeners get the same instance and should copy it if kept.
	 */
	private final Rect bounds;
	private OnLayoutListener onLayoutListener;
	
	
	public CustomImageView(Context context)
	{
		super(context);
		bounds = new Rect();
	}

	public CustomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		bounds = new Rect();
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		bounds = new Rect();
	}
	
	public interface OnLayoutListener
	{
		/**
		 * Bounds are in the parent's coordinates, as passed to onLayout.
		 */
		public void onLayout(Rect bounds);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// With no listener the bounds are not updated; a listener set later gets them on its first
		// layout pass, changed or not.
		if(onLayoutListener != null)
		{
			// Bounds are taken on a changed layout or when none are known yet; otherwise the last
			// known values are sent again.
			if(changed || bounds.isEmpty())
			{
				bounds.left = left;
				bounds.top = top;
				bounds.right = right;
				bounds.bottom = bottom;
			}
			
			onLayoutListener.onLayout(bounds);
		}
	}

	public final OnLayoutListener getOnLayoutListener()
    {
    	return onLayoutListener;
    }

	public final void setOnLayoutListener(OnLayoutListener layoutListener)
    {
    	this.onLayoutListener = layoutListener;
    }
}
