package com.cyvotia.app120673.download;

import java.io.InputStream;

/**
 * Container class for result of a download request
 */
public final class DownloadResult {
    /**
     * Status of the request
     */
    public int status;
    /**
     * Stream of item being downloaded
     */    
    public InputStream stream;
    /**
     * Size of the item being downloaded
     */    
    public long length = -1;
}
