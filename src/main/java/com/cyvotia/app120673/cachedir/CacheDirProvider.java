/*
 * Contract for choosing the cache directory for a given Context.
 */
package com.cyvotia.app120673.cachedir;

import android.content.Context;

import java.io.File;

public interface CacheDirProvider {
    File getCacheDir(final Context context);
}
