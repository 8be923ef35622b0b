/*
 * A template for downloaders. Subclasses open the remote stream in fetch, and download copies that
 * stream into the caller's output in buffered chunks. Along the way it posts progress messages and
 * enforces a size cap. Statuses are int codes whose category is tested with a mask. The fetched
 * stream is closed in the finally block on every path out of download.
 */
package com.cyvotia.app120673.download;

import android.content.Context;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.MessageListener;
import com.cyvotia.app120673.logging.LoggerModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader {

    protected Context context;
    
    // 5 MB
    private long maxSize = 5242880L;
    /**
     * This size is used both for the BufferedInputStream and for the read array, so each write is
     * at most 4096 bytes.
     */
    private int bufferSize = 4096;
    private final NumberFormat percentFormat = new DecimalFormat("##0");
    /**
     * For example, 3072 bytes read gives 3.0, shown as "3KB"; grouping turns 1048576 bytes into
     * "1,024KB".
     */
    private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");

    public BaseDownloader(Context context) {
        this.context = context;
    }

    @Override
    public final int download(String url, OutputStream writeToStream, MessageListener downloadDialog) {
        InputStream inputStream = null;    
        try {
            DownloadResult result = fetch(url, downloadDialog);
            // 0x11000000 masks the status category, 16777216 is the success category
            if ((result.status & 0x11000000) == 16777216) {
                inputStream = result.stream;
            } else {
                // When fetch fails, its own status is returned unchanged and nothing is written;
                // inputStream stays null, so the finally block has nothing to close.
                if (downloadDialog != null) {
                    downloadDialog.onMessage(context.getString(R.string.net_error));
                }                
                return result.status;
            }
    
            if (downloadDialog != null) {
                downloadDialog.onMessage(context.getString(R.string.net_downloading));
            }
                            
            // The status starts as success and changes only when the size cap is hit.
            int status = 16777217; // success
            
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, bufferSize);
            
            byte buffer[] = new byte[bufferSize];

            int amount;
            long offset = 0;
            long total = result.length;
            // read returns -1 at end of stream, which ends the loop; a zero-length read is skipped
            // without counting.
            while ((amount = bufferedInputStream.read(buffer, 0, buffer.length)) >= 0) {
                if (amount == 0) {
                    continue;
                }
                LoggerModule.getLogger().debug("Read [" + amount + "] bytes");
                offset += amount;
                
                if (downloadDialog != null) {
                    // total comes from DownloadResult.length, which is -1 when the length is
                    // unknown, so the byte-count message is used then.
                    if (total > 0) {
                        // For example, 2048 bytes read of 8192 gives 25.0, shown as "25%".
                        downloadDialog.onMessage(context.getString(R.string.net_downloading) + percentFormat.format(((float)offset / (float)total)*100) + "%");
                    } else {
                        // Remote server can't tell length of content so just show how many bytes have been read so far
                        downloadDialog.onMessage(context.getString(R.string.net_downloading) + sizeFormat.format(offset / 1024f));
                    }
                }
                
                // The check runs before the write, so the chunk that crosses the cap is dropped.
                // With the 5242880 cap, a 4096-byte read that lifts offset from 5242880 to 5246976
                // stops the loop, and the first 5242880 bytes stay written. A cap of 0 or less
                // turns the check off.
                if ((this.maxSize > 0) && (offset > this.maxSize)) {
                    status = 268439568; // max size exceeded
                    break;
                }

                LoggerModule.getLogger().debug("Writing [" + amount + "] bytes");
                writeToStream.write(buffer, 0, amount);
            }

            // This flush runs both after a normal end of stream and after a break on the cap.
            writeToStream.flush();
            
            return status;
        } catch (IOException e) {
            ErrorReporter.reportError(e);
            // An IOException from reading or writing becomes the connection failure status;
            // exceptions of other types are not caught here.
            return 268435473; // connection failure
        } finally {   
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                ErrorReporter.reportError(e);
            }
        }
    }
    
    @Override
    public abstract DownloadResult fetch(String url, MessageListener downloadDialog);
    public final long getMaxSize() {
        return maxSize;
    }
    /**
     * A value of 0 or less removes the cap, both in download and in the content-length check of
     * HttpDownloader.
     */
    public final void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }
    


}
