package com.cyvotia.app120673.text;

import com.cyvotia.app120673.ModuleRegistry;

public final class DensityUtil {

	/**
	 * @return the passed in value adjusted for display density.
	 */
	public static int dpToPx(int pixels) {

		if (pixels != 0) {
			// Compound assignment truncates, e.g. 3 at density 1.33 gives 3.
			pixels *= ModuleRegistry.getInstance().getTracker()
					.getDisplayMetrics().density;
		}

		return pixels;
	}

}
