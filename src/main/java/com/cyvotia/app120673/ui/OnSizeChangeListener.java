/*
 * Callback that receives a view together with its new and previous width and height.
 */
package com.cyvotia.app120673.ui;

import android.view.View;

public abstract class OnSizeChangeListener
{
	public abstract void onSizeChanged(View view, int newWidth, int newHeight, int oldWidth, int oldHeight);
}
