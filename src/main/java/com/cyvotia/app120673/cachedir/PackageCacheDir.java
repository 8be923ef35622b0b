/*
 * Picks a cache directory at Android/data/<package>/cache under shared external storage, and
 * creates it when it is missing. It falls back to the parent DefaultCacheDir's choice when storage
 * is not mounted or the folder cannot be made. The result is worked out once and kept in cacheDir,
 * so later calls return the same File.
 */
package com.cyvotia.app120673.cachedir;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.StorageUtil;

import java.io.File;

public class PackageCacheDir extends DefaultCacheDir
{
    /**
     * Subclasses share this field, so a subclass that clears it before calling super makes this
     * class work out the path again.
     */
    protected File cacheDir;

    public PackageCacheDir()
    {
        super();
        cacheDir = null;
    }

    @Override
    public File getCacheDir(final Context context)
    {
        if (cacheDir == null) {
            if (StorageUtil.isExternalStorageMounted()) {
                cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                		+ "/Android/data/" + 
                		context.getPackageName() + "/cache/");
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        LoggerModule.getLogger().warn("Failed to create " +
                                "cache path [" + cacheDir + "]");
                        cacheDir = super.getCacheDir(context);
                    }
                }
            } else {
                cacheDir = super.getCacheDir(context);
            }
        }        
        return cacheDir;
    }
}
