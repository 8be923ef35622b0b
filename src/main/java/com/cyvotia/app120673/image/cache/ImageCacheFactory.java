/*
 * Builds a fresh ImageCacheRef for each key, using the key as the image URL. It applies thumbnail
 * dimensions from app properties, 100 by 100 by default, and links the entry to the shared
 * ImageCache.
 */
package com.cyvotia.app120673.image.cache;

import com.cyvotia.app120673.cache.CacheEntry;
import com.cyvotia.app120673.cache.EntryFactory;
import com.cyvotia.app120673.config.AppProperties;

public final class ImageCacheFactory implements EntryFactory {
	private ImageCache cache;

	@Override
	public final CacheEntry create(final Comparable key) {
		final ImageCacheRef ref = new ImageCacheRef();

		ref.setUrl((String) key);
		ref.setThumbWidth(AppProperties.getInstance().getIntProperty("image.thumbnail.width", 100));
		ref.setThumbHeight(AppProperties.getInstance().getIntProperty("image.thumbnail.height", 100));
		ref.setCache(cache);

		return ref;
	}

	public ImageCacheFactory(final ImageCache cache) {
		this.cache = cache;
	}
}
