package com.cyvotia.app120673.session;

import android.content.Context;

import java.io.IOException;

/**
 * Download session that is sent once; it is never removed, only marked with "sent".
 */
public class NewDownload extends Session
{
	public NewDownload()
	{
		super("download", SessionType.DOWNLOAD);
	}
	
    @Override
    public boolean isSendable()
    {
        //this one should only ever be sent once.
        return !this.params.containsKey("sent");
    }
	
	@Override
	public boolean delete(Context c) throws IOException
	{
		//we will never delete the download session from the filesystem
		// however, we will update it so that it doesn't get sent again.
		
		this.params.put("sent", "true");
		// Rewrites the file so the "sent" flag outlives a restart; returning false reports nothing
		// was deleted.
		this.write(c);
		
		return false;
	}
}
