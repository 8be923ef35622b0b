package com.cyvotia.app120673.cachedir;

import android.content.Context;

import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.StorageUtil;

import java.io.File;

/**
 * SystemCacheDir uses an instance of {@link android.content.Context} to find the Cache Directory.
 * The android.content.Context.getExternalCacheDir() method was introduced in API level 8.
 */
public final class SystemCacheDir extends PackageCacheDir {

	public SystemCacheDir() {
		super();
	}
	
	@SuppressWarnings("deprecation")
    @Override
    public final File getCacheDir(final Context context)
    {
        // Shares the cacheDir field with PackageCacheDir, so once a value is set here the parent's
        // lookup returns it unchanged.
        if (cacheDir == null) {
            if (StorageUtil.isExternalStorageMounted()) {
                // Returns null when external storage is not usable.
                cacheDir = context.getExternalCacheDir();
                if (cacheDir != null && !cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        LoggerModule.getLogger().warn("Failed to create " +
                                "cache path [" + cacheDir + "]");
                        // Cleared so the parent looks for its own path instead of returning this one.
                        cacheDir = null;
                        cacheDir = super.getCacheDir(context);
                    }
                } else if (cacheDir == null) {
                    // cacheDir is still null, so the parent builds the package path under external
                    // storage.
                    cacheDir = super.getCacheDir(context);
                }
            } else {
                // The parent also sees storage unmounted and uses its own fallback.
                cacheDir = super.getCacheDir(context);
            }
        }        
        return cacheDir;
    }
}
