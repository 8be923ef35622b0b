/*
 * Feed event listener for image loads. It reports errors and, when an item is removed, posts
 * message 10004 to the handler of the context if that context is a BaseActivity. Messages and
 * added items are ignored.
 */
package com.cyvotia.app120673.image.listener;

import android.content.Context;

import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.FeedEventListener;

public final class ImageLoadListener implements FeedEventListener {
	private Context context;

	@Override
	public final void onMessage(final String message) {
	}

	@Override
	public final void onError(final Exception e, final Integer status) {
		ErrorReporter.reportError(e);
	}

	@Override
	public final void onItemAdded(final Object o, final Integer status) {
	}

	@Override
	public final void onItemRemoved(final Object o, final Integer status) {
		if(context instanceof BaseActivity) {
			((BaseActivity)context).getHandler().sendEmptyMessage(10004);
		}
	}

	public ImageLoadListener(final Context context) {
		this.context = context;
	}
}
