/*
 * Reads the whole document into a namespace-aware DOM, chooses the format from the root element,
 * and builds a Feed whose title and base url come from the channel or Atom feed element. Each item
 * goes through parseRssItem or parseAtomEntry, which read fields through text and child; both then
 * call readExtensions for Media RSS and geo data, and setMedia sorts every media url into the
 * audio, video or image slot. isElement requires an exact namespace match, so an element with the
 * right name but a different namespace is never taken.
 */
package com.cyvotia.app120673.feed.parser;

import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.text.DateParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOM parser of RSS 2.0, RSS 1.0 (RDF) and Atom feeds. Items without a url, and items whose url
 * came earlier in the same document, are skipped, because the url is the entity's primary key.
 */
public final class FeedParser extends com.cyvotia.app120673.feed.FeedParser {
    /**
     * isElement compares these URIs exactly; RSS 2.0 elements are matched by passing null, meaning
     * no namespace.
     */
    private static final String RSS1_NS = "http://purl.org/rss/1.0/";
    private static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final String ATOM_NS = "http://www.w3.org/2005/Atom";
    private static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";
    private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
    private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
    private static final String GEORSS_NS = "http://www.georss.org/georss";
    private static final String GEO_NS = "http://www.w3.org/2003/01/geo/wgs84_pos#";

    public FeedParser() {

    }

    @Override
    public Feed parse(String feedSrcUri, InputStream feedSrcStream)
            throws SAXException, ParserConfigurationException, IOException {
        // Namespace awareness must be on; without it, getLocalName returns null and isElement
        // would match nothing.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Malformed XML throws SAXException straight to the caller.
        Document doc = builder.parse(feedSrcStream);
        Element root = doc.getDocumentElement();

        Feed feed = new Feed();
        // The source uri is the feed's url and, at the end, the fallback base url.
        feed.setUrl(feedSrcUri);
        List entries = new ArrayList();
        // Holds every entry url accepted so far; addEntity uses it to drop later duplicates.
        Set urls = new HashSet();

        // RSS 2.0 requires a channel, while RSS 1.0 works without one because its items sit
        // directly under the root.
        if (isElement(root, null, "rss")) {
            Element channel = child(root, null, "channel");
            if (channel == null) {
                throw new SAXException("RSS feed without channel");
            }
            feed.setTitle(text(channel, null, "title"));
            feed.setBaseUrl(text(channel, null, "link"));
            // Only direct children of channel count as items.
            for (Node n = channel.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (isElement(n, null, "item")) {
                    addEntity(entries, urls, parseRssItem((Element) n, null));
                }
            }
        } else if (isElement(root, RDF_NS, "RDF")) {
            Element channel = child(root, RSS1_NS, "channel");
            if (channel != null) {
                feed.setTitle(text(channel, RSS1_NS, "title"));
                feed.setBaseUrl(text(channel, RSS1_NS, "link"));
            }
            // RSS 1.0 items are siblings of channel under the root, so the loop scans the root's
            // children.
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (isElement(n, RSS1_NS, "item")) {
                    addEntity(entries, urls, parseRssItem((Element) n, RSS1_NS));
                }
            }
        } else if (isElement(root, ATOM_NS, "feed")) {
            feed.setTitle(text(root, ATOM_NS, "title"));
            // Atom has no channel; the feed element itself holds the title and links.
            feed.setBaseUrl(alternateLink(root));
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (isElement(n, ATOM_NS, "entry")) {
                    addEntity(entries, urls, parseAtomEntry((Element) n));
                }
            }
        } else {
            // Any other root is rejected, including an rss element that carries a namespace.
            throw new SAXException("Unknown feed format: " + root.getNodeName());
        }

        // A channel whose link is missing or blank falls back to the source uri.
        if (feed.getBaseUrl() == null) {
            feed.setBaseUrl(feedSrcUri);
        }
        feed.setEntries(entries);
        return feed;
    }

    private static void addEntity(List entries, Set urls, Entity e) {
        // Set.add returns false for a url already seen, so only the first item with a given url is
        // kept; for example, urls a, b, a give two entries.
        if (e.getUrl() != null && urls.add(e.getUrl())) {
            entries.add(e);
        }
    }

    /**
     * One RSS 2.0 item (ns null) or RSS 1.0 item (ns RSS1_NS).
     */
    private static Entity parseRssItem(Element item, String ns) {
        Entity e = new Entity();
        // For RSS 1.0, ns is the RSS 1.0 namespace, so link, guid, title and description are found
        // only in that namespace.
        String link = text(item, ns, "link");
        String url = link;
        // The url falls back from link to guid to rdf:about, while link itself stays null when
        // only a fallback exists.
        if (url == null) {
            url = text(item, ns, "guid");
        }
        // hasAttributeNS is checked first because getAttributeNS returns an empty string, not
        // null, for a missing attribute.
        if (url == null && item.hasAttributeNS(RDF_NS, "about")) {
            url = item.getAttributeNS(RDF_NS, "about");
        }
        e.setUrl(url);
        e.setLink(link);
        e.setTitle(text(item, ns, "title"));
        String description = text(item, ns, "description");
        e.setSummary(description);
        // content:encoded wins over description. With neither, content becomes an empty string
        // rather than null, while summary stays null.
        String content = text(item, CONTENT_NS, "encoded");
        if (content == null) {
            content = description;
        }
        e.setContent(content != null ? content : "");
        // The RSS author is used first, then Dublin Core creator.
        String author = text(item, ns, "author");
        if (author == null) {
            author = text(item, DC_NS, "creator");
        }
        e.setAuthorName(author);
        // pubDate is used first, then dc:date; either one goes through toDate.
        String date = text(item, ns, "pubDate");
        if (date == null) {
            date = text(item, DC_NS, "date");
        }
        e.setPubdate(toDate(date));

        // Enclosures carry only a mime type, so medium is null. A missing url attribute reads as
        // an empty string, which setMedia ignores.
        for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isElement(n, ns, "enclosure")) {
                Element enc = (Element) n;
                setMedia(e, enc.getAttribute("type"), null, enc.getAttribute("url"));
            }
        }
        // This runs after the enclosures, so an enclosure fills a media slot before any
        // media:content of the same kind.
        readExtensions(e, item);
        return e;
    }

    private static Entity parseAtomEntry(Element entry) {
        Entity e = new Entity();
        // Enclosure links are read before readExtensions runs, so they take the media slots ahead
        // of media:content.
        String link = alternateLink(entry);
        for (Node n = entry.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isElement(n, ATOM_NS, "link") && "enclosure".equals(((Element) n).getAttribute("rel"))) {
                Element enc = (Element) n;
                setMedia(e, enc.getAttribute("type"), null, enc.getAttribute("href"));
            }
        }
        String url = link;
        // Without an alternate link the Atom id becomes the url, so the entry still gets a primary
        // key.
        if (url == null) {
            url = text(entry, ATOM_NS, "id");
        }
        e.setUrl(url);
        e.setLink(link);
        e.setTitle(text(entry, ATOM_NS, "title"));
        String summary = text(entry, ATOM_NS, "summary");
        e.setSummary(summary);
        // For markup content, getTextContent returns only the text, with the child elements' tags
        // dropped.
        String content = text(entry, ATOM_NS, "content");
        if (content == null) {
            content = summary;
        }
        e.setContent(content != null ? content : "");
        // Only the first author element's name is kept.
        Element author = child(entry, ATOM_NS, "author");
        if (author != null) {
            e.setAuthorName(text(author, ATOM_NS, "name"));
        }
        // published is used first, then updated.
        String date = text(entry, ATOM_NS, "published");
        if (date == null) {
            date = text(entry, ATOM_NS, "updated");
        }
        e.setPubdate(toDate(date));
        readExtensions(e, entry);
        return e;
    }

    /**
     * Media RSS content and thumbnails (also inside media:group) and GeoRSS / W3C geo points.
     */
    private static void readExtensions(Entity e, Element item) {
        for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
            // media:group is searched recursively, so its content and thumbnails count as though
            // they were direct children of the item.
            if (isElement(n, MEDIA_NS, "group")) {
                readExtensions(e, (Element) n);
            } else if (isElement(n, MEDIA_NS, "content")) {
                Element m = (Element) n;
                // An empty medium attribute never equals a medium name, so the mime type alone
                // decides in that case.
                setMedia(e, m.getAttribute("type"), m.getAttribute("medium"), m.getAttribute("url"));
            } else if (isElement(n, MEDIA_NS, "thumbnail")) {
                String url = ((Element) n).getAttribute("url");
                // The first non-empty thumbnail url in document order is kept.
                if (e.getThumbnailUrl() == null && url.length() > 0) {
                    e.setThumbnailUrl(url);
                }
            }
        }
        // Skipped when a point is already set, which includes a point found inside a media:group
        // by the recursive call.
        if (e.getGeoPointLat() == null) {
            String point = text(item, GEORSS_NS, "point");
            if (point != null) {
                // For example, "45.25 -75.5" splits on whitespace into lat then long. Any other
                // number of parts leaves the point unset, and W3C geo is not tried then.
                String[] parts = point.split("\\s+");
                if (parts.length == 2) {
                    e.setGeoPointLat(parts[0]);
                    e.setGeoPointLong(parts[1]);
                }
            } else {
                // W3C geo needs both lat and long; one alone sets neither.
                String lat = text(item, GEO_NS, "lat");
                String lon = text(item, GEO_NS, "long");
                if (lat != null && lon != null) {
                    e.setGeoPointLat(lat);
                    e.setGeoPointLong(lon);
                }
            }
        }
    }

    /**
     * Files url as audio, video or image by its mime type or media:content medium; the first of
     * each kind wins.
     */
    private static void setMedia(Entity e, String type, String medium, String url) {
        // Missing attributes arrive as empty strings, so this check drops them instead of storing
        // an empty url.
        if (url == null || url.length() == 0) {
            return;
        }
        if (type == null) {
            type = "";
        }
        // The mime type is checked before medium, and audio before video before image; for
        // example, audio/mpeg with medium video is filed as audio. A url whose slot is already
        // filled is dropped, not moved to another slot, and other types are ignored.
        if (type.startsWith("audio/") || "audio".equals(medium)) {
            if (e.getPlayableAudioUrl() == null) {
                e.setPlayableAudioUrl(url);
            }
        } else if (type.startsWith("video/") || "video".equals(medium)) {
            if (e.getPlayableVideoUrl() == null) {
                e.setPlayableVideoUrl(url);
            }
        } else if (type.startsWith("image/") || "image".equals(medium)) {
            if (e.getImageUrl() == null) {
                e.setImageUrl(url);
            }
        }
    }

    /**
     * href of the first Atom link whose rel is alternate or absent.
     */
    private static String alternateLink(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isElement(n, ATOM_NS, "link")) {
                Element link = (Element) n;
                String rel = link.getAttribute("rel");
                String href = link.getAttribute("href");
                // An empty rel means the attribute is absent, which is accepted the same as
                // alternate. A matching link with an empty href is skipped and the search
                // continues.
                if ((rel.length() == 0 || "alternate".equals(rel)) && href.length() > 0) {
                    return href;
                }
            }
        }
        return null;
    }

    private static Date toDate(String date) {
        // Any RuntimeException from DateParser gives a null date, so one bad date does not fail
        // the whole feed.
        if (date == null) {
            return null;
        }
        try {
            return DateParser.parseDate(date);
        } catch (RuntimeException ex) {
            // DateParser cuts an assumed zone offset off short strings.
            return null;
        }
    }

    private static boolean isElement(Node n, String ns, String localName) {
        // The node type is tested first, so text and comment nodes never match.
        if (n.getNodeType() != Node.ELEMENT_NODE || !localName.equals(n.getLocalName())) {
            return false;
        }
        String uri = n.getNamespaceURI();
        if (ns == null) {
            // A null ns accepts an element with no namespace or an empty one, which is how plain
            // RSS 2.0 elements parse.
            return uri == null || uri.length() == 0;
        }
        return ns.equals(uri);
    }

    private static Element child(Element parent, String ns, String localName) {
        // Only direct children are searched, so a same-named element nested deeper is never
        // returned.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isElement(n, ns, localName)) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Trimmed text of the first matching child element, or null when it is absent or blank.
     */
    private static String text(Element parent, String ns, String localName) {
        Element e = child(parent, ns, localName);
        if (e == null) {
            return null;
        }
        // getTextContent joins the text of all descendants, so any markup inside the element is
        // flattened into one string.
        String value = e.getTextContent();
        if (value == null) {
            return null;
        }
        value = value.trim();
        // For example, "  Title " gives "Title", while whitespace only gives null, the same as a
        // missing element.
        return value.length() > 0 ? value : null;
    }
}
