/*
 * Opens content with java.net.URL's own connection handling, with no client or pool to set up, so
 * init and shutdown have no work. Success means only that the input stream opened: no response
 * code is checked and no length is read. length therefore stays -1, so BaseDownloader.download
 * shows progress in KB and applies the size cap only while streaming.
 */
package com.cyvotia.app120673.download;

import android.content.Context;

import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.MessageListener;
import com.cyvotia.app120673.logging.LoggerModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Class which uses the URL class to open a stream to remote content
 */
public final class UrlDownloader extends BaseDownloader {

    /**
     * Fixed 20-second connect and read timeouts; they are not read from config as in
     * HttpDownloader.
     */
    private int connectTimeout = 20000;
    private int readTimeout = 20000;
    
    
    public UrlDownloader(Context context) {
        super(context);
    }

    @Override
    public final void init(Context context) {
        // currently nothing to do        
    }

    @Override
    public final void shutdown(Context context) {
        // currently nothing to do                
    }

    @Override
    public final DownloadResult fetch(String url, MessageListener downloadDialog) {
        DownloadResult result = new DownloadResult();
        try {
            LoggerModule.getLogger().info("Opening URL [" + url + "]");
            URL resource = new URL(url);
            URLConnection connection = resource.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // For an HTTP URL, HttpURLConnection throws FileNotFoundException here on a 404, which
            // maps to resource not found; other error responses throw IOException and map to
            // connection failure.
            result.stream = connection.getInputStream();
            result.status = 16777217; // success
        } catch (MalformedURLException me) {
            ErrorReporter.logDebug("Invalid URL " + url, me);
            result.status = 268439553; // invalid URL
        } catch (ConnectTimeoutException ce) {
            ErrorReporter.logDebug("Connection timeout " + url, ce);
            result.status = 268439552; // connection timeout
        } catch (FileNotFoundException fe) {
            ErrorReporter.logDebug("Resource not found " + url, fe);
            result.status = 268435457; // resource not found
        } catch (IOException ioe) {
            ErrorReporter.logDebug("Connection failure " + url, ioe);
            result.status = 268435473; // connection failure
        } 
        return result;
    }

}
