/*
 * Builds the image pipeline: a fallback downloader (HTTP, then URL) feeds a BitmapLoader, which an
 * ImageCache uses together with a factory and an attempt limit. After init, the cache's saved
 * contents are restored from a directory-backed store named image.cache. unload saves them back
 * before shutting the downloader down. onPause and onResume pause and resume the cache with the
 * activity lifecycle.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import com.cyvotia.app120673.cache.store.CacheDirPersistable;
import com.cyvotia.app120673.config.AppProperties;
import com.cyvotia.app120673.download.Downloader;
import com.cyvotia.app120673.download.FallbackDownloader;
import com.cyvotia.app120673.download.HttpDownloader;
import com.cyvotia.app120673.download.UrlDownloader;
import com.cyvotia.app120673.image.cache.ImageCache;
import com.cyvotia.app120673.image.cache.ImageCacheFactory;
import com.cyvotia.app120673.image.loader.BitmapLoader;

import java.io.IOException;

public final class ImageModule extends BaseModule {

    private ImageCache imageCache;
    private BitmapLoader imageLoader;
    private Downloader downloader;
    private CacheDirPersistable cacheStore;

    @Override
    protected final synchronized boolean load(Context context)
            throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        HttpDownloader imageHttpProvider = new HttpDownloader(context);
        UrlDownloader imageUrlProvider = new UrlDownloader(context);
                
        // The cap defaults to 5,242,880 bytes (5 * 1024 * 1024), and the URL downloader reuses the
        // same value.
        imageHttpProvider.setMaxSize(AppProperties.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5 * 1024 * 1024));
        imageUrlProvider.setMaxSize(imageHttpProvider.getMaxSize());

        downloader = new FallbackDownloader(imageHttpProvider, imageUrlProvider);
        downloader.init(context);

        imageLoader = new BitmapLoader(downloader);
        imageCache = new ImageCache(context);
        // Loader, cache factory and attempt limit are all set before imageCache.init runs.
        imageCache.setLoader(imageLoader);
        imageCache.setCacheFactory(new ImageCacheFactory(imageCache));
        // At most 5 attempts unless image.cache.maxAttempts sets another number.
        imageCache.setMaxAttempts(AppProperties.getInstance().getIntProperty("image.cache.maxAttempts", 5));

        imageCache.init(context);
        cacheStore = new CacheDirPersistable("image.cache");
        // The restore runs after init, into the already initialised cache.
        cacheStore.load(context, imageCache);

        return true;
    }


    @Override
    protected final void unload(Context context) throws IOException {
        // Saved while the downloader is still up, reversing the order used in load.
        cacheStore.save(context, imageCache);
        downloader.shutdown(context);
        super.unload(context);
    }


    @Override
    public final void onPause(final Context context) {
        // Null before load, so lifecycle events that arrive earlier are ignored.
        if (imageCache != null) {
            imageCache.pause();
        }
        super.onPause(context);
    }


    @Override
    public final void onResume(final Context context) {
        if (imageCache != null) {
            imageCache.resume();
        }        
        super.onResume(context);
    }

    public final ImageCache getImageCache() {
        return imageCache;
    }

}
