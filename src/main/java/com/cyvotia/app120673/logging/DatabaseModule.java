/*
 * Opens the app database through ORMLite and manages its lifetime as a module. On load it reads
 * the version and name from the config store, or makes a random name for in-memory use. It then
 * registers a HelperFactory, which reads those package fields back, and obtains the shared helper.
 * For an on-disk database it also starts a feed prune task. Unload cancels the prune task, closes
 * the helper and clears ORMLite's DAO cache.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.datastore.DatabaseManager;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.feed.FeedPruneTask;
import com.cyvotia.app120673.text.ByteCodec;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends BaseModule {

	private OrmLiteSqliteOpenHelper dbHelper;

	/**
	 * HelperFactory reads this when the helper is built, so it must be set before getHelper is
	 * called.
	 */
	String dbName;

	int dbVersion;

	private FeedPruneTask pruneTask = null;

	/**
	 * When true, load uses a random name and skips the prune task.
	 */
	private boolean inMemory = false;

	@Override
	protected final boolean load(Context context) {

		dbVersion = ModuleRegistry.getInstance().getConfigManager()
				.getConfigStore().getIntProperty("db.version", 1);

		if (inMemory) {
			// Encodes the bytes of a random number's text, so each load gets a name that differs
			// from the last.
			dbName = ByteCodec.encodeBytes(String.valueOf(Math.random()).getBytes());

		} else {
			dbName = ModuleRegistry.getInstance().getConfigManager()
					.getConfigStore().getPropertyOrDefault("db.name", "cyvotia.db");
		}

		HelperFactory helperFactory = new HelperFactory(this);

		// Must come before getHelper so that the helper is built with the name and version just
		// set.
		DatabaseManager.getInstance().setHelperFactory(helperFactory);

		dbHelper = DatabaseManager.getInstance().getHelper(context);

		if (dbHelper != null && !inMemory) {
			// Cancels a prune task left from an earlier load before starting a new one.
			if (pruneTask != null) {
				pruneTask.cancel(true);
			}

			pruneTask = new FeedPruneTask();
			pruneTask.execute(context);
		}

		// Load succeeds only when a helper was obtained.
		return (dbHelper != null);

	}

	@Override
	public final boolean isEnabled() {
		return false;
	}

	@Override
	protected final void unload(Context context) throws IOException {

		try {
			if (pruneTask != null) {
				pruneTask.cancel(true);
				pruneTask = null;
			}

			DatabaseManager.getInstance().closeHelper();
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		} finally {
			// Runs even when closing fails, so cached DAOs for the closed helper are not reused
			// after a later load.
			DaoManager.clearCache();
		}

		super.unload(context);
	}

	public final OrmLiteSqliteOpenHelper getHelper() {
		return dbHelper;
	}
}
