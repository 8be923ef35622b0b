package com.cyvotia.app120673.cache.store;

import android.content.Context;

import com.cyvotia.app120673.cache.CacheBase;
import com.cyvotia.app120673.cache.CacheEntry;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.text.ByteCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stores cache entries in a file, optionally gzipped, one entry per line:
 * the encoded class name, "|", then comma separated encoded key:value pairs.
 */

public abstract class FileStore {
    private final String entrySeparator;
    private final String keyValueSeparator;
    private final String fieldSeparator;
    private String fileName;
    private boolean gzipped;

    public abstract File getBaseDir(Context context);

    public FileStore(String fileName) {
        // Files are always gzipped, and load and save both follow this flag.
        this.gzipped = true;
        this.entrySeparator = "|";
        this.keyValueSeparator = ":";
        this.fieldSeparator = ",";
        this.fileName = fileName;
    }

    public final void load(Context context, CacheBase storage) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {

        InputStream file = null;

        Exception error = null;

        // Cleared first, so a missing or empty file leaves the cache empty instead of keeping old
        // entries.
        storage.clear();


        String dir = getBaseDir(context).getAbsolutePath();
        String filename = dir + System.getProperty("file.separator") + this.fileName;

        File checkFile = new File(filename);
        if (!checkFile.exists() || checkFile.length() <= 0) {
            return;
        }
        try {
            file = new FileInputStream(checkFile);
            if (this.gzipped) {
                file = new GZIPInputStream(file);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(file));

            // Reading stops at end of file or at the first blank line; later lines are ignored.
            String line = reader.readLine();

            // Attribute map handed to loadFromMap() for each entry
            Map map = new HashMap();

            // Entry restored from the current line
            MapStorable obj;

            // Get data and create objects
            while (line != null && line.trim().length() > 0) {

                // The map is reused for every line, so loadFromMap must copy out any values it
                // keeps.
                map.clear();
                // split takes a regular expression, so "|" must be escaped to match literally.
                String[] entry = line.split("\\" + this.entrySeparator);

                String className = new String(ByteCodec.decodeBytes(entry[0]));
                Class objClass = Class.forName(className);
                // The stored class must have a public no-argument constructor.
                obj = (MapStorable) objClass.newInstance();

                // An entry saved from an empty map has nothing after "|".
                String[] fields = entry.length > 1 ? entry[1].split("\\" + this.fieldSeparator) : new String[0];

                if (fields.length > 0) {
                    for (int i = 0; i < fields.length; i++) {
                        // -1 keeps the empty value part that a null value leaves after ":".
                        String[] m = fields[i].split("\\" + this.keyValueSeparator, -1);

                        // Each field needs both a key and a value part; a field without ":"
                        // throws.
                        String k = new String(ByteCodec.decodeBytes(m[0]));
                        String v = new String(ByteCodec.decodeBytes(m[1]));

                        map.put(k, v);
                    }
                    obj.loadFromMap(map);
                }
                // store in the cache
                storage.put(((CacheEntry) obj).getKey(), (CacheEntry) obj);
                line = reader.readLine();
            }
        } catch (Exception e) {
            // Any failure deletes the file in finally, so the next load starts empty; entries read
            // before the failure stay in storage.
            error = e;
            throw e;
        } finally {
            if (file != null) {
                file.close();
            }
            // A file that fails to load is treated as corrupt and removed
            if (error != null) {
                LoggerModule.getLogger().error("Possible cache file corruption, purging cache");
                checkFile.delete();
            }
        }
    }

    /**
     * Synchronized so two saves on this store never write the file at once.
     */
    public final synchronized void save(Context context, CacheBase storage) throws IOException {
        File tmpFile = null;
        File actualFile = null;
        OutputStream file = null;
        Set keys = storage.keySet();
        String filePath = getBaseDir(context).getAbsolutePath() + System.getProperty("file.separator") + this.fileName;
        String tmpFilePath = filePath + "_tmp";
        try {
            actualFile = new File(filePath);
            if (actualFile.exists()) {
                tmpFile = new File(tmpFilePath);
                if (tmpFile.exists()) {
                    if (!tmpFile.delete()) {
                        throw new IOException("Could not delete temp file [" + tmpFilePath + "]");
                    }
                }
                if (!actualFile.renameTo(tmpFile)) {
                    throw new IOException("Could not rename store file [" + filePath + "] to temp file [" + tmpFilePath + "]");
                }
            }
            // The old store file stays as the temp file until the new one is written.
            file = new FileOutputStream(actualFile);
            if (this.gzipped) {
                file = new GZIPOutputStream(file);
            }
            StringBuilder builderObj = new StringBuilder();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                MapStorable storable = (MapStorable) storage.get((Comparable) iterator.next());
                if (!(storable == null || !(storable instanceof MapStorable))) {
                    Map map = storable.toMap();
                    Set mKeys = map.keySet();
                    // Line shape: E(className)|E(k1):E(v1),E(k2):E(v2), where E is
                    // ByteCodec.encodeBytes.
                    builderObj.append(ByteCodec.encodeBytes(storable.getClass().getName().getBytes()));
                    builderObj.append("|");
                    Iterator mapKeys = mKeys.iterator();
                    int counter = 0;
                    while (mapKeys.hasNext()) {
                        String key = (String) mapKeys.next();
                        if (counter > 0) {
                            builderObj.append(",");
                        }
                        String val = (String) map.get(key);
                        builderObj.append(ByteCodec.encodeBytes(key.getBytes()));
                        builderObj.append(":");
                        // A null value leaves nothing after ":".
                        if (val != null) {
                            builderObj.append(ByteCodec.encodeBytes(val.getBytes()));
                        }
                        counter++;
                    }
                    file.write(builderObj.toString().getBytes());
                    // Lines end with the platform separator; readLine in load accepts "\n", "\r"
                    // and "\r\n".
                    file.write(System.getProperty("line.separator").getBytes());
                }
                // Reset for every key, including skipped entries.
                builderObj.delete(0, builderObj.length());
            }
            // Closed here, not only in finally, so a failure writing the gzip end also restores.
            file.close();
        } catch (IOException e) {
            // Put the previous store file back if the new one was not fully written
            if (!(tmpFile == null || actualFile == null)) {
                // The stream is opened only after the old file was moved, so a leftover temp file
                // that could not be deleted is never put back.
                if (tmpFile.exists() && (file != null || !actualFile.exists())) {
                    actualFile.delete();
                    tmpFile.renameTo(actualFile);
                }
            }
            throw e;
        } finally {
            if (file != null) {
                file.close();
            }
            // The temp file is removed at the end whether or not the save succeeded.
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }
}
