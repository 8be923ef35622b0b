/*
 * FileStore whose file sits in the cache directory given by the compat provider; FileStore's load
 * and save append the separator and file name to this directory.
 */
package com.cyvotia.app120673.cache.store;

import android.content.Context;

import com.cyvotia.app120673.ModuleRegistry;

import java.io.File;

/**
 * FileStore kept in the storage directory.
 */
public final class CacheDirPersistable extends FileStore {

    public CacheDirPersistable(String fileName) {
        super(fileName);
    }

    public final File getBaseDir(Context context) {
        return ModuleRegistry.getInstance().getCompat().getCacheDirProvider().getCacheDir(context);
    }
}
