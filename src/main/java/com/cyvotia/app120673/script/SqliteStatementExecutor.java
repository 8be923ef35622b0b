/*
 * Runs asset-loaded script statements against a given SQLite database. Queries go through rawQuery
 * with no bind arguments and are wrapped in a CursorResult. Updates and inserts compile and
 * execute the SQL the same way, and the compiled statement is closed even when execution throws.
 */
package com.cyvotia.app120673.script;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class 	SqliteStatementExecutor 
	extends 		AssetStatementLoader
{
	private SQLiteDatabase database = null;
	
	public SqliteStatementExecutor(final SQLiteDatabase database, final String assetPath)
	{
		super(assetPath);
		this.database = database;
	}

	@Override
	public final ResultSet 	query			(final String sql) 
	{
		final Cursor cursor = database.rawQuery(sql, null);
		return new CursorResult(cursor);
	}
	
	@Override
	public final void 		executeUpdate	(final String sql) 
	{
		final SQLiteStatement statement = database.compileStatement(sql);
		try
		{
			statement.execute();
		}
		finally
		{
			statement.close();
		}
	}

	@Override
	public final void 		executeInsert	(final String sql) 
	{
		final SQLiteStatement statement = database.compileStatement(sql);
		try
		{
			statement.execute();
		}
		finally
		{
			statement.close();
		}
	}
}
