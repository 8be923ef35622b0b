/*
 * Adapter for a thumbnail grid whose rows are bare ImageViews of fixed, density-scaled size, so
 * the entity and view-holder binding hooks do nothing.
 */
package com.cyvotia.app120673.thumbnail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.feed.FeedAdapter;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.thumbnail.callbacks.ContextCallback;
import com.cyvotia.app120673.ui.ViewHolder;

/**
 * {@link android.widget.Adapter} implementation for displaying entity thumbnails.
 *
 */
public final class ThumbnailAdapter extends FeedAdapter {

    /**
     * Both sizes are read from the config store with 64 as the default. These field initialisers
     * run after the base constructor.
     */
    int thumbWidth = ModuleRegistry.getInstance().getConfigManager().getConfigStore()
        .getIntProperty("image.thumbnail.width", 64);
    int thumbHeight = ModuleRegistry.getInstance().getConfigManager().getConfigStore()
        .getIntProperty("image.thumbnail.height", 64);

	public ThumbnailAdapter(Context context, ContextCallback contextCallback) {
		super(context, contextCallback);

		/* Fetch our display's density and multiply our width and height with that density */
		float density = ModuleRegistry.getInstance().getTracker().getDisplayMetrics().density;
        // The compound assignment multiplies by a float and truncates back to int: 64 at density
        // 1.5 gives 96, and at 1.33 gives 85.
        thumbWidth *= density;
        thumbHeight *= density;
	}

	@Override
	public final void bindViewHolder(View view, ViewHolder holder) { }

	@Override
	public final void bindEntity(ViewHolder holder, Entity entity) { }

	@Override
	public final ImageView findImageView(View view) {
		// The cast holds because createView returns the ImageView itself as the row view.
		return (ImageView) view;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Padding is in raw pixels and is not scaled by density.
		imageView.setPadding(5, 5, 5, 5);
		return imageView;
	}

}
