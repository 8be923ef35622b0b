/*
 * Picks a cache directory provider by platform level the first time the module loads, and hands it
 * out until unload clears it.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app120673.cachedir.CacheDirProvider;
import com.cyvotia.app120673.cachedir.PackageCacheDir;
import com.cyvotia.app120673.cachedir.SystemCacheDir;

public final class CompatModule extends BaseModule {

	private CacheDirProvider cacheDirProvider;

	@Override
	protected final boolean load(Context context) {
		// An existing provider is kept, so loading twice without unload does not replace it.
		if (cacheDirProvider == null) {
			// TODO Factory this. . .
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				// Above ECLAIR_MR1 this uses SystemCacheDir, and at ECLAIR_MR1 or below it uses
				// PackageCacheDir.
				cacheDirProvider = new SystemCacheDir();
			} else {
				cacheDirProvider = new PackageCacheDir();
			}
		}
		return true;
	}

	/**
	 * Returns null before load and after unload.
	 */
	public final CacheDirProvider getCacheDirProvider() {
		return cacheDirProvider;
	}

	@Override
	protected final void unload(Context context) {
		cacheDirProvider = null;
	}

}
