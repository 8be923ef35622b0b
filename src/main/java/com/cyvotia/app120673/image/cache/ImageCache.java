/*
 * Configures a DataLoader-based cache of image entries. The constructor sizes it from app
 * properties, and init sets the entry lifetime, byte limit and reap interval. load gives each
 * entry a back-reference to this cache before delegating. Entries fetch missing images through the
 * stored BitmapLoader, so without setLoader they return a fixed status instead of fetching.
 */
package com.cyvotia.app120673.image.cache;

import android.content.Context;

import com.cyvotia.app120673.cache.CacheEntry;
import com.cyvotia.app120673.cache.task.DataLoader;
import com.cyvotia.app120673.config.AppProperties;
import com.cyvotia.app120673.image.loader.BitmapLoader;
import com.cyvotia.app120673.text.StorageUtil;

public final class ImageCache extends DataLoader {
	private BitmapLoader loader;

	@Override
	public final boolean load(final Comparable key, final CacheEntry entry) {
		// Entries must be ImageCacheRef and keys must be Strings, otherwise these casts throw
		// ClassCastException.
		final ImageCacheRef ref = (ImageCacheRef) entry;

		// Setting the back-reference here lets the entry reach getLoader() even if it was built
		// without one.
		ref.setCache(this);

		return super.load((String) key, ref);
	}

	@Override
	public final void init(final Context activityContext) {
		super.init(activityContext);

		// Default lifetime is 10 * 60 * 1000 = 600000 ms, ten minutes.
		setDefaultTtl(AppProperties.getInstance().getLongProperty("image.cache.defaultTTL", 10 * 60 * 1000L));
		// A different property applies when external storage is mounted; both default to 5 * 1024
		// * 1024 = 5242880 bytes.
		if(StorageUtil.isExternalStorageMounted()) {
			setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5 * 1024 * 1024L));
		} else {
			setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5 * 1024 * 1024L));
		}
		// Default reap interval is 60 * 1000 = 60000 ms.
		setReapCycle(AppProperties.getInstance().getLongProperty("image.cache.reapCycle", 60 * 1000L));
	}

	public ImageCache(final Context context) {
		// Initial capacity defaults to 1 entry and maximum capacity to 200 entries.
		super(context, AppProperties.getInstance().getIntProperty("image.cache.initialCapacity", 1), AppProperties.getInstance().getIntProperty("image.cache.maxCapacity", 200));
	}

	public final BitmapLoader getLoader() {
		return loader;
	}

	public final void setLoader(final BitmapLoader loader) {
		this.loader = loader;
	}
}
