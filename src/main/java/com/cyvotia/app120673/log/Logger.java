/*
 * Abstract logging interface with debug, info, warn and error levels; warn and error also accept a
 * Throwable.
 */
package com.cyvotia.app120673.log;

public abstract class Logger {
	public abstract boolean isDebugEnabled();
	public abstract void debug(String message);
	public abstract void info(String message);
	public abstract void warn(String message);
	public abstract void warn(String message, Throwable t);
	public abstract void error(String message);
	public abstract void error(String message, Throwable t);
}
