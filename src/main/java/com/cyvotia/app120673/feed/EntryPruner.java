/*
 * Removes surplus entries. trimToCount reads the URLs of Entity rows with status 1 straight from
 * SQLite, keeps the first count rows the cursor returns, and passes the remaining URLs to a
 * FeedEntryPurger run inside one transaction. The constructor takes the shared helper from
 * DatabaseManager, the Entity and FeedEntity DAOs (kept in package-visible fields), and a
 * transaction manager on the helper's connection source.
 */
package com.cyvotia.app120673.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app120673.datastore.DatabaseManager;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class EntryPruner {
    private OrmLiteSqliteOpenHelper dbHelper;
    private TransactionManager transactionManager;
    Dao entityDao;
    Dao feedEntityDao;

    public EntryPruner(final Context context) throws SQLException {
        dbHelper = DatabaseManager.getInstance().getHelper(context);

        this.entityDao = dbHelper.getDao(Entity.class);
        this.feedEntityDao = dbHelper.getDao(FeedEntity.class);

        transactionManager = new TransactionManager(dbHelper.getConnectionSource());
    }

    public int trimToCount(final int count) throws SQLException {
        Cursor c = null;
        Set ids = null;
        int deletes = 0;
        try {
            // The status is passed as the bound string "1". The query has no ORDER BY, so which
            // rows survive depends on the order SQLite returns them in.
            c = dbHelper.getReadableDatabase().rawQuery(
            		"SELECT E.url FROM Entity E where E.status=?", 
            		new String[] { String.valueOf(1)});
            // Nothing is purged while there are fewer status-1 rows than count.
            if (c.getCount() >= count) {
                // The loop moves count+1 times, leaving the cursor on the first row to purge. For
                // example, with count=2 and 5 rows it stops on the third row, and rows 3 to 5 are
                // collected.
                int i = 0;

                // skip the first count entries (ending on row count), the rest get purged
                while (i <= count && c.moveToNext()) {
                	i++;
                }

                // With exactly count rows (say 2 of 2), the third move fails, the cursor is after
                // the last row, and nothing is collected.
                if (!c.isAfterLast()) {
                    // A set collapses duplicate URLs, so each URL is passed once.
                    ids = new HashSet();
                    do {
                        ids.add(c.getString(0));
                    } while (c.moveToNext());
                }
            }
            // Closes the read cursor before the write transaction starts. The finally block closes
            // it only when an exception came earlier.
            c.close();

            if (ids != null && ids.size() > 0) {
                // The delete count is whatever FeedEntryPurger returns, cast to Integer.
                deletes = ((Integer) transactionManager.callInTransaction(new FeedEntryPurger(this, ids))).intValue();
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return deletes;
    }
}
