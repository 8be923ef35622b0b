package com.cyvotia.app120673.session;

import android.content.Context;

import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.logging.LoggerModule;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds sessions waiting to be sent; all queue changes are synchronized.
 */
public final class SessionQueue
{
	private Queue queue = new ConcurrentLinkedQueue();

	
	public final synchronized void enqueue(Session session)
	{
		queue.add(session);
	}
	
	public final synchronized Session dequeue()
	{
		return (Session) queue.poll();
	}
	
	/**
	 * Looks for any session files persisted to the filesystem and loads them.
	 */
	public final synchronized void restore(Context ctx)
	{
		//find all file names which start with "session_"
		File[] files = ctx.getFilesDir().listFiles(new SessionFileFilter());
		
		if (files != null)
        {
            for (File file : files)
            {
            	try
            	{
            		// Reads each file under its full name; a file that fails to load is reported
            		// and skipped.
            		Session session = new Session(file.getName());

                    //load the session from the file
            		LoggerModule.getLogger().info("Restoring session from file [" + file.getName() + "]");
            		session.read(ctx);
            		
            		//store the session in the queue
            		queue.add(session);
                } 
                catch (Exception e)
                {
                    ErrorReporter.reportError(e);
                } 
            }
        } 
	
	}

	/**
	 * Not synchronized; relies on ConcurrentLinkedQueue for a consistent read.
	 */
	public final boolean isEmpty()
	{
		return queue.isEmpty();
	}
}
