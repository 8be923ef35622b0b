/*
 * A single process-wide holder for one OrmLite open helper. The helper is built lazily on the
 * first getHelper call, from the configured factory or, if none is set, from a
 * ClassNameProvidedOpenHelperFactory. closeHelper closes the helper and drops it, so the next
 * getHelper builds a new one. A factory set after the helper exists takes effect only after
 * closeHelper.
 */
package com.cyvotia.app120673.datastore;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Provides the shared database open helper, creating it lazily from the helper factory.
 */
public final class DatabaseManager {

    //instance of the class
    private static final DatabaseManager instance = new DatabaseManager();
    /**
     * volatile lets the unlocked null check in getHelper see a fully built helper that another
     * thread published.
     */
    private volatile OrmLiteSqliteOpenHelper helper = null;
    private OpenHelperManager.SqliteOpenHelperFactory helperFactory;

    public static final DatabaseManager getInstance() {
        return instance;
    }
    
    private DatabaseManager() {}      
    

    public final void setHelperFactory(OpenHelperManager.SqliteOpenHelperFactory helperFactory) {
        this.helperFactory = helperFactory;
    }
    
    
    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        

        if (helper == null) {
            synchronized (this) {                
                // The second check inside the lock stops two threads that both saw null from each
                // building a helper.
                if (helper == null) {
                    if (helperFactory == null) {
                        helperFactory = new ClassNameProvidedOpenHelperFactory();
                    }
                    helper = helperFactory.getHelper(context);
                }
            }
        }
        return helper;
    }
       
    public final void closeHelper() {
        synchronized(this) {
           if (helper != null) {
              try {
                // A NullPointerException thrown by close is ignored, and the field is still
                // cleared on the next line.
                helper.close();
              } catch (NullPointerException npe) {                
              }
              helper = null;
           }
        }
     }

}
