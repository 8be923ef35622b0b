/*
 * Turns a downloaded response into a bitmap result. createFlags supplies the BitmapResult that
 * parse fills. parse decodes the stream, stores the bitmap and sets one of three status constants:
 * a decoded bitmap, a null decode, or out-of-memory.
 */
package com.cyvotia.app120673.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app120673.download.Downloader;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.fetch.ResponseFetcher;
import com.cyvotia.app120673.fetch.ResultFlags;
import com.cyvotia.app120673.fetch.UrlSource;
import com.cyvotia.app120673.image.cache.ImageCacheRef;
import com.cyvotia.app120673.io.SkipFullyInputStream;

import java.io.InputStream;

public final class BitmapLoader extends ResponseFetcher {
	@Override
	public final void parse(final ResultFlags flags, final UrlSource entry, final InputStream is) {
		final BitmapResult res = (BitmapResult)flags;
		Bitmap bitmap = null;
		final ImageCacheRef cacheRef = (ImageCacheRef) entry;

		// Lower-casing makes the extension test case-insensitive. Only URLs ending in jpg, such as
		// photo.JPG, get the stream wrapped so that skip() keeps reading until it has skipped
		// fully.
		final String url = cacheRef.getUrl().toLowerCase();
		try {
			if(url.endsWith("jpg")) {
				bitmap = BitmapFactory.decodeStream(new SkipFullyInputStream(is));
			} else {
				bitmap = BitmapFactory.decodeStream(is);
			}
			if(bitmap != null) {
				res.setBitmap(bitmap);
				res.setFlags(16777217);
			} else {
				res.setFlags(268435457);
			}

		} catch (OutOfMemoryError e) {
			ErrorReporter.reportError(e);
			res.setFlags(268435472);

		}

	}

	@Override
	public final ResultFlags createFlags() {
		return new BitmapResult();
	}

	public BitmapLoader(final Downloader downloader) {
		super(downloader);
	}
}
