package com.cyvotia.app120673.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.cache.ResultMessages;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.feed.listener.FeedLoadListener;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.feed.components.FeedEntity;
import com.cyvotia.app120673.feed.loader.FeedLoadResult;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.fetch.StringUrlSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Handles loading and processing of feeds
 */
public final class FeedManager {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final FeedManager INSTANCE = new FeedManager();

	/**
	 * Singleton accessor
	 */
	public static final FeedManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Load a feed into the given view. Manages showing status to the user.
	 * @param activity -- activity to use
	 * @param url -- ur/uri of the feed
	 * @param title -- title of the feed
	 * @param notifyOnOfflineError -- if true, will notify user when offline
	 * @return FeedLoadListener
	 */
	public final FeedLoadListener loadFeed(BaseActivity activity, String url, String title, boolean notifyOnOfflineError) {
		LoggerModule.getLogger().info("Loading feed [" + url + "]");
		
		((TextView) activity.findViewById(R.id.slider_text)).setText("Loading...");
		
		View refresh = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		
		// Cancelling makes the old listener drop its later progress and completion callbacks. The
		// store is flushed before the new load starts.
		if(currentLoader != null) {
			//stop loading
			currentLoader.cancel();
			ModuleRegistry.getInstance().getFeeds().getFeedStore().flush();
		}
		
		ModuleRegistry.getInstance().getViewNavigator().showView(R.id.loaderview);
		
		// The listener posts 10001 on success and 10006 on error to the activity handler. It is
		// kept so the next loadFeed can cancel it.
		currentLoader = new FeedLoadListener(activity, url, title, R.id.feedview, 10001, 10006, notifyOnOfflineError);
		ModuleRegistry.getInstance().getFeeds().getFeedStore().loadFeed(url, currentLoader);
		
		return currentLoader;
	}
	
	/**
	 * Load an album into the given view. Manages showing status to the user.
	 * @param activity -- activity to use
	 * @param url -- ur/uri of the feed
	 * @param title -- title of the feed
	 * @param notifyOnOfflineError -- if true, will notify user when offline
	 */
	public final static void loadAlbum(BaseActivity activity, String url, String title, boolean notifyOnOfflineError) {
		LoggerModule.getLogger().info("Loading album [" + url + "]");
		
		((TextView) activity.findViewById(R.id.slider_text)).setText("Loading...");
		
		// Unlike loadFeed, this neither toggles the progress and refresh views nor records the
		// listener, so a later loadFeed does not cancel it.
		ModuleRegistry.getInstance().getViewNavigator().showView(R.id.loaderview);
		
		// Albums post 10003 on success instead of 10001.
		FeedLoadListener listener = new FeedLoadListener(activity,
				url, title, R.id.albumview, 10003, 10006, notifyOnOfflineError);
		ModuleRegistry.getInstance().getFeeds().getFeedStore().loadFeed(url, listener);
	}

	/**
	 * Get a feed off the database
	 * @param url -- url/uri of the feed
	 * @return Feed, or null if there isn't one matching
	 * @throws SQLException
	 */
	public final static Feed getFeedByUrl(String url) throws SQLException {
		Dao feedDao = getFeedDao();
		// Returns the first matching row, or null when none matches.
		return (Feed) feedDao.queryForFirst(feedDao.queryBuilder().where().eq("url", url).prepare());
	}

	/**
	 * Get an entity off the database
	 * @param url - url/uri of the entity
	 * @return Entity, or null
	 * @throws SQLException
	 */
	public final static Entity getEntityByUrl(String url) throws SQLException {
		Dao entityDao = ModuleRegistry.getInstance().getDatabase().getHelper().getDao(Entity.class);
		return (Entity) entityDao.queryForFirst(entityDao.queryBuilder().where().eq("url", url).prepare());
	}

	private final static Dao getFeedDao() throws SQLException {
		return ModuleRegistry.getInstance().getDatabase().getHelper().getDao(Feed.class);
	}

	/**
	 * Get a list of entries for the given feed
	 * @param feed
	 * @return List of Entities
	 * @throws SQLException
	 */
	public final static List getFeedEntries(Feed feed) throws SQLException {
		//select the entities linked to the feed through the join table
		OrmLiteSqliteOpenHelper h = ModuleRegistry.getInstance().getDatabase().getHelper();
		Dao entityDao = h.getDao(Entity.class);
		// The join table's entity_id holds the entity url, so it is matched against the url column
		// below.
		QueryBuilder qb = h.getDao(FeedEntity.class).queryBuilder();
		qb.selectColumns(new String[] { "entity_id" });
		qb.where().eq("feed_id", feed.getId());
	
		QueryBuilder entityQb = entityDao.queryBuilder();
		// Entities with status 1 are left out.
		entityQb.where().in("url", qb).and().ne("status", Integer.valueOf(1));
		// Newest pubdate first; rows with the same pubdate come out oldest dateCreated first.
		entityQb.orderBy("pubdate", false).orderBy("dateCreated", true);
		
		return entityDao.query(entityQb.prepare());
	}

	private FeedLoadListener currentLoader;

    /**
     * Load a feed asynchronously
     * @param context
     * @param feedUrl
     * @param listener
     */
    public final void loadFeedAsync(Context context, String feedUrl,
			FeedEventListener listener) {
		(new FeedDownloadTask(this, context, listener)).execute(new String[] { feedUrl });
	}

    /**
     * Load a feed synchronously
     * @param context
     * @param feedUrl
     * @param listener
     */
    public final FeedLoadResult loadFeedSync(Context context, String feedUrl,
			FeedEventListener listener) {
		// Runs the download and the database work on the calling thread.
		return fetchFeed(context, feedUrl, listener);
	}

	/**
	 * Never returns null, and the listener may be null. Success is reported through onItemRemoved,
	 * failure through onError.
	 */
	static FeedLoadResult fetchFeed(Context context, String feedUrl,
			FeedEventListener listener) {
		Feed f = null;
		Feed downloaded = null;
		FeedLoadResult result = null;

		try {
			f = getFeedByUrl(feedUrl);
			
			result = (FeedLoadResult) ModuleRegistry.getInstance().getFeeds().getFeedLoader().fetch(new StringUrlSource(feedUrl), listener);
			
			// Success needs bit 0x01000000 set and bit 0x10000000 clear. For example, 0x01000000
			// passes, but 0x11000000 and 0x00000000 both fail.
			if((result.getFlags() & 0x11000000) != 0x01000000) {
				if(listener != null) {
					listener.onError(new Exception("Feed download failed with result [" + ResultMessages.getMessage(result.getFlags()) + "]"), Integer.valueOf(result.getFlags()));
				}
			} else {
				if(listener != null) {
		    		listener.onMessage("Saving...");
		    	}
				
				downloaded = result.getFeed();
				if(downloaded != null) {
					// On the first download of a url, the downloaded feed becomes the stored row.
					// Otherwise the existing row is kept and only its entries are saved against
					// it.
					if(f == null) {
						f = downloaded;
						ModuleRegistry.getInstance().getDatabase().getHelper().getDao(Feed.class).create(downloaded);
					}
					(new FeedEntitySyncer(context, f)).sync(downloaded.getEntries(), listener);
				}
				
				if(f != null) {
					// Entries are reloaded from the database, so the feed carries the stored,
					// filtered and ordered list rather than only the downloaded items.
					f.setEntries(getFeedEntries(f));

					f.setLastUpdated(new Date());
					getFeedDao().update(f);
				}
			
				if(listener != null) {
					listener.onItemRemoved(f, result.getFlags());
				}
			}
		} catch (SQLException e) {
			ErrorReporter.reportError(e);
			if(listener != null) {
				listener.onError(e, Integer.valueOf(268439569));
			}
		}
		// If the download ran, its flags are kept even when a later database step threw.
		if(result != null) {
			//updated object
			result.setFeed(f);
		} else {
			result = new FeedLoadResult();
			// 268435457 is 0x10000001; with 0x10000000 set, it never passes the success mask.
			result.setFlags(268435457);
		}
		
		return result;
	}
}
