/*
 * Holds one cached feed for a URL and works out its cache status. getCacheStatus parses the cached
 * file with the parser from the owning FeedCache's loader, while loadFromProvider fetches the feed
 * through that loader instead. Both store the result in the feed field, which isLoaded tests and
 * onRemove clears. setFeedCache must run before either method, since both dereference feedCache;
 * FeedCache.load does this before delegating.
 */
package com.cyvotia.app120673.feed.cache;

import android.content.Context;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.cache.remote.RemoteCachePersistable;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.feed.FeedParser;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.feed.loader.FeedLoadResult;
import com.cyvotia.app120673.logging.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {
    private Feed feed;
    private FeedCache feedCache;

    public final Feed getFeed() {
        return feed;
    }

    @Override
    public final boolean isLoaded() {
        return feed != null;
    }

    @Override
    public final boolean onRemove(Context context, boolean purge) {
        // Clears the feed first, so isLoaded reports false until a load fills it again.
        feed = null;
        return super.onRemove(context, purge);
    }

    @Override
    public final boolean write(Context ctx) {
        return true;
    }

    @Override
    protected final int getCacheStatus(Context ctx) {
        File f = getFile(ctx);
        LoggerModule.getLogger().info("Loading feed from [" + f.getAbsolutePath() + "]");
        if(f.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(f);
                // A missing loader throws here, and the generic catch below handles it.
                FeedParser parser = feedCache.getLoader().getFeedParser();
                
                // The feed is assigned even when the parser returns null or an empty feed; if
                // parsing throws, the previous feed stays.
                feed = parser.parse(url, is);

                // Only a feed with at least one entry counts as a hit; a null feed, missing
                // entries or zero entries get the same code as a missing file.
                if(feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                    int status = 16777233;

                    // The default of -1 when the property is unset, or any value of zero or less,
                    // turns off the age check.
                    long maxLife = ModuleRegistry.getInstance().getConfigManager().getConfigStore()
                            .getLongProperty("feed.max.life", -1);

                    // first, check if the entry is too old
                    if(maxLife > 0) {
                        long lastTimeModified = f.lastModified();
                        // Age comes from the file's modification time, so with maxLife 3600000 and
                        // a file written two hours ago, 7200000 > 3600000 and the status is
                        // replaced.
                        if (System.currentTimeMillis() - lastTimeModified > maxLife)
                          status = 256;
                    }

                    return status;
                } else
                    return 268435457;
            } catch (FileNotFoundException fnfe) {
                ErrorReporter.reportError(fnfe);
                return 268435457;
            } catch(SAXException sae) {
                ErrorReporter.reportError(sae);
                return 268435729;
            } catch (DOMException de) {
                ErrorReporter.reportError(de);
                return 268435729;
            } catch (ParserConfigurationException pce) {
                ErrorReporter.reportError(pce);
                return 268439569;
            } catch (IOException ioe) {
                ErrorReporter.reportError(ioe);
                return 268435473;
            } catch (Exception e) {
                ErrorReporter.reportError(e);
                return 268435712;
            } finally {
                // Runs after each return above, so the stream is always closed; a close failure is
                // only reported and leaves the returned status unchanged.
                if(is != null)
                    try { is.close(); } catch(IOException e) { ErrorReporter.reportError(e); }
            }
        }
        else {
            LoggerModule.getLogger().info("File [" + f.getAbsolutePath() + "] does not exist");
            return 268435457;
        }
    }

    @Override
    protected final int loadFromProvider(Context ctx, FeedEventListener callback) {
        // The loader's flags are kept only when the result carries no feed; once a feed arrives,
        // the status is replaced by one of two fixed codes, depending on whether it has entries.
        int status = 0;

        if(feedCache.getLoader() != null) {
            // The cast relies on the loader producing a FeedLoadResult, which
            // FeedLoader.createFlags supplies.
            FeedLoadResult result = (FeedLoadResult)feedCache.getLoader().fetch(this, callback);
            status |= result.getFlags();

            if(result.getFeed() != null) {
                this.feed = result.getFeed();
                if(this.feed != null && this.feed.getEntries() != null && this.feed.getEntries().size() > 0)
                    status = 16777217;
                else
                status = 268435729;
            }
        } else {
            // Without a loader nothing is fetched, and feed keeps its previous value.
            status |= 268435713;
        }

        return status;
    }

    protected final void setFeedCache(FeedCache feedCache) {
        this.feedCache = feedCache;
    }
}
