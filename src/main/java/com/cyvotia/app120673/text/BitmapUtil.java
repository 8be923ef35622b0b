/*
 * Scales bitmaps to a density-adjusted box while keeping their aspect ratio, and decodes bitmaps
 * from files.
 */
package com.cyvotia.app120673.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app120673.ModuleRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil {

	/**
	 * Scales the image to the target size, adjusted for display density, and
	 * shrinks the shorter side to keep the aspect ratio.
	 */
	public static final Bitmap scaleBitmap(
			Bitmap image
			, int targetWidth
			, int targetHeight
	) {

		int width = image.getWidth();
		int height = image.getHeight();

		float density = 1.0f;

		// With no display metrics the density stays 1 and the raw pixel size is used.
		if (ModuleRegistry.getInstance().getTracker().getDisplayMetrics() != null) {
			density = ModuleRegistry.getInstance().getTracker().getDisplayMetrics().density;
			width = image
					.getScaledWidth(ModuleRegistry.getInstance().getTracker()
							.getDisplayMetrics());
			height = image
					.getScaledHeight(ModuleRegistry.getInstance().getTracker()
							.getDisplayMetrics());
		}

		// Targets are in dp, so they are multiplied by density and rounded up. For example, 100 at
		// density 1.5 gives 150.
		targetWidth = (int) Math.ceil(targetWidth * density);
		targetHeight = (int) Math.ceil(targetHeight * density);
		float widthRatio = (float) width / (float) height;

		// For example, a 400x200 image with a 200x200 target has a ratio of 2.0. Since it is wider
		// than tall, the height becomes 200 / 2 = 100, giving 200x100. A square image keeps both
		// targets.
		int scaleHeight = (int) (targetHeight / widthRatio);
		int scaleWidth = (int) (targetWidth * widthRatio);

		int scaleTargetWidth = targetWidth;
		int scaleTargetHeight = targetHeight;
		if (width > height) {
			scaleTargetHeight = scaleHeight;
		} else if (height > width) {
			scaleTargetWidth = scaleWidth;
		}

		image = Bitmap.createScaledBitmap(image, scaleTargetWidth,
				scaleTargetHeight, true);

		return image;
	}

	/**
	 * Returns null when the file is missing or cannot be decoded; the stream is closed in every
	 * case.
	 */
	public static final Bitmap loadBitmap(File file) throws IOException {

		InputStream inputStream = null;
		Bitmap cachedBitmap = null;

		try {
			if (file.exists()) {
				inputStream = new FileInputStream(file);
				cachedBitmap = BitmapFactory.decodeStream(inputStream);
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return cachedBitmap;
	}

}
