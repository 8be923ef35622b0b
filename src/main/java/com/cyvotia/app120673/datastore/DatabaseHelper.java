/*
 * Builds and upgrades the SQLite schema by running statement scripts read from the app's assets
 * through SqliteStatementExecutor. A brand-new database gets the create script first, and onCreate
 * then calls onUpgrade so the update script runs as well. Later version bumps run the update
 * script again. A failed script is reported and then rethrown as an unchecked exception.
 */
package com.cyvotia.app120673.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app120673.error.AppFatalException;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.script.SqliteStatementExecutor;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {


    private Context context;
    private String databaseName;
    
    /**
     * databaseVersion goes to the platform open helper, which compares it with the stored version
     * to choose between onCreate and onUpgrade.
     */
    public DatabaseHelper(Context context, String databaseName, final int databaseVersion) {        
        super(context, databaseName, null, databaseVersion);
    
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public final void onCreate(final SQLiteDatabase db, final ConnectionSource connectionSource) {  
        LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
        SqliteStatementExecutor statementExecutor = new SqliteStatementExecutor(db, "db_create.xml");
        
        try {
            statementExecutor.loadFromAssets(context);
        } catch (AppFatalException afe) {
            ErrorReporter.reportError(afe);
            // Thrown on so the creation is rolled back and tried again on the next open.
            throw new RuntimeException(afe);
        }
        // The versions 0 and 1 are fixed here and only need newVersion > oldVersion to hold, so a
        // fresh database always runs every statement of the update script after the create script.
        onUpgrade(db, connectionSource, 0, 1);            
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) {
        LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
        // Equal versions and downgrades do nothing. The versions are not passed to the executor,
        // so any upgrade runs the whole script, whatever the size of the jump.
        if (newVersion > oldVersion) {
            SqliteStatementExecutor statementExecutor = new SqliteStatementExecutor(db, "db_update.xml");
            
            try {
                statementExecutor.loadFromAssets(context);
            } catch (AppFatalException afe) {
                // Thrown on so the new version is not recorded and the upgrade runs again on the
                // next open.
                ErrorReporter.reportError(afe);
                throw new RuntimeException(afe);
            }
        }
    }
}
