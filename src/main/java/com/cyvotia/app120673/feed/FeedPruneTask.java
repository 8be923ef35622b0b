package com.cyvotia.app120673.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.error.ErrorReporter;

import java.sql.SQLException;

/**
 * Background task that trims status-1 entries to the max.entries setting; at least one Context
 * argument is required.
 */
public final class FeedPruneTask extends AsyncTask<Context, Void, Void> {

	@Override
	protected Void doInBackground(Context... params) {
		return FeedPruneTask.pruneEntries(params);
	}

    private static Void pruneEntries(Context ... params)
    {
        try {
            // prune
        	EntryPruner pruner = new EntryPruner(params[0]);
            // Falls back to 100 when the setting is missing.
            int maxEntries = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getIntProperty("max.entries", 100);
        	pruner.trimToCount(maxEntries);
        } catch (SQLException e) {
            ErrorReporter.reportError(e);
        }
        return null;
    }
}
