/*
 * The contract for getting a URL as a stream or copying it into an output stream, with init before
 * use and shutdown after.
 */
package com.cyvotia.app120673.download;

import android.content.Context;

import com.cyvotia.app120673.event.MessageListener;

import java.io.OutputStream;

public interface Downloader {
    public void init(Context context);
    public void shutdown(Context context);
    public DownloadResult fetch(String url, MessageListener downloadDialog);
    public int download(String url, OutputStream writeToStream, MessageListener downloadDialog);
}
