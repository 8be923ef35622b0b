/*
 * Result flags carrying the bitmap decoded by BitmapLoader.parse; the bitmap stays null when
 * decoding fails.
 */
package com.cyvotia.app120673.image.loader;

import android.graphics.Bitmap;

import com.cyvotia.app120673.fetch.BaseResultFlags;

public final class BitmapResult extends BaseResultFlags {
	private Bitmap bitmap;

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
