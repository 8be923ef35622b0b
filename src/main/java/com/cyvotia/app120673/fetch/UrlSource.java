/*
 * Supplies the URL that ResponseFetcher.fetch downloads; parse receives the same source object.
 */
package com.cyvotia.app120673.fetch;

public interface UrlSource {
    public abstract String getUrl();
}
