/*
 * Opens the reading-history database at version 1 and creates its single table, keyed by article
 * URL, when the database file is first created. onUpgrade does nothing because only version 1
 * exists.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 阅读历史数据库帮助类
 */
@NBSInstrumented
public class ReadingHistoryDbHelper extends SQLiteOpenHelper {

    /**
     * LINK_URL is the primary key, so each URL holds at most one row. READED_TIME holds the
     * fixed-width text that ReadingHistoryManager formats, and comparing those strings orders them
     * by time.
     */
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " +
            "NEWS_READING_HISTORY" +
            "( " +
            "LINK_URL" + " TEXT PRIMARY KEY, " +
            "ARTICLE_ID" + " VARCHAR(30), " +
            "TITLE" + " TEXT, " +
            "TYPE" + " VARCHAR(10) NOT NULL, " +
            "READED_TIME" + " DATE NOT NULL, " +
            "DEVICE_ID" + " VARCHAR(21), " +
            "USER_ID" + " VARCHAR(21)" +
            ");";

    /**
     * Protected, so it is built from within this package, as ReadingHistoryManager does.
     */
    protected ReadingHistoryDbHelper(Context context) {
        super(context, "reading_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(createTableSql);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, createTableSql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
