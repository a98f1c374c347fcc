/*
 * Shares one writable database from a ChannelDbHelper among callers by counting references.
 * initialize must run once before getInstance, which throws otherwise. Each openDatabase must be
 * matched by one closeDatabase: the database is fetched on the first open and closed when the
 * count falls back to zero.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {

    private static DatabaseManager instance;

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new DatabaseManager();
            helper = new ChannelDbHelper(context);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    
    /**
     * Counts openDatabase calls not yet matched by closeDatabase.
     */
    private int refCount;

    private static SQLiteOpenHelper helper;
    //保证一直有一个数据库
    private SQLiteDatabase database;

    public synchronized SQLiteDatabase openDatabase() {
        refCount++;
        if (refCount == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        refCount--;
        if (refCount == 0) {
            database.close();
        }
    }
}
