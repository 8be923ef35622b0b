/*
 * Feeds FeedParser files from the server's data directory and inline XML, checking how RSS 2.0,
 * RSS 1.0 and Atom fields map into Feed and Entity. parse reads a file under
 * stubs/server-data/feeds and passes the URL the file would be served from; parseText passes a
 * fixed URL under the same host. The parser keeps that URL as the feed's URL and falls back to it
 * for the base URL when the document gives none. Dates are compared against exact UTC instants
 * built by utc.
 */
package com.cyvotia.app120673;

import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.feed.components.Feed;
import com.cyvotia.app120673.feed.parser.FeedParser;
import com.cyvotia.app120673.text.DateParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** feed.parser.FeedParser on the stand-in server's RSS 2.0, RSS 1.0 and Atom feeds. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

	/**
	 * The address of the local server that the test feeds link to.
	 */
	private static final String HOST = "http://127.0.0.1:8765/";

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	private static Feed parse(String name) throws Exception {
		// Relative path, resolved from the test run's working directory.
		InputStream in = new FileInputStream("stubs/server-data/feeds/" + name);
		try {
			return new FeedParser().parse(HOST + "feeds/" + name, in);
		} finally {
			in.close();
		}
	}

	private static Feed parseText(String xml) throws Exception {
		return new FeedParser().parse(HOST + "x", new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	private static Date utc(int day, int hour) {
		// clear() zeroes every field, milliseconds included, so the result equals a parsed date to
		// the millisecond; only day and hour vary between tests.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(2024, Calendar.MAY, day, hour, 0, 0);
		return c.getTime();
	}

	private static String media(Entity e) {
		// One string for all media fields with absent ones printed as null, e.g. the podcast gives
		// "null|null|<track URL>|null|null,null".
		return e.getThumbnailUrl() + "|" + e.getImageUrl() + "|" + e.getPlayableAudioUrl() + "|"
				+ e.getPlayableVideoUrl() + "|" + e.getGeoPointLat() + "," + e.getGeoPointLong();
	}

	@Test
	public void rss2ItemsCarryTextAuthorDateMediaAndGeo() throws Exception {
		// Entries keep the file's order here: the council item is first, unlike the newest-first
		// feed list on screen.
		Feed feed = parse("news.rss");
		assertEquals("Cyvotia News", feed.getTitle());
		assertEquals(HOST, feed.getBaseUrl());
		assertEquals(HOST + "feeds/news.rss", feed.getUrl());
		assertEquals(5, feed.getEntries().size());
		Entity council = feed.get(0);
		assertEquals(HOST + "news/council", council.getUrl());
		// An RSS 2.0 item's link serves as both its URL and its link.
		assertEquals(HOST + "news/council", council.getLink());
		assertEquals("The council met on Monday to plan the summer fair.", council.getSummary());
		// The summary is plain text while the content keeps its HTML markup.
		assertEquals("<p>The council met on Monday to plan the <b>summer fair</b>.</p>", council.getContent());
		assertEquals("Jane Doe", council.getAuthorName());
		assertEquals(utc(6, 9), council.getPubdate());
		Entity podcast = feed.get(1);
		assertEquals("Episode one of our podcast.", podcast.getContent());
		assertEquals("radio@example.com (Radio Desk)", podcast.getAuthorName());
		assertEquals("null|null|" + HOST + "media/track.mp3|null|null,null", media(podcast));
		assertEquals("null|null|null|" + HOST + "media/clip.mp4|null,null", media(feed.get(2)));
		assertEquals(HOST + "media/photo-thumb.png|" + HOST + "media/photo.png|null|null|null,null", media(feed.get(3)));
		// The fifth item carries coordinates and no media.
		assertEquals("null|null|null|null|45.256,-71.92", media(feed.get(4)));
		// findByUrl finds the very entry already in the list.
		assertEquals(podcast, feed.findByUrl(HOST + "news/podcast"));
	}

	@Test
	public void rss1ItemsUseRdfAboutDcFieldsAndW3cGeo() throws Exception {
		Feed feed = parse("rdf.xml");
		assertEquals("Cyvotia RDF", feed.getTitle());
		assertEquals(HOST + "rdf", feed.getBaseUrl());
		assertEquals(2, feed.getEntries().size());
		assertEquals("John Roe", feed.get(0).getAuthorName());
		assertEquals(utc(6, 9), feed.get(0).getPubdate());
		Entity second = feed.get(1);
		assertEquals(HOST + "rdf/2", second.getUrl());
		// The second item has no link, so only its URL is set.
		assertNull(second.getLink());
		assertEquals("Located with W3C geo.", second.getContent());
		assertEquals(utc(7, 7), second.getPubdate());
		assertEquals("null|null|null|null|48.8584,2.2945", media(second));
	}

	@Test
	public void atomEntriesUseAlternateLinksAuthorContentAndEnclosures() throws Exception {
		Feed feed = parse("atom.xml");
		assertEquals("Cyvotia Atom", feed.getTitle());
		assertEquals(HOST + "atom", feed.getBaseUrl());
		Entity first = feed.get(0);
		assertEquals(HOST + "atom/1", first.getUrl());
		assertEquals("Ann Atom", first.getAuthorName());
		assertEquals("Summary of the first entry.", first.getSummary());
		assertEquals("<p>Body of the <i>first</i> entry.</p>", first.getContent());
		assertEquals(utc(6, 9), first.getPubdate());
		Entity second = feed.get(1);
		assertEquals(HOST + "atom/2", second.getUrl());
		assertEquals("An entry with audio.", second.getContent());
		assertEquals(utc(7, 9), second.getPubdate());
		assertEquals(HOST + "media/photo-thumb.png|null|" + HOST + "media/track.mp3|null|null,null", media(second));
		// Asking past the last entry gives null rather than an exception.
		assertNull(feed.get(2));
	}

	@Test
	public void itemsWithoutOrRepeatingUrlAreSkippedAndBadDocumentsRejected() throws Exception {
		Feed feed = parseText("<rss><channel><title>T</title>"
				+ "<item><title>no url</title></item>"
				+ "<item><guid>g1</guid><pubDate>2003-12-13T18:30:02Z</pubDate></item>"
				+ "<item><guid>g1</guid><title>again</title></item></channel></rss>");
		assertEquals(1, feed.getEntries().size());
		assertEquals("g1", feed.get(0).getUrl());
		// The ISO-style date is not read, so pubDate stays null.
		assertNull(feed.get(0).getPubdate());
		// a short date without a zone is no date, as are the others DateParser can't read
		assertNull(DateParser.parseDate("May 5"));
		// An item without content gets an empty string, not null.
		assertEquals("", feed.get(0).getContent());
		// The inline feed names no link, so the base URL is the URL passed to parse.
		assertEquals(HOST + "x", feed.getBaseUrl());
		// A non-feed root, an RSS root without a channel and a truncated document must each throw
		// SAXException.
		String[] bad = { "<html><body/></html>", "<rss version=\"2.0\"></rss>", "<rss><channel>" };
		for (int i = 0; i < bad.length; i++) {
			try {
				parseText(bad[i]);
				fail("accepted " + bad[i]);
			} catch (SAXException expected) {
			}
		}
	}
}
