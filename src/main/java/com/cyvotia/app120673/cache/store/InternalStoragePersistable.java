/*
 * FilePersistable backed by a file in the app's internal files directory, named by folder plus
 * fileName; its streams come from Context.openFileInput and openFileOutput.
 */
package com.cyvotia.app120673.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handles reading and writing files to an apps internal storage.
 */
public abstract class InternalStoragePersistable extends FilePersistable {
    private String fileName;
    /**
     * Prefixed to fileName exactly as given, with no separator added; empty by default.
     */
    private String folder = "";
    private File file;

    public InternalStoragePersistable(String fileName) {
        this.fileName = fileName;
    }

    public InternalStoragePersistable(String fileName, String folder) {
        this.folder = folder;
        this.fileName = fileName;
    }

    protected final OutputStream openOutput(Context context) throws FileNotFoundException {
        // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file.
        return context.openFileOutput(this.folder + this.fileName, 0);
    }

    protected final InputStream openInput(Context context) throws FileNotFoundException {
        return context.openFileInput(this.folder + this.fileName);
    }

    public boolean delete(Context context) throws IOException {
        File file = getFile(context);
        // Returns false when the file does not exist.
        return file.exists() ? file.delete() : false;
    }

    private File getFile(Context context) {
        if (this.file == null) {
            // Built once from getFilesDir, the directory that Context.openFileInput and
            // openFileOutput use, then cached.
            this.file = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + this.folder + this.fileName);
        }
        return this.file;
    }

    public final boolean exists(Context activity) {
        return getFile(activity).exists();
    }
}
