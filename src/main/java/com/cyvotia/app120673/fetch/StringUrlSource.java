/*
 * Holds a URL string fixed at construction and returns it unchanged from getUrl.
 */
package com.cyvotia.app120673.fetch;

public final class StringUrlSource implements UrlSource {
    private String url;

    public StringUrlSource(final String url) {
        this.url = url;
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
