/*
 * Bean that FeedParser fills with the feed's url, title and base url, plus an in-memory list of
 * parsed Entity objects that get and findByUrl search by position or url.
 */
package com.cyvotia.app120673.feed.components;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.List;

/**
 * ORMLite row of one feed, table feed, keyed by a generated id and looked up by its url. The
 * entries are not stored here: they are linked through FeedEntity rows.
 */
public class Feed {
    /**
     * Null until the row is first created, because the database assigns it; FeedEntitySyncer binds
     * this id when it looks up linked entities.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String url;
    @DatabaseField
    private String title;
    @DatabaseField
    private String baseUrl;
    @DatabaseField
    private Date lastUpdated;

    /**
     * Has no DatabaseField annotation, so the list lives only in memory and is never written as a
     * column.
     */
    private List entries;

    /**
     * No-argument constructor that ORMLite and the parser use.
     */
    public Feed() {

    }

    public final Integer getId() {
        return id;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public final List getEntries() {
        return entries;
    }

    public final void setEntries(List entries) {
        this.entries = entries;
    }

    /**
     * The entry at position i, or null when there is none.
     */
    public final Entity get(int i) {
        // The checks return null where List.get would throw: with 3 entries, get(3) and get(-1)
        // both return null.
        if (entries == null || i < 0 || i >= entries.size()) {
            return null;
        }
        return (Entity) entries.get(i);
    }

    /**
     * The first entry with the given url, or null.
     */
    public final Entity findByUrl(String url) {
        if (entries != null && url != null) {
            for (int i = 0; i < entries.size(); i++) {
                Entity e = (Entity) entries.get(i);
                // equals is called on the argument, so entries whose url is null are passed over
                // safely; the scan is linear in the entry count.
                if (url.equals(e.getUrl())) {
                    return e;
                }
            }
        }
        return null;
    }
}
