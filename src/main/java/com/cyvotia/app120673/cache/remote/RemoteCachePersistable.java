/*
 * Base for cache entries whose content comes from a URL. The URL is the cache key, and its hash is
 * the name of the backing file. load asks the subclass for the cached status and, depending on its
 * masked bits, fetches through loadFromProvider when the network is connected. It sets
 * lastLoadTime when the fetch result's masked bits equal 16777216. toMap and loadFromMap
 * round-trip status, URL and load time as strings, while attempts stays in memory only.
 */
package com.cyvotia.app120673.cache.remote;

import android.content.Context;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.cache.store.AndroidCachePersistable;
import com.cyvotia.app120673.cache.task.Loadable;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.logging.NetworkState;
import com.cyvotia.app120673.fetch.UrlSource;
import com.cyvotia.app120673.text.Md5Hasher;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used by cached objects that need to be pulled from a remote
 * source and persisted based on a hashed url.
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable implements Loadable, UrlSource {
    protected String url = null;
    /**
     * Starting status before any load or restore; loadFromMap overwrites it.
     */
    protected int status = 17895697;
    protected int attempts = 0;
    /**
     * Stays -1 until a load sets it, and toMap then stores it as the string "-1".
     */
    protected long lastLoadTime = -1;


    public final Comparable getKey() {
        return this.url;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the file name derived from the URL.
     */
    public final String getFileName() {
        // Depends on url alone, so entries with equal URLs share one file;
        // AndroidCachePersistable.getFile keeps the file built from the first call.
        return Md5Hasher.md5Hex(this.url);
    }

    /**
     * Restores the fields from the persisted attribute map.
     */
    public final void loadFromMap(Map attributes) {
        // Integer.parseInt and Long.parseLong throw NumberFormatException when a key is missing
        // and they get null, so the keys must match those toMap writes.
        this.status = Integer.parseInt((String) attributes.get("result"));
        this.lastLoadTime = Long.parseLong((String) attributes.get("lastTimeLoadedFromProvider"));
        this.url = (String) attributes.get("url");
    }

    public final Map toMap() {
        Map dictionary = new HashMap();
        dictionary.put("result", String.valueOf(this.status));
        dictionary.put("url", this.url);
        dictionary.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadTime));
        return dictionary;
    }

    public final int load(Context context, FeedEventListener loadingListener) {
        int result = getCacheStatus(context);
        // Only the bits in 285212672 are compared; when they equal 268435456, a remote load runs
        // and its result replaces the status whatever it is.
        if ((result & 285212672) == 268435456) {
            int loadResult = loadRemote(context, loadingListener);
            if ((loadResult & 285212672) == 16777216) {
                lastLoadTime = System.currentTimeMillis();
            }
            result = loadResult;
        } else if (result == 256) {
            LoggerModule.getLogger().warn(this.url + " has expired, force load from provider...");
            int loadResult = loadRemote(context, loadingListener);
            if ((loadResult & 285212672) == 16777216) {
                lastLoadTime = System.currentTimeMillis();
                result = loadResult;
            }
        }
        return result;
    }

    private int loadRemote(Context context, FeedEventListener loadingListener) {
        int result;
        // Offline the provider is not called; the fixed code's masked bits are 268435456, not
        // 16777216, so load leaves lastLoadTime unchanged.
        if (ModuleRegistry.getInstance().getNetwork().getNetworkState().equals(NetworkState.CONNECTED)) {
            result = loadFromProvider(context, loadingListener);
        } else {
            result = 268439824;
        }
        return result;
    }

    /**
     * Overrides FilePersistable.read, so isAvailable returns true without opening the file.
     */
    public final boolean read(Context context) {
        return true;
    }

    public final int getAttempts() {
        return this.attempts;
    }

    /**
     * Not written by toMap, so the count is 0 again in a restored entry.
     */
    public final void incrementAttempts() {
        this.attempts++;
    }

    protected abstract int getCacheStatus(Context context);

    protected abstract int loadFromProvider(Context context, FeedEventListener feedEventListener);
}
