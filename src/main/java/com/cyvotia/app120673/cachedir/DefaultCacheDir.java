/*
 * CacheDirProvider that returns the context's own cache directory and does no setup of its own.
 */
package com.cyvotia.app120673.cachedir;

import android.content.Context;

import java.io.File;

/**
 * The app's internal cache directory.
 */
public class DefaultCacheDir implements CacheDirProvider
{

    public DefaultCacheDir()
    {
    }

    public File getCacheDir(final Context context)
    {
        return context.getCacheDir();
    }
}
