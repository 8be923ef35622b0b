/*
 * Abstract base for feed parsers: a subclass turns a source URI and its input stream into a Feed,
 * and XML setup or read failures surface as checked exceptions.
 */
package com.cyvotia.app120673.feed;

import com.cyvotia.app120673.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Base class for feed parsers
 */
public abstract class FeedParser {
    public abstract Feed parse(String feedSrcUri, InputStream feedSrcStream)
            throws SAXException, ParserConfigurationException, IOException;
}
