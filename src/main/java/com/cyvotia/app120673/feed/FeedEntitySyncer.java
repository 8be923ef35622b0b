/*
 * Serves the database side of CollectionSyncer for one Feed. getExistingItems lists the entity
 * urls already linked to the feed, and toIdentifiers reports which of a given set of entities
 * already have Entity rows. update, insert and delete each hand their whole batch to a callable
 * that runs in a single transaction. The DAOs and the feed are package fields because those
 * callables receive this syncer and reach the database through it.
 */
package com.cyvotia.app120673.feed;

import android.content.Context;

import com.cyvotia.app120673.datastore.CollectionSyncer;
import com.cyvotia.app120673.datastore.DatabaseManager;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Database-backed syncer for one feed's entities. SQL errors are reported and come back as null or
 * 0 instead of being thrown.
 */
public final class FeedEntitySyncer extends CollectionSyncer {
    /**
     * Typed array for List.toArray, so the bind arguments come out as String[].
     */
    private static final String[] NO_ARGS = new String[] {};
    /**
     * Obtained once from the shared DatabaseManager; both DAOs and the transaction manager use its
     * connection source.
     */
    private OrmLiteSqliteOpenHelper dbHelper;
    private TransactionManager transactionManager;

    /**
     * Package-visible so the callables given this syncer can query and write through these DAOs.
     */
    Dao entityDao;
    Dao feedEntityDao;
    /**
     * Its id selects the FeedEntity links in getExistingItems.
     */
    Feed feed;

    /**
     * Throws SQLException if a DAO cannot be created; the feed itself is not checked or saved
     * here.
     */
    public FeedEntitySyncer(Context context, Feed feed) throws SQLException {
    	
    	dbHelper = DatabaseManager.getInstance().getHelper(context);
    	
        this.entityDao = dbHelper.getDao(Entity.class);
        this.feedEntityDao = dbHelper.getDao(FeedEntity.class);
        this.feed = feed;

        this.transactionManager = new TransactionManager(dbHelper.getConnectionSource());
    }

    @Override
    public final Collection getExistingItems() {
    	// Urls of entities linked to this feed through FeedEntity, whose entity_id holds the
    	// entity url.
    	String sql = "SELECT E.url FROM Entity E " +
    			"INNER JOIN FeedEntity FE ON FE.entity_id = E.url "+
    			"INNER JOIN Feed F ON F.id = FE.feed_id " + 
    			"WHERE F.id=?";
    	GenericRawResults results = null;
    	TreeSet uids = null;
    	// On a SQL error the result is null, not an empty set; the results are closed either way.
    	try {
			// The id is bound as text; for a feed with no id yet, String.valueOf binds the text
			// null.
			results = entityDao.queryRaw(sql, String.valueOf(feed.getId()));
			uids = new TreeSet();
			// Each row holds one column, the url. The TreeSet sorts the urls and merges duplicates
			// caused by repeated links.
			for (String[] ids : (List<String[]>)results.getResults()) {
				uids.add(ids[0]);
			}
		} catch (SQLException e) {
			ErrorReporter.reportError(e);
		} finally {
			try {
				if (results != null) {
					results.close();
				}
			} catch (SQLException e) {
				ErrorReporter.reportError(e);
			}
		}
		
		// The result is null after a SQL error; otherwise it is a sorted set, which may be empty.
		return uids;
    }

	@Override
	public final Collection toIdentifiers(Collection ents) {
		GenericRawResults results = null;
		TreeSet uids = null;

		// A null or empty collection returns null without querying, which is the same result a
		// failed query gives.
		if (ents != null && ents.size() > 0) {
			try {
				StringBuilder s = new StringBuilder();
				List<String> args = new ArrayList<String>();
				
				// For three entities the query ends in IN (?,?,?), with three url arguments bound.
				s.append("SELECT E.url FROM Entity E WHERE E.url IN (");
				Iterator entities = ents.iterator();
				int i = 0;
				Entity entity;
				while (entities.hasNext()) {
					// Elements must be Entity objects; any other element throws
					// ClassCastException, which the SQLException catch does not handle.
					entity = (Entity) entities.next();
					if (i>0) {
						s.append(",");
					}
					// one bound parameter per entity url
					s.append("?");
					// String.valueOf turns a null url into the text "null".
					args.add(String.valueOf(entity.getUrl()));
					
					i++;
				}
				s.append(")");
				
				// NO_ARGS only fixes the array type; toArray allocates a correctly sized String[]
				// whenever args is not empty.
				results = entityDao.queryRaw(s.toString(), args.toArray(NO_ARGS));
				uids = new TreeSet();
				// Only urls that already have Entity rows come back, so the urls of new entities
				// are absent from the result.
				for (String[] ids : (List<String[]>)results.getResults()) {
					uids.add(ids[0]);
				}
			} catch (SQLException e) {
				ErrorReporter.reportError(e);
			} finally {
				try {
					if (results != null) {
						results.close();
					}
				} catch (SQLException e) {
					ErrorReporter.reportError(e);
				}
			}
		}
		return uids;
	}

	@Override
	public final int update(Collection ents) {
		// The whole batch runs in one transaction: if the callable throws, ORMLite rolls the batch
		// back, and the error is reported and 0 returned.
		if (ents != null) {
			try {
				// The callable's Object result is unboxed, so it must be an Integer.
				return (Integer)transactionManager.callInTransaction(new UpdateEntitiesCallable(this, ents));
			} catch (SQLException e) {
				ErrorReporter.reportError(e);
			}
		
		}
		return 0;
	}


	@Override
	public final int insert(Collection ents) {
		if (ents != null) {

			try {
				// Same transaction and error handling as update: one transaction for the whole
				// batch, and 0 on failure.
				return (Integer)transactionManager.callInTransaction(new CreateEntitiesCallable(this, ents));
			} catch (SQLException e) {
				ErrorReporter.reportError(e);
			}
		}
		return 0;
	}


	@Override
	public final int delete(Collection ents) {
		if (ents != null) {
			try {
				// No rows are deleted here. MarkRemovedCallable only sets status 1, so these
				// elements must be String ids, unlike the Entity elements that toIdentifiers
				// takes.
				return (Integer) transactionManager.callInTransaction(new MarkRemovedCallable(this, ents));
			} catch (SQLException e) {
				ErrorReporter.reportError(e);
			} 
		}
		return 0;
	}
}
