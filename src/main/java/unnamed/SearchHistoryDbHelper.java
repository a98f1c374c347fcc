/*
 * Creates the search-history database at version 2 with a single table. On any upgrade it drops
 * that table and builds it again, discarding saved searches.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 搜索历史保存数据库帮助类
 */
@NBSInstrumented
public class SearchHistoryDbHelper extends SQLiteOpenHelper {

    /**
     * A keyword is stored once per type, because key_word and key_type together form the primary
     * key. wemedia_id is declared without a type, so SQLite accepts values of any kind in it.
     */
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " +
            "history" +
            "( " +
            "key_word" + " TEXT NOT NULL, " +
            "key_type" + " TEXT NOT NULL, " +
            "wemedia_id" + ", " +
            "update_date" + " DATE NOT NULL, " +
            "PRIMARY KEY (" + "key_word" + ", " + "key_type" + " ) " +
            ");";

    public SearchHistoryDbHelper(Context context) {
        super(context, "SEARCH.DB", null, 2);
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
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS " + "history");
        } else {
            NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "history");
        }
        // onCreate is reused here so the rebuilt table matches a fresh install exactly.
        onCreate(db);
    }
}
