package com.cyvotia.app120673.download;

import android.content.Context;

import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.MessageListener;
import com.cyvotia.app120673.logging.LoggerModule;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Class that can wrap two downloader impls to attempt to fetch from primary,
 * falling back on second impl in case of failure 
 */
public final class FallbackDownloader implements Downloader {

    /**
     * Both delegates receive every init and shutdown call.
     */
    private Downloader primary;
    private Downloader fallback;
    
    
    public FallbackDownloader(Downloader primary, Downloader fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }
    
    @Override
    public final int download(String url, OutputStream writeToStream, MessageListener downloadDialog) {
        int status;
        try {
            // An exception from the primary becomes the unexpected-error status, so it can still
            // trigger the fallback.
            status = primary.download(url, writeToStream, downloadDialog);
        } catch (Exception e) {
            ErrorReporter.reportError(e);
            status = 268435712; // unexpected error
        }

        // Error category, except max size exceeded (268439568) and out of memory (268435472)
        if ((status & 0x11000000) == 268435456
            && status != 268439568
            && status != 268435472) {
            
            // The max-size and out-of-memory statuses are returned as they are; every other error
            // status goes to the fallback.
            LoggerModule.getLogger().warn("Primary downloader [" 
                    + primary.getClass().getSimpleName()
                    + "] failed, falling back to [" 
                    + fallback.getClass().getSimpleName() + "]");            
            // The fallback writes the whole file again, so bytes the primary wrote before failing
            // are dropped first from the memory buffer that callers pass.
            // Exceptions from the fallback are not caught here.
            if (writeToStream instanceof ByteArrayOutputStream) {
                ((ByteArrayOutputStream) writeToStream).reset();
            }
            status = fallback.download(url, writeToStream, downloadDialog);
        }
        return status;
    }

    @Override
    public final DownloadResult fetch(String url, MessageListener downloadDialog) {
        // Used only if the primary's fetch throws. Its error status then triggers the fallback.
        DownloadResult result = new DownloadResult();
        result.status = 268435712; // undefined error
        try {
            result = primary.fetch(url, downloadDialog);
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }

        if ((result.status & 0x11000000) == 268435456
            && result.status != 268439568
            && result.status != 268435472) {
            
            LoggerModule.getLogger().warn("Primary downloader [" 
                    + primary.getClass().getSimpleName()
                    + "] failed, falling back to [" 
                    + fallback.getClass().getSimpleName() + "]");            
            // The fallback's result replaces the primary's, including any stream it returned.
            result = fallback.fetch(url, downloadDialog);
        }
        return result;
    }

    @Override
    public final void init(Context context) {
        primary.init(context);
        fallback.init(context);
    }

    @Override
    public final void shutdown(Context context) {
        primary.shutdown(context);
        fallback.shutdown(context);
    }

}
