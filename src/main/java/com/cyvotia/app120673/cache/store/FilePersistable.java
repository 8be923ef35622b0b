/*
 * Persists a MapStorable as lines of a ByteCodec-encoded key and value joined by ':', through
 * streams that subclasses open. write turns toMap into these lines, and read parses them back into
 * a map for loadFromMap. Both close their stream in finally, also when an IOException is rethrown.
 */
package com.cyvotia.app120673.cache.store;

import android.content.Context;

import com.cyvotia.app120673.text.ByteCodec;
import com.cyvotia.app120673.text.StreamUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Persistable that saves its key/value map to a stream, one encoded
 * key:value pair per line.
 */
public abstract class FilePersistable extends AbstractPersistable {
    public boolean read(Context context) throws IOException {
        boolean result = true;
        InputStream input = null;
        try {
            input = openInput(context);
            result = true;
            // A null stream counts as nothing to read: the result is false and loadFromMap is not
            // called.
            if (input == null) {
                result = false;
            } else {
                Map fields = new HashMap();
                // An empty stream gives an empty map, which is still passed to loadFromMap.
                for (String line : StreamUtil.readLines(input, "UTF-8")) {
                    String[] pair = line.split(":");
                    fields.put(ByteCodec.decode(pair[0]), ByteCodec.decode(pair[1]));
                }
                loadFromMap(fields);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (input != null) {
                input.close();
            }
        }
        return result;
    }

    public boolean write(Context context) throws IOException {
        boolean result = false;
        OutputStream output = null;
        try {
            output = openOutput(context);
            Map dict = toMap();
            // Line order follows HashMap iteration order, which read does not depend on, since it
            // puts each pair into a map.
            for (String key : (Set<String>) dict.keySet()) {
                String value = (String) dict.get(key);
                // Null values are skipped, so a later read has no entry for that key rather than a
                // null.
                if (value != null) {
                    output.write(ByteCodec.encode(key.getBytes()));
                    output.write(":".getBytes());
                    output.write(ByteCodec.encode(value.getBytes()));
                    output.write("\n".getBytes());
                }
            }
            output.flush();
            result = true;
        } catch (IOException e) {
            throw e;
        } finally {
            if (output != null) {
                output.close();
            }
        }
        return result;
    }

    protected abstract OutputStream openOutput(Context context) throws FileNotFoundException;

    protected abstract InputStream openInput(Context context) throws FileNotFoundException;
}
