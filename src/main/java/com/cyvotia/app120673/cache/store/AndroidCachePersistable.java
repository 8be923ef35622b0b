/*
 * Backs a map-storable cache entry with one file in the cache directory, named by the subclass's
 * getFileName. The file handle is resolved once and reused. FilePersistable's read and write reach
 * it through openInput and openOutput, while save and isAvailable turn any exception into a
 * reported error and false.
 */
package com.cyvotia.app120673.cache.store;

import android.content.Context;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.cache.CacheEntry;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.logging.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * When extended by a Cacheable object, will able the object to be saved as a file in the storage directory.
 */
public abstract class AndroidCachePersistable extends FilePersistable implements CacheEntry {
    /**
     * Set on the first getFile call and reused, so later changes to getFileName or to the cache
     * directory are not picked up.
     */
    private File file;

    public final File getFile(Context context) {
        if (this.file == null) {
            File dir = new File(ModuleRegistry.getInstance().getCompat().getCacheDirProvider().getCacheDir(context).getAbsolutePath());
            this.file = new File(dir.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }
        return this.file;
    }

    public final long getSizeInBytes(Context context) {
        long result = 0;
        File file = getFile(context);
        // A missing file counts as 0 bytes.
        if (file != null && file.exists()) {
            result = file.length();
        }
        return result;
    }

    /**
     * Returns true when nothing is deleted (remove is false or there is no file), otherwise the
     * result of File.delete.
     */
    public boolean onRemove(Context context, boolean remove) {
        if (remove) {
            File file = getFile(context);
            if (file != null && file.exists()) {
                LoggerModule.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
                return file.delete();
            }
        }
        return true;
    }

    public final boolean save(Context context) {
        boolean result = false;
        try {
            result = write(context);
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
        return result;
    }

    public final boolean isAvailable(Context context) {
        boolean result = false;
        try {
            result = read(context);
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
        return result;
    }

    protected final OutputStream openOutput(Context context) throws FileNotFoundException {
        // FileOutputStream truncates an existing file, so each write replaces the whole content.
        return new FileOutputStream(getFile(context));
    }

    protected final InputStream openInput(Context context) throws FileNotFoundException {
        // Throws FileNotFoundException when the file does not exist yet; read passes it on, and
        // isAvailable reports it and returns false.
        return new FileInputStream(getFile(context));
    }

    public abstract String getFileName();
}
