/*
 * Checks the pieces the feed jobs stand on, mostly one object at a time on the Robolectric
 * application context. Scripts: SqliteStatementExecutor's conditions and StatementXmlHandler's
 * text, then DatabaseHelper's handling of a failed create or upgrade. Storage: EntryPruner, the
 * CacheBase reaper, the CacheDirPersistable index and SystemCacheDir. Network: the downloaders'
 * failure handling and the feed size limit, some started through ModuleRegistry and the local
 * server. HistoryStack's limit closes the list, and tearDown resets app state after each test.
 */
package com.cyvotia.app120673;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.cyvotia.app120673.cache.CacheBase;
import com.cyvotia.app120673.cache.CacheEntry;
import com.cyvotia.app120673.cache.store.CacheDirPersistable;
import com.cyvotia.app120673.cache.store.MapStorable;
import com.cyvotia.app120673.cache.task.DataLoader;
import com.cyvotia.app120673.cachedir.SystemCacheDir;
import com.cyvotia.app120673.datastore.DatabaseHelper;
import com.cyvotia.app120673.datastore.DatabaseManager;
import com.cyvotia.app120673.download.BaseDownloader;
import com.cyvotia.app120673.download.DownloadResult;
import com.cyvotia.app120673.download.FallbackDownloader;
import com.cyvotia.app120673.download.HttpDownloader;
import com.cyvotia.app120673.download.UrlDownloader;
import com.cyvotia.app120673.event.MessageListener;
import com.cyvotia.app120673.feed.EntryPruner;
import com.cyvotia.app120673.feed.loader.FeedLoadResult;
import com.cyvotia.app120673.fetch.StringUrlSource;
import com.cyvotia.app120673.history.HistoryStack;
import com.cyvotia.app120673.image.cache.ImageCache;
import com.cyvotia.app120673.image.cache.ImageCacheRef;
import com.cyvotia.app120673.script.SqliteStatementExecutor;
import com.cyvotia.app120673.script.Statement;
import com.cyvotia.app120673.script.StatementXmlHandler;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Rules the feed jobs rest on: script conditions and text, schema scripts, pruning, cache reaping, the cache index, history, size limit. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	/**
	 * Same joining as in the jobs tests: first column of every row, comma separated, empty when no
	 * rows.
	 */
	private static String rows(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			s.append(s.length() > 0 ? "," : "").append(c.getString(0));
		}
		c.close();
		return s.toString();
	}

	/**
	 * Registers the statement under its id, the key that dependsOn values of other statements
	 * refer to.
	 */
	private static Statement statement(Map map, String id, String body, String mode, String depends) {
		Statement s = new Statement();
		s.setId(id);
		s.setBody(body);
		s.setMode(mode);
		s.setDependsOn(depends);
		map.put(id, s);
		return s;
	}

	/** A condition cN and the insert of N into log that depends on it. */
	private static void guarded(Map map, int n, String sql, String type, String condition, String result) {
		// The condition query's column a is compared with result according to the type and the
		// named condition.
		Statement c = statement(map, "c" + n, sql, "select", null);
		c.setDependent(true);
		c.setType(type);
		c.setCondition(condition);
		c.setResult(result);
		c.setColumnName("a");
		statement(map, "s" + n, "INSERT INTO log VALUES (" + n + ")", "insert", "c" + n);
	}

	@Test
	public void scriptConditionsGateTheirDependentStatements() throws Exception {
		// An in-memory database, so nothing is left on disk.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE t (a INTEGER)");
		db.execSQL("CREATE TABLE log (n INTEGER)");
		db.execSQL("INSERT INTO t VALUES (1)");
		// Two rows of 1 make COUNT(*) give 2 for the integer conditions below.
		db.execSQL("INSERT INTO t VALUES (1)");
		Map map = new LinkedHashMap();
		guarded(map, 1, "SELECT * FROM t", "bool", "exists", "true");
		guarded(map, 2, "SELECT * FROM t WHERE a = 5", "bool", "exists", "true");
		guarded(map, 3, "SELECT * FROM t", "bool", "column_exists", "true");
		guarded(map, 4, "SELECT * FROM t", "bool", "column_exists", "false");
		guarded(map, 5, "SELECT a FROM t", "bool", "equal", "true");
		guarded(map, 6, "SELECT COUNT(*) FROM t", "integer", "equal", "2");
		guarded(map, 7, "SELECT COUNT(*) FROM t", "integer", "greaterthan", "2");
		guarded(map, 8, "SELECT COUNT(*) FROM t", "integer", "lessthanequal", "2");
		guarded(map, 9, "SELECT COUNT(*) FROM t", "integer", "notequal", "2");
		guarded(map, 10, "SELECT COUNT(*) FROM t", "integer", "exists", "2");
		guarded(map, 11, "SELECT COUNT(*) FROM t", "integer", "equal", "two");
		// A statement with no mode and no dependency writes nothing.
		statement(map, "s12", "INSERT INTO log VALUES (12)", null, null);
		// Depending on an id not in the map does not stop this statement.
		statement(map, "s13", "INSERT INTO log VALUES (13)", "update", "missing");
		// an unknown type or condition and a failing query skip only their statement; an unknown mode selects
		guarded(map, 14, "SELECT * FROM t", "text", "exists", "true");
		guarded(map, 15, "SELECT * FROM t", "bool", "contains", "true");
		guarded(map, 16, "SELECT * FROM missing", "bool", "exists", "true");
		guarded(map, 17, "SELECT * FROM t", "bool", "exists", "true");
		((Statement) map.get("c17")).setMode("choose");
		statement(map, "s18", "INSERT INTO log VALUES (18)", "insert", null);
		// Trace over t's two rows of 1: exists on rows gives 1, column_exists true gives 3, a read
		// as true gives 5, count equal 2 gives 6, count at most 2 gives 8; no rows, column_exists
		// false, greater than, not equal, integer exists and a non-number result give nothing.
		int ran = new SqliteStatementExecutor(db, "db_create.xml").runStatements(map);
		assertEquals("1,3,5,6,8,13,17,18", rows(db, "SELECT n FROM log ORDER BY n"));
		// The count equals the eight rows written to log.
		assertEquals(8, ran);
		db.close();
	}

	@Test
	public void scriptTextKeepsSpacesAroundEntities() throws Exception {
		StatementXmlHandler handler = new StatementXmlHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(("<statements>\n <statement id=\"a\">\n"
				+ "  SELECT 'x &amp; y' &lt; 'z'\n </statement>\n <statement id=\"b\"> </statement>\n</statements>")
				.getBytes("UTF-8")), handler);
		assertEquals("SELECT 'x & y' < 'z'", ((Statement) handler.getStatements().get("a")).getBody());
		assertNull(((Statement) handler.getStatements().get("b")).getBody());
	}

	/** A context whose first script asset cannot be read. */
	private Context firstScriptFails() {
		return new ContextWrapper(context) {
			// Per-wrapper flag: the first getAssets call throws and later ones pass through.
			boolean failed;

			public AssetManager getAssets() {
				if (!failed) {
					failed = true;
					throw new IllegalStateException("no asset");
				}
				return super.getAssets();
			}
		};
	}

	@Test
	public void aFailedSchemaScriptIsRolledBackAndRunAgainOnTheNextOpen() throws Exception {
		String tables = "SELECT COUNT(*) FROM sqlite_master WHERE name IN ('entity', 'feed', 'entity_status_idx')";
		try {
			new DatabaseHelper(firstScriptFails(), "retry.db", 1).getWritableDatabase();
			fail("created without its schema");
		} catch (RuntimeException expected) {
		}
		DatabaseHelper helper = new DatabaseHelper(context, "retry.db", 1);
		assertEquals("3", rows(helper.getWritableDatabase(), tables));
		helper.getWritableDatabase().execSQL("DROP INDEX entity_status_idx");
		helper.close();
		try {
			new DatabaseHelper(firstScriptFails(), "retry.db", 2).getWritableDatabase();
			fail("upgraded without its script");
		} catch (RuntimeException expected) {
		}
		helper = new DatabaseHelper(context, "retry.db", 2);
		assertEquals("3", rows(helper.getWritableDatabase(), tables));
		helper.close();
	}

	@Test
	public void prunerKeepsMaxEntriesHiddenRowsAndDropsTheirLinks() throws Exception {
		// The current helper is closed first so the manager hands out a new one on prune.db
		// through the factory.
		DatabaseManager.getInstance().closeHelper();
		DatabaseManager.getInstance().setHelperFactory(new OpenHelperManager.SqliteOpenHelperFactory() {
			public OrmLiteSqliteOpenHelper getHelper(Context c) {
				return new DatabaseHelper(c, "prune.db", 1);
			}
		});
		SQLiteDatabase db = DatabaseManager.getInstance().getHelper(context).getWritableDatabase();
		for (int i = 0; i < 7; i++) {
			// u0 to u4 are hidden (status 1) and u5, u6 visible, each with one link row.
			db.execSQL("INSERT INTO entity (url, status) VALUES ('u" + i + "', " + (i < 5 ? 1 : 0) + ")");
			db.execSQL("INSERT INTO feedentity (feed_id, entity_id) VALUES (1, 'u" + i + "')");
		}
		EntryPruner pruner = new EntryPruner(context);
		int[] keep = { 5, 4, 1, 0 };
		int[] deleted = { 0, 1, 3, 1 };
		for (int i = 0; i < keep.length; i++) {
			// Deleted counts trace down from five hidden: keep 5 deletes 0, keep 4 deletes 1, keep
			// 1 deletes 3, keep 0 deletes the last 1.
			assertEquals("keep " + keep[i], deleted[i], pruner.trimToCount(keep[i]));
			assertEquals(String.valueOf(keep[i]), rows(db, "SELECT COUNT(*) FROM entity WHERE status = 1"));
			// The two visible entries keep their links, so the links are always keep plus two.
			assertEquals(String.valueOf(keep[i] + 2), rows(db, "SELECT COUNT(*) FROM feedentity"));
		}
		assertEquals("u5,u6", rows(db, "SELECT url FROM entity ORDER BY url"));
		assertEquals("u5,u6", rows(db, "SELECT entity_id FROM feedentity ORDER BY entity_id"));
	}

	/** A cache entry of a given size that records how the cache releases it. */
	private static final class Sized implements CacheEntry {
		final String key;
		final long size;
		final List log;

		Sized(String key, long size, List log) {
			this.key = key;
			this.size = size;
			this.log = log;
		}

		public boolean isAvailable(Context c) {
			// A negative size marks the entry unavailable, which load turns down.
			return size >= 0;
		}

		public boolean save(Context c) {
			log.add("save " + key);
			return true;
		}

		public Comparable getKey() {
			return key;
		}

		public boolean onRemove(Context c, boolean purge) {
			// The log records whether the cache purged or just dropped the entry.
			log.add((purge ? "purge " : "drop ") + key);
			return true;
		}

		public long getSizeInBytes(Context c) {
			return size;
		}
	}

	private static void reap(CacheBase cache) throws Exception {
		// The private reap is called through reflection so the test decides when reaping runs.
		Method m = CacheBase.class.getDeclaredMethod("reap");
		m.setAccessible(true);
		m.invoke(cache);
	}

	private static void add(CacheBase cache, String key, long size, List log) throws Exception {
		// The pause gives each entry a later insertion time, so "oldest" is well defined.
		Thread.sleep(3);
		cache.put(key, new Sized(key, size, log));
	}

	@Test
	public void reaperDropsExpiredAndOverBudgetEntriesOldestFirst() throws Exception {
		List log = new ArrayList();
		DataLoader cache = new DataLoader(context, 1, 3);
		// An entry that is not available is refused.
		assertFalse(cache.load("bad", new Sized("bad", -1, log)));
		add(cache, "a", 100, log);
		add(cache, "b", 100, log);
		add(cache, "c", 100, log);
		add(cache, "d", 100, log);
		// Adding the fourth entry saved and dropped a, the oldest, leaving b, c and d.
		assertEquals("[save a, drop a]", log.toString());
		cache.setMaxCapacityBytes(250);
		reap(cache);
		// 300 bytes against a 250 budget: purging the oldest, b, brings it to 200.
		assertEquals("[save a, drop a, purge b]", log.toString());
		assertEquals("[c, d]", cache.keySet().toString());
		cache.setMaxCapacityBytes(-1);
		// The one-millisecond TTL is set before e is added; c and d stay while e, once expired, is
		// dropped, not purged.
		cache.setDefaultTtl(1);
		add(cache, "e", 100, log);
		Thread.sleep(5);
		reap(cache);
		assertEquals("[c, d]", cache.keySet().toString());
		assertEquals("drop e", log.get(log.size() - 1));
	}

	/** A cache entry that saves the map it holds; its key is the map's "k". */
	public static final class Stored implements CacheEntry, MapStorable {
		Map map = new HashMap();

		public void loadFromMap(Map m) {
			// Keeps a copy of the loaded map.
			map = new HashMap(m);
		}

		public Map toMap() {
			return map;
		}

		public boolean isAvailable(Context c) {
			return true;
		}

		public boolean save(Context c) {
			return true;
		}

		public Comparable getKey() {
			// String.valueOf turns a missing "k" into "null", so the empty entry's key is "null".
			return String.valueOf(map.get("k"));
		}

		public boolean onRemove(Context c, boolean purge) {
			return true;
		}

		public long getSizeInBytes(Context c) {
			return 0;
		}
	}

	@Test
	public void cacheIndexKeepsEntriesWithAnEmptyMapOrANullValue() throws Exception {
		ModuleRegistry.getInstance().getCompat().start(context);
		DataLoader cache = new DataLoader(context, 1, 3);
		Stored withNull = new Stored();
		withNull.map.put("k", "b");
		withNull.map.put("v", null);
		cache.put("null", new Stored());
		Thread.sleep(3);
		cache.put("b", withNull);
		CacheDirPersistable store = new CacheDirPersistable("stored.cache");
		store.save(context, cache);
		store.load(context, cache);
		// Sorted through a TreeSet so the comparison does not depend on the key set's order.
		assertEquals("[b, null]", new TreeSet(cache.keySet()).toString());
		assertTrue(new File(store.getBaseDir(context), "stored.cache").exists());
	}

	@Test
	public void cacheDirFallsBackWhenTheExternalOneCannotBeMade() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File file = File.createTempFile("plain", null);
		File dir = new SystemCacheDir().getCacheDir(new ContextWrapper(context) {
			public File getExternalCacheDir() {
				return new File(file, "cache");
			}
		});
		assertTrue(dir.getPath(), dir.isDirectory());
	}

	@Test
	public void missingFeedsReleaseTheirPooledConnections() throws Exception {
		AppTestSupport.startServer();
		ModuleRegistry.getInstance().getConfigManager().start(context);
		HttpDownloader http = new HttpDownloader(context);
		http.init(context);
		// two connections a host: a third fetch would wait for one of them
		for (int i = 0; i < 3; i++) {
			// Each fetch of the missing feed must finish with the same status, which the third can
			// only do if the first two gave their connections back.
			assertEquals("fetch " + i, 268435457, http.fetch("http://127.0.0.1:8765/feeds/missing.rss", null).status);
		}
		http.shutdown(context);
	}

	@Test
	public void fallbackDownloadDropsWhatThePrimaryWroteBeforeFailing() throws Exception {
		// The primary reports a status and a stream that yields part of a feed, then fails with an
		// IOException while being read.
		BaseDownloader primary = new BaseDownloader(context) {
			public DownloadResult fetch(String url, MessageListener listener) {
				DownloadResult result = new DownloadResult();
				result.status = 16777217;
				result.stream = new SequenceInputStream(new ByteArrayInputStream("<rss><chan".getBytes()), new InputStream() {
					public int read() throws IOException {
						throw new IOException("connection reset");
					}
				});
				return result;
			}

			public void init(Context c) {
			}

			public void shutdown(Context c) {
			}
		};
		File feed = new File("stubs/server-data/feeds/news.rss");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(16777217, new FallbackDownloader(primary, new UrlDownloader(context))
				.download(feed.toURI().toString(), out, null));
		// The output equals the whole file, so the partial bytes from the primary were dropped
		// before UrlDownloader read the file URI.
		assertEquals(new String(Files.readAllBytes(feed.toPath()), "UTF-8"), out.toString("UTF-8"));
	}

	@Test
	public void urlDownloadGivesUpOnAServerThatNeverAnswers() throws Exception {
		// A backlog of 1 accepts the connection, but the socket never reads or answers.
		final ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final DownloadResult[] result = new DownloadResult[1];
		Thread load = new Thread() {
			public void run() {
				result[0] = new UrlDownloader(context).fetch("http://127.0.0.1:" + silent.getLocalPort() + "/feed", null);
			}
		};
		load.setDaemon(true);
		load.start();
		// The daemon thread and the 30 s join keep a hung fetch from holding up the test.
		load.join(30000);
		silent.close();
		// With no result the status is taken as 0, so the check fails on the value rather than
		// with a NullPointerException.
		assertEquals(268435473, result[0] == null ? 0 : result[0].status);
	}

	@Test
	public void aCorruptImageCacheIndexIsDeletedAndEmptiesTheCache() throws Exception {
		ModuleRegistry.getInstance().getCompat().start(context);
		ImageCache restored = new ImageCache(context);
		ImageCacheRef ref = new ImageCacheRef();
		ref.setUrl("http://h/1.png");
		restored.put("http://h/1.png", ref);
		CacheDirPersistable store = new CacheDirPersistable("image.cache");
		File file = new File(store.getBaseDir(context), "image.cache");
		FileOutputStream out = new FileOutputStream(file);
		out.write("not gzip".getBytes());
		out.close();
		try {
			store.load(context, restored);
			fail("corrupt index loaded");
		} catch (Exception expected) {
		}
		assertFalse(file.exists());
		assertTrue(restored.keySet().isEmpty());
	}

	@Test
	public void historyHoldsAtMostTenSectionsNewestFirst() {
		// Twelve pushes, u0 to u11; the pops give u10 down to u2, so u0, u1 and the last one
		// pushed, u11, are not among them.
		HistoryStack history = new HistoryStack();
		for (int i = 0; i < 12; i++) {
			history.push("u" + i, "t" + i, i);
		}
		List popped = new ArrayList();
		for (Object e = history.pop(); e != null; e = history.pop()) {
			popped.add(((com.cyvotia.app120673.history.HistoryEntry) e).url);
		}
		assertEquals("[u10, u9, u8, u7, u6, u5, u4, u3, u2]", popped.toString());
		assertNull(history.pop());
	}

	@Test
	public void feedSizeLimitReachesTheFallbackDownloader() throws Exception {
		String url = new File("stubs/server-data/feeds/news.rss").toURI().toString();
		AppTestSupport.setProperty("feed.provider.maxDataSizeBytes", "100");
		ModuleRegistry.getInstance().getConfigManager().start(context);
		ModuleRegistry.getInstance().getFeeds().start(context);
		FeedLoadResult result = (FeedLoadResult) ModuleRegistry.getInstance().getFeeds().getFeedLoader()
				.fetch(new StringUrlSource(url), null);
		assertEquals(268439568, result.getFlags());
		// The reset drops the limit, so the second fetch reads the whole file and parses its five
		// entries.
		AppTestSupport.resetApp();
		ModuleRegistry.getInstance().getConfigManager().start(context);
		ModuleRegistry.getInstance().getFeeds().start(context);
		result = (FeedLoadResult) ModuleRegistry.getInstance().getFeeds().getFeedLoader().fetch(new StringUrlSource(url), null);
		assertEquals(16777217, result.getFlags());
		assertEquals(5, result.getFeed().getEntries().size());
	}
}
