package com.cyvotia.app120673.script;

import android.database.Cursor;

/**
 * Forward-only view of a cursor. It is placed on the first row at construction, so an empty cursor
 * starts with hasRow false.
 */
public final class CursorResult extends ResultSet
{
	private Cursor 	cursor = null;
	private boolean hasRow = false;
	public CursorResult(final Cursor cursor)
	{
		this.cursor = cursor;
		this.hasRow = this.cursor.moveToFirst();
	}
	
	@Override
	public 	final 	boolean	hasRow 			() 							{ return hasRow; }
	@Override
	public	final 	boolean	readBoolean		() 
	{ 
		// Reads the first column, then advances. Only the value 1 counts as true.
		final boolean value = cursor.getInt(0) == 1;
		this.hasRow = this.cursor.moveToNext();
		return value;				
	}	
	@Override
	public	final 	long 	readLong		()							
	{
		// Also reads the first column, then advances to the next row.
		final long value = cursor.getLong(0);
		this.hasRow = this.cursor.moveToNext();
		return value;				
	}
	@Override
	public 	final 	boolean	hasColumn		(final String columnName)	{ return cursor.getColumnIndex(columnName) >= 0; }
	@Override
	public 	final 	void 	close			() 							{ cursor.close(); }
}
