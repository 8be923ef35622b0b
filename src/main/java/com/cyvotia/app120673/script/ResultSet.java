/*
 * Row reader that returns the first column of the current row and advances after each read.
 */
package com.cyvotia.app120673.script;

public 	abstract class 	ResultSet
{
	public	abstract 	boolean	hasRow			();
	public	abstract 	boolean	hasColumn		(String columnName);
	public	abstract 	boolean	readBoolean		();
	public	abstract 	long	readLong		();
	public 	abstract 	void 	close			();
}
