/*
 * Opens COMMENTS_DB.db at schema version 3 and defines the COMMENT_ITEM table of stored comments.
 * onCreate creates the table if it is absent. onUpgrade drops the table and calls onCreate again
 * whatever the two versions are, so stored comments are lost on any upgrade.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 评论数据库：建表与升级
 */
@NBSInstrumented
public class CommentDbHelper extends SQLiteOpenHelper {

    CommentDbHelper(Context context) {
        // Raising this version number triggers onUpgrade, which empties the comments table.
        super(context, "COMMENTS_DB.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both branches run the same CREATE statement, and any non-null db takes the instrumented
        // one. _id INTEGER PRIMARY KEY is the table's rowid, so an insert without _id gets the
        // next id. The three user_center columns default to NULL.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "COMMENT_ITEM"
                    + " (_id INTEGER PRIMARY KEY, "
                    + "doc_id" + " TEXT, "
                    + "ip_from" + " TEXT, "
                    + "current_time" + " INTEGER, "
                    + "parent" + " BLOB, "
                    + "content" + " TEXT, "
                    + "user_center_comment_id" + " TEXT default(NULL), "
                    + "user_center_reply_nickname" + " TEXT default(NULL), "
                    + "user_center_guid" + " TEXT default(NULL), "
                    + "thumbnail" + " TEXT "
                    + ");");
        } else {
            NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS "
                    + "COMMENT_ITEM"
                    + " (_id INTEGER PRIMARY KEY, "
                    + "doc_id" + " TEXT, "
                    + "ip_from" + " TEXT, "
                    + "current_time" + " INTEGER, "
                    + "parent" + " BLOB, "
                    + "content" + " TEXT, "
                    + "user_center_comment_id" + " TEXT default(NULL), "
                    + "user_center_reply_nickname" + " TEXT default(NULL), "
                    + "user_center_guid" + " TEXT default(NULL), "
                    + "thumbnail" + " TEXT "
                    + ");");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("DROP TABLE IF EXISTS " + "COMMENT_ITEM");
        } else {
            NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + "COMMENT_ITEM");
        }
        // Recreating the table right after the drop means it exists with the current columns once
        // the upgrade finishes; without this call it would be missing.
        onCreate(db);
    }
}
