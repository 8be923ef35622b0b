package com.cyvotia.app120673.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Class representing bitmaps resources that can be safely and thoroughly removed from memory
 */
public class SafeBitmapDrawable extends BitmapDrawable {
	private Bitmap bmp;
	
	public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		bmp = bitmap;
	}
	
	/* (non-Javadoc)
	 * @see android.graphics.drawable.BitmapDrawable#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas)
	{
		// Skips drawing once the bitmap is recycled, since a canvas cannot draw a recycled bitmap.
		if (bmp != null && !bmp.isRecycled()) {
			super.draw(canvas);
		}
	}
	
	/**
	 * A missing bitmap also counts as recycled.
	 */
	public boolean isRecycled() {
		return bmp == null || bmp.isRecycled();
	}
	
	/**
	 * Recycles the bitmap underneath this drawable
	 */
	public void recycle() {
		// Safe to call more than once; drawing stops afterwards.
		if (bmp != null) {
			bmp.recycle();
		}
	}
}
