/*
 * Fetches URLs with the Apache HTTP client over a shared pooled connection manager. init must run
 * before fetch, because it builds the request parameters, reads the connect and read timeouts from
 * config, and creates the manager. Each fetch makes a new client over that pool, and uses the
 * platform's default proxy when one is set. It maps the HTTP response or the thrown exception to a
 * status code. Only a 200 response within the size cap hands its stream to
 * BaseDownloader.download. shutdown closes the pool.
 */
package com.cyvotia.app120673.download;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.MessageListener;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Class to handle http or https get requests
 */
public final class HttpDownloader extends BaseDownloader {
    
    
    private HttpParams params;
    /**
     * Being static, the manager is shared by every instance; each init replaces it, and shutdown
     * closes the one created last.
     */
    private static ThreadSafeClientConnManager connManager;


    
    public HttpDownloader(Context context) {
        super(context);
    }

    @Override
    public final void init(Context context) {
        this.params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        
        
        // Both timeouts are in milliseconds and default to 10000 when the config has no value.
        int cTimeout = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getIntProperty("net.connection.timeout", 10000);
        int rTimeout = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getIntProperty("net.data.timeout", 10000);
        
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The feed scheme is mapped to plain sockets on port 80, the same as http.
        registry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        
        connManager = new ThreadSafeClientConnManager(params, registry);
        
        // The timeouts are set after the manager is built, but on the same params object that each
        // DefaultHttpClient gets, so requests still use them.
        HttpConnectionParams.setConnectionTimeout(params, cTimeout);
        HttpConnectionParams.setSoTimeout(params, rTimeout);

    }

    @Override
    public final void shutdown(Context context) {
        if (connManager != null) {
            connManager.shutdown();
        }
    }

    @Override
    public final DownloadResult fetch(String url, MessageListener downloadDialog) {
        DownloadResult result = new DownloadResult();
        try {
            // A new client per call is cheap because connections come from the shared manager.
            HttpClient httpclient = new DefaultHttpClient(connManager, params);            
            
            // The proxy is taken from the system setting at each call, so a change applies to the
            // next fetch.
            if (!StringUtil.isEmpty(Proxy.getDefaultHost())) {
                HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                LoggerModule.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            HttpGet httpGet = new HttpGet(url);
            if (downloadDialog != null) {
                downloadDialog.onMessage(context.getString(R.string.net_connecting));
            }        
            LoggerModule.getLogger().debug(this.getClass().getSimpleName() + " Executing http get [" + url + "]");
            httpGet.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
            HttpResponse response = httpclient.execute(httpGet);
            int responseStatus = response.getStatusLine().getStatusCode();
            LoggerModule.getLogger().debug("Got http response [" + responseStatus + "]");
            if (responseStatus == HttpStatus.SC_OK) {
                // getContentLength returns -1 when the server sends no length, so only a known
                // length above the cap is rejected here; an unknown length is capped while
                // streaming in download.
                long contentLength = response.getEntity().getContentLength();
                if (getMaxSize() > 0 && contentLength > getMaxSize()) {
                    result.status = 268439568; // max size exceeded
                } else {
                    result.status = 16777217; // success
                    result.length = contentLength;
                    // The caller owns this stream; BaseDownloader.download closes it when done.
                    result.stream = response.getEntity().getContent();
                }
            } else if (responseStatus == HttpStatus.SC_NOT_FOUND) {
                result.status = 268435457; // resource not found
            } else {
                // Any other response code, such as 500, becomes the undefined error status.
                result.status = 268435712; // undefined error
            }         
            // A response whose stream is not handed on is aborted unread, so its pooled
            // connection is released.
            if (result.stream == null) {
                httpGet.abort();
            }
        } catch (OutOfMemoryError oom) {
            // An OutOfMemoryError is turned into a status instead of ending the thread.
            result.status = 268435472; // out of memory
            ErrorReporter.logDebug("Out of memory loading image from " + url, oom);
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
            // Read timeouts and other IO failures not caught above end up here as connection
            // failure.
            result.status = 268435473; // connection failure
        }
        
        return result;
    }
}
