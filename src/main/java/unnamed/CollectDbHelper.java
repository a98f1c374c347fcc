/*
 * Opens collect.db at schema version 5 and owns the collect table that CollectionDao reads and
 * writes. onCreate builds the table. onUpgrade drops and recreates it on every path, because its
 * two branches between them cover every pair of versions. onDowngrade does the same whenever the
 * old version is higher, so a version change in either direction discards all saved collections.
 * Each statement goes through NBSSQLiteInstrumentation.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class CollectDbHelper extends SQLiteOpenHelper {
    private final static int version = 5;
    private final static String dbName = "collect.db";
    private final static String tableName = "collect";

    private final static String _ID = "_id";
    private final static String DOC_ID = "doc_id";
    private final static String TYPE = "type";
    private final static String URL = "url";
    private final static String TITLE = "title";
    private final static String THUMBNAIL = "thumbnail";
    private final static String CREATE_TIME = "create_time";

    private final static String dropSql = "DROP TABLE IF EXISTS " + tableName;
    /**
     * _id is the only unique key; doc_id is not unique. When an insert omits create_time, SQLite
     * fills it with the local time as text, which CollectionDao.save relies on.
     */
    private final static String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ( " +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            DOC_ID + " TEXT, " +
            TYPE + " VARCHAR(20), " +
            URL + " TEXT, " +
            TITLE + " TEXT, " +
            THUMBNAIL + " TEXT, " +
            CREATE_TIME + " TIMESTAMP default (datetime('now', 'localtime')) " +
            " );";

    CollectDbHelper(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // db is declared as SQLiteDatabase, so any non-null db takes the instrumented branch
        // below.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(createSql);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, createSql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving from 4 to 5 takes this branch and moving from 3 to 5 takes the next one, but both
        // drop the table and call onCreate.
        if (oldVersion == 4 || oldVersion > newVersion) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(dropSql);
            } else {
                NBSSQLiteInstrumentation.execSQL(db, dropSql);
            }
            onCreate(db);
        } else if (oldVersion <= newVersion) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(dropSql);
            } else {
                NBSSQLiteInstrumentation.execSQL(db, dropSql);
            }
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(dropSql);
            } else {
                NBSSQLiteInstrumentation.execSQL(db, dropSql);
            }
            onCreate(db);
        }
    }
}
