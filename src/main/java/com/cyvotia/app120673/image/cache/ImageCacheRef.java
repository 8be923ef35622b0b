/*
 * Represents one cached image: the full bitmap is fetched through the cache's BitmapLoader and
 * written to a disk file, and only a scaled thumbnail stays in memory. That thumbnail is stored
 * beside the full file in a file ending in _thumb. getCacheStatus rebuilds the thumbnail from
 * disk, using the thumbnail file when present and otherwise scaling the full image.
 * loadFromProvider fetches the image, saves both files and scales it. Full-size bitmaps are
 * recycled right after use, so getDrawable serves the thumbnail while loadDrawable decodes the
 * full file again on each call.
 */
package com.cyvotia.app120673.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.cache.remote.RemoteCachePersistable;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.image.loader.BitmapResult;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.BitmapUtil;
import com.cyvotia.app120673.text.Point;
import com.cyvotia.app120673.ui.SafeBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {
	private int thumbWidth = 100;
	private int thumbHeight = 100;
	private ImageCache cache;
	private Bitmap thumbnail;
	private SafeBitmapDrawable drawable;
	private Point size;

	/**
	 * Returns a new drawable over a freshly decoded full-size bitmap, or null when the file is
	 * missing or decoding failed. This bitmap is neither kept nor recycled here.
	 */
	public final SafeBitmapDrawable loadDrawable(final Context context) {
		final Bitmap bitmap = loadFromDisk(context);
		return bitmap != null ? new SafeBitmapDrawable(ModuleRegistry.getInstance().getTracker().getResources(), bitmap) : null;
	}

	public final SafeBitmapDrawable getDrawable() {
		// Built lazily from the thumbnail and kept until onRemove clears it.
		if(drawable == null && thumbnail != null) {
			drawable = new SafeBitmapDrawable(ModuleRegistry.getInstance().getTracker().getResources(), thumbnail);
		}

		return drawable;
	}

	/**
	 * Returns null if the file is absent or decoding throws. Errors, including out-of-memory, are
	 * reported rather than propagated. A decode also records the image dimensions for getSize.
	 */
	private final Bitmap loadFromDisk(final Context context) {
		final File f = getFile(context);

		Bitmap bitmap = null;

		if(f.exists()) {
			try {
				LoggerModule.getLogger().info("Loading image from disk");
				bitmap = BitmapUtil.loadBitmap(f);
				updateSize(bitmap);
			} catch (IOException e) {
				ErrorReporter.reportError(e);
			} catch(OutOfMemoryError e) {
				ErrorReporter.reportError(e);
			}
		}

		return bitmap;
	}

	@Override
	public final synchronized boolean write(final Context context) throws IOException {
		return saveThumbnail(context);
	}

	private File getThumbnailFile(final Context context) {
		final File f = getFile(context);

		// The thumbnail path is the full-image path with _thumb appended, so /c/abc becomes
		// /c/abc_thumb.
		return new File(f.getAbsolutePath() + "_thumb");
	}

	/**
	 * Returns true whenever a thumbnail is in memory, even when the file already existed and
	 * nothing was written; an existing file is never overwritten.
	 */
	private boolean saveThumbnail(final Context context) throws IOException {
		boolean stored;

		if(thumbnail != null) {
			final File thumbFile = getThumbnailFile(context);

			if(!thumbFile.exists()) {
				OutputStream os = null;
				try {
					if(thumbnail == null) {
						LoggerModule.getLogger().error("Thumbnail is null, but CANNOT BE!");
						return false;
					}
					os = new FileOutputStream(thumbFile);

					thumbnail.compress(Bitmap.CompressFormat.PNG, 90, os);
				} finally {
					if(os != null) {
						os.close();
					}
				}
			}

			stored = true;
		} else {
			stored = false;
		}

		return stored;
	}

	/**
	 * Returns true if the file already exists or was just written, and false only when the file is
	 * absent and bitmap is null.
	 */
	private boolean saveToDisk(final Context context, final Bitmap bitmap) throws IOException {
		boolean stored = false;
		final File binFile = getFile(context);

		if(!binFile.exists()) {
			if(bitmap != null) {
				OutputStream os = null;

				try {
					os = new FileOutputStream(binFile);

					bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
				} finally {
					if(os != null) {
						os.close();
					}
				}

				stored = true;
			}
		} else {
			stored = true;
		}
		return stored;
	}

	@Override
	public final boolean isLoaded() {
		// A recycled thumbnail counts as not loaded.
		return thumbnail != null && !thumbnail.isRecycled();
	}

	@Override
	public final synchronized boolean onRemove(final Context context, final boolean purge) {
		if(thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}
		drawable = null;

		// Only a purge deletes the thumbnail file here; anything further is left to
		// super.onRemove.
		if(purge) {
			final File f = getThumbnailFile(context);

			if(f.exists()) {
				f.delete();
			}
		}

		return super.onRemove(context, purge);
	}

	@Override
	protected final int getCacheStatus(final Context ctx) {
		// This is the value returned when no branch below replaces it.
		int res = 16777233;

		final File f = getThumbnailFile(ctx);
		try {
			// The full image is decoded even when a thumbnail file exists; this also refreshes
			// getSize, and the finally block recycles the bitmap.
			final Bitmap bmp = loadFromDisk(ctx);
			try {
				if(f.exists()) {
					thumbnail = BitmapUtil.loadBitmap(f);
				} else if(bmp == null) {
					// Neither file is usable, so no thumbnail is set and a separate status is
					// returned.
					res = 268435457;
				} else {
					thumbnail = BitmapUtil.scaleBitmap(bmp, thumbWidth, thumbHeight);
					// Writing the scaled thumbnail lets the next check load it directly from its
					// file.
					saveThumbnail(ctx);
				}
			} finally {
				if(bmp != null) {
					bmp.recycle();
				}
			}
		} catch (IOException e) {
			// IOException and OutOfMemoryError each map to their own status, and the thumbnail may
			// stay null.
			res = 268435473;
			ErrorReporter.reportError(e);
		} catch(OutOfMemoryError e) {
			res = 268435472;
			ErrorReporter.reportError(e);
		}

		return res;
	}

	@Override
	protected final int loadFromProvider(final Context ctx, final FeedEventListener listener) {
		int res;

		// With no loader on the cache, nothing is fetched and a fixed status is returned.
		if(cache.getLoader() != null) {
			LoggerModule.getLogger().info("Loading image from provider");
			final BitmapResult result = (BitmapResult) cache.getLoader().fetch(this, listener);
			// The loader's flags become the result unless saving hits an IOException below.
			res = result.getFlags();
			if(result.getBitmap() != null) {
				Bitmap bmp = null;

				try {
					bmp = result.getBitmap();

					if(bmp != null) {
						updateSize(bmp);
						try {
							// Both the disk copy and the thumbnail are made from bmp before the
							// finally block recycles it; if saveToDisk throws, no thumbnail is
							// made.
							saveToDisk(ctx, bmp);
							thumbnail = BitmapUtil.scaleBitmap(bmp, thumbWidth, thumbHeight);
							saveThumbnail(ctx);
						} catch (IOException e) {
							// A save failure overrides the loader's flags.
							res = 268435473;
							ErrorReporter.reportError(e);
						}
					}
				} finally {
					if(bmp != null) {
						bmp.recycle();
					}
				}
			}
		} else {
			res = 268435713;
		}

		return res;
	}

	protected final void setCache(final ImageCache cache) {
		this.cache = cache;
	}

	/**
	 * Used when the thumbnail is scaled; ImageCacheFactory sets both dimensions from properties.
	 */
	public final void setThumbWidth(final int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public final void setThumbHeight(final int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	/**
	 * Never returns null; before any decode it returns a new Point not yet filled from an image.
	 */
	public final Point getSize() {
		if(size == null) {
			size = new Point();
		}

		return size;
	}

	/**
	 * A null bitmap is ignored, so a failed decode leaves the last known size.
	 */
	private final void updateSize(final Bitmap bmp) {
		if(bmp != null) {
			if(size == null) {
				size = new Point();
			}

			size.x = bmp.getWidth();
			size.y = bmp.getHeight();
		}
	}
}
