/*
 * Loads the app configuration: first the property store, then config.json from assets. When
 * config.live.enabled is set, a remote copy is fetched from the configured host and build through
 * an HTTP downloader, with a URL downloader as fallback. The remote loader's result replaces the
 * asset config, and its maximum age comes from config.max.life. Both getters return null before
 * load and after unload.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import com.cyvotia.app120673.config.AppConfig;
import com.cyvotia.app120673.config.AppProperties;
import com.cyvotia.app120673.config.AssetConfigSource;
import com.cyvotia.app120673.config.RemoteConfigLoader;
import com.cyvotia.app120673.download.FallbackDownloader;
import com.cyvotia.app120673.download.HttpDownloader;
import com.cyvotia.app120673.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends BaseModule {

    private AppConfig config;
    private AppProperties configStore;
    private FallbackDownloader liveConfigDownloader;
    
    @Override
    protected final synchronized boolean load(final Context context) throws IOException, JSONException {
        // A repeated load does nothing once both are set; if either is null, both are loaded
        // again.
        if (config == null || configStore == null) {
            configStore = AppProperties.getInstance();
            configStore.load(context);

            config = new AssetConfigSource("config.json").loadAppConfig(context);

            if (configStore.getBooleanProperty("config.live.enabled")) {
                String host = config.getHost();
                String buildId = config.getBuildId();
                RemoteConfigLoader liveConfigLoader = new RemoteConfigLoader("config.json", host, buildId);
                liveConfigLoader.prepare(context);
                liveConfigDownloader =
                    new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
                liveConfigDownloader.init(context);
                liveConfigLoader.setDownloader(liveConfigDownloader);
                // -1 is used when config.max.life is not set.
                liveConfigLoader.setMaxAgeMinutes(configStore.getLongProperty("config.max.life", -1L));
                config = liveConfigLoader.loadAppConfig(context);
            }
        }
        return true;
    }


    @Override
    protected final void unload(final Context context) {
        configStore = null;
        config = null;
        
        // The downloader exists only when live config was enabled at load.
        if (null != liveConfigDownloader) {
            liveConfigDownloader.shutdown(context);
        }
    }
    
    public final AppConfig getConfig() {
        return config;
    }

    public final AppProperties getConfigStore() {
        return configStore;
    }
}
