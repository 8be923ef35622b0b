/*
 * Builds DatabaseHelper instances for ORMLite's OpenHelperManager. It reads the owning
 * DatabaseModule's name and version fields at each getHelper call, not when the factory is made.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import com.cyvotia.app120673.datastore.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class HelperFactory implements OpenHelperManager.SqliteOpenHelperFactory {

	final DatabaseModule owner;

	HelperFactory(DatabaseModule owner) {
		this.owner = owner;
	}

	@Override
	public final OrmLiteSqliteOpenHelper getHelper(Context context) {
		return new DatabaseHelper(context, owner.dbName, owner.dbVersion);
	}
}
