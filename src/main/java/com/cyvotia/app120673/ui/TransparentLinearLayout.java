package com.cyvotia.app120673.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app120673.R;

/**
 * Extension of LinearLayout that allows its background to be semi transparent. Maybe useful to create
 * overlays and column portions that have content showing at the same time but maintaining a translucent
 * background.
 *
 */
public class TransparentLinearLayout extends LinearLayout {
	private int alpha=255;
	
	/**
	 * Code-built layouts keep alpha 255, fully opaque.
	 */
	public TransparentLinearLayout(Context paramContext) {
		super(paramContext);
	}
	
	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Alpha comes from the transparency attribute, defaulting to 255 when it is not set.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);
		alpha = a.getInteger(R.styleable.TransparentLinearLayout_transparency, 255);
		a.recycle();
	}

	/**
	 * Get the opacity of the background of this layout
	 * 
	 * @see android.view.View#getAlpha()
	 */
	@Override
	public final float getAlpha() {
		// Returns the background alpha, not the view's own opacity.
		return alpha;
	}

	/**
	 * Set the opacity of the background of this drawable.  The alpha value
	 * ranges from 255 (completely opaque) to 0 (completely translucent).
	 * 
	 * @see android.graphics.drawable.Drawable#setAlpha(int)
	 */
	public final void setAlpha(int value) {
		this.alpha = value;
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		//set the alpha of the background as the layout draws
		//(this method is called each time the view is drawn, so this will be applied).
		if (getBackground() != null) {
			// Reapplied every draw, so a replaced background picks up the alpha too.
			getBackground().setAlpha(alpha);
		}
		
		//defer to the normal behavior to perform the actual draw
		super.dispatchDraw(canvas);
	}
	
}
