/*
 * Reads and writes the user's collected items in the collect table opened by CollectDbHelper,
 * mapping rows to and from CollectionSyncBean. queryAll lists items newest first, save adds one,
 * deleteByDocId removes those with a given doc id, and clearAll empties the table. Each method
 * opens the database, wraps its work in a transaction and closes the database in finally, so an
 * instance holds no open connection between calls. None of the methods are synchronized.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tortemex.news2.bean.CollectionSyncBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NBSInstrumented
public class CollectionDao {

    private Context context;

    private SQLiteOpenHelper dbHelper;

    public CollectionDao(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // context passed in.
        this.context = context.getApplicationContext();
        dbHelper = new CollectDbHelper(this.context);
    }

    public List<CollectionSyncBean> queryAll() {
        // This empty, immutable list is returned if opening or querying fails before the ArrayList
        // is created. A failure after that returns the rows read so far.
        List<CollectionSyncBean> list = Collections.emptyList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            String[] columns = new String[]{"doc_id", "type", "url", "title", "thumbnail", "create_time"};
            String orderBy = "" + "create_time" + " DESC";
            // With distinct set to true, only rows identical in all six columns collapse. Two
            // saves of one doc id at different times still give two entries.
            cursor = NBSSQLiteInstrumentation.query(db, true, "collect", columns, null, null, null, null, orderBy, null);
            db.setTransactionSuccessful();
            list = new ArrayList<CollectionSyncBean>();
            while (cursor.moveToNext()) {
                // create_time holds SQLite's text timestamp. TimeFormatUtil.parseToMillis turns it
                // into milliseconds, and integer division by 1000 turns that into whole seconds,
                // so 12345 ms becomes "12".
                String createTime = cursor.getString(cursor.getColumnIndex("create_time"));
                list.add(CollectionSyncBean.writeCollectItem()
                        .id(cursor.getString(cursor.getColumnIndex("doc_id")))
                        .type(cursor.getString(cursor.getColumnIndex("type")))
                        .url(cursor.getString(cursor.getColumnIndex("url")))
                        .title(cursor.getString(cursor.getColumnIndex("title")))
                        .thumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")))
                        .createTime(String.valueOf(TimeFormatUtil.parseToMillis(createTime) / 1000L))
                        .write());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return list;
    }

    public boolean save(CollectionSyncBean collectItem) {
        // A null item, or an empty doc id, type or url, returns false without opening the
        // database. Title and thumbnail may be empty.
        if (collectItem == null
                || TextUtils.isEmpty(collectItem.getDocid())
                || TextUtils.isEmpty(collectItem.getType())
                || TextUtils.isEmpty(collectItem.getUrl())
                ) {
            return false;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("doc_id", collectItem.getDocid());
            values.put("type", collectItem.getType());
            values.put("url", collectItem.getUrl());
            values.put("title", collectItem.getTitle());
            values.put("thumbnail", collectItem.getThumbnail());
            // create_time is not supplied, so SQLite's default stamps the row. The table has no
            // unique key on doc_id, so REPLACE adds a new row here.
            NBSSQLiteInstrumentation.replace(db, "collect", null, values);
            db.setTransactionSuccessful();
            // Returning from inside try still runs finally, where endTransaction commits because
            // the work was marked successful.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    public boolean deleteByDocId(String docid) {
        if (TextUtils.isEmpty(docid)) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The doc id is bound to the ? placeholder as an argument. Every row with that doc id
            // is removed, and the method returns true even if no row matched.
            String whereClause = "doc_id" + " = ? ";
            String[] whereArgs = new String[]{docid};
            NBSSQLiteInstrumentation.delete(db, "collect", whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    public boolean clearAll() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            NBSSQLiteInstrumentation.delete(db, "collect", null, null);
            db.setTransactionSuccessful();
            // Returns true only after the delete completes. An exception falls through to the
            // false at the end of the method.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return false;
    }

}
