/*
 * Downloads a URL into a memory buffer and, if the returned flags pass a bit test, hands the bytes
 * to a subclass parser. fetch gets a fresh ResultFlags from createFlags, stores the Downloader's
 * result in it and passes that same object to parse, which may change it. Parse failures overwrite
 * the flags with fixed codes and are reported through ErrorReporter.
 */
package com.cyvotia.app120673.fetch;

import com.cyvotia.app120673.download.Downloader;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.MessageListener;
import com.cyvotia.app120673.logging.LoggerModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class ResponseFetcher {
    private Downloader connection;

    public ResponseFetcher(final Downloader dataSource) {
        this.connection = dataSource;
    }

    public abstract void parse(ResultFlags flags, UrlSource source, InputStream input) throws Exception;

    public abstract ResultFlags createFlags();

    public final ResultFlags fetch(final UrlSource urlSource, final MessageListener listener) {
        ResultFlags flags = createFlags();
        String url = urlSource.getUrl();

        byte[] responseData = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            LoggerModule.getLogger().debug("Writing data to memory buffer");
            // An exception from download is not caught here: the finally block still closes the
            // buffer, and then the exception leaves fetch.
            flags.setFlags(connection.download(url, output, listener));
            responseData = output.toByteArray();
            LoggerModule.getLogger().debug("Data written to memory buffer");
        }
        finally {
            try {
                output.close();
            }
            catch (IOException e) {
                ErrorReporter.reportError(e);
            }
        }

        // parse only when the download result flags report loaded data
        boolean success = (flags.getFlags() & 0x11000000) == 16777216;
        // Example: the starting value 268435456 masks to 268435456, which is not 16777216. The
        // test passes only if the flags returned by download have bit 0x01000000 set and bit
        // 0x10000000 clear.
        if (success) {
            InputStream input = new ByteArrayInputStream(responseData);
            try {
                parse(flags, urlSource, input);
            }
            catch (SAXException e) {
                flags.setFlags(268435729);
                ErrorReporter.reportError(e);
            }
            catch (DOMException e) {
                flags.setFlags(268435729);
                ErrorReporter.reportError(e);
            }
            catch (ParserConfigurationException e) {
                flags.setFlags(268439569);
                ErrorReporter.reportError(e);
            }
            catch (Exception e) {
                ErrorReporter.logError("Connection failure " + urlSource.getUrl(), e);
                flags.setFlags(268435473);
            }
            finally {
                try {
                    input.close();
                }
                catch (IOException e) {
                    ErrorReporter.reportError(e);
                }
            }
        }

        return flags;
    }

}
