/*
 * Stores and reads the recently played audio programs in the AUDIO_LISTENED_ITEM table through one
 * shared instance, whose helper is built on the application object. saveRecord writes a row
 * stamped with the current time, getRecentRecords reads rows newest first and caps them at 50,
 * isEmpty counts rows, and clearRecords deletes them all. Every public method is synchronized on
 * that instance, so calls run one at a time. Each one opens the database, wraps its work in a
 * transaction and closes the database in finally, so no connection is held between calls. Failures
 * are caught and reported as false, or as whatever list was built so far.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.AudioRecordItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 业务类 音频最近播放Dao
 */
@NBSInstrumented
public class AudioRecordDao {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private volatile static AudioRecordDao sInstance;

    private SQLiteOpenHelper dbHelper;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static AudioRecordDao getInstance() {
        if (sInstance == null) {
            synchronized (AudioRecordDao.class) {
                if (sInstance == null) {
                    sInstance = new AudioRecordDao();
                }
            }
        }
        return sInstance;
    }

    private AudioRecordDao() {
        // The helper is built on the application object, not on a caller's context.
        dbHelper = new AudioHistoryDbHelper(IfengNewsApp.getInstance());
    }

    /**
     * 保存历史记录（以replace方式写入）
     *
     * @return 成功或失败
     */
    public synchronized boolean saveRecord(String programId, String audioId,
                                           String thumbnailUrl, int lastPlayingPos,
                                           String programName, String programDetail, String lastListenedId, String lastListenedIdTitle, int lastPlayingPage) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("PROGRAM_ID", programId);
            contentValues.put("AUDIO_ID", audioId);
            // The fields are fixed width, zero padded and ordered from year down to millisecond,
            // so sorting this text with UPDATE_TIME DESC in queryRecords gives newest first.
            String location = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS").format(new Date());
            contentValues.put("UPDATE_TIME", location);
            //节目标题
            contentValues.put("PROGRAM_NAME", TextUtils.isEmpty(programName) ? "" : programName);
            //节目详情
            contentValues.put("PROGRAM_DETAIL", TextUtils.isEmpty(programDetail) ? "" : programDetail);
            //缩略图片url
            contentValues.put("THUMNAIL_URL", TextUtils.isEmpty(thumbnailUrl) ? "" : thumbnailUrl);
            //正在收听的音频id
            contentValues.put("LAST_LISTENED_AUDIO_ID", TextUtils.isEmpty(lastListenedId) ? "" : lastListenedId);
            //正在收听的音频Title
            contentValues.put("LAST_LISTENED_AUDIO_TITLE", TextUtils.isEmpty(lastListenedIdTitle) ? "" : lastListenedIdTitle);
            //最后播放的位置
            contentValues.put("LAST_PLAYING_POSITION", String.valueOf(Math.max(0, lastPlayingPos)));
            //最后收听的列表的page
            contentValues.put("LAST_PLAYING_PAGE", lastPlayingPage <= 0 ? 1 : lastPlayingPage);
            // Before this write, null or empty text was turned into "" and the numbers were
            // clamped. A position of -5 is stored as the text "0", and a page of 0 or -1 is stored
            // as 1. REPLACE inserts the row, or first removes any existing row it collides with on
            // a unique constraint of the table.
            NBSSQLiteInstrumentation.replace(db, "AUDIO_LISTENED_ITEM", null, contentValues);
            // This only marks the work for commit; endTransaction in finally commits it. If an
            // exception comes first, endTransaction rolls the write back instead.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The finally block still runs after this return, so the transaction is ended and the
            // database is closed on failure too.
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * 按更新时间倒序获取播放记录
     */
    public synchronized List<AudioRecordItem> getRecentRecords() {
        // Caps the list at 50 records.
        return queryRecords(50);
    }

    /**
     * The limit is not part of the SQL: the whole table is queried in UPDATE_TIME order, and
     * reading stops once limit items are built.
     */
    private List<AudioRecordItem> queryRecords(int limit) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<AudioRecordItem> audioRecordItems = new ArrayList<>();
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            cursor = NBSSQLiteInstrumentation.query(db, "AUDIO_LISTENED_ITEM",
                    null, null, null, null,
                    null, "UPDATE_TIME DESC");
            // Marked successful before the rows are read, since reading changes nothing.
            db.setTransactionSuccessful();
            AudioRecordItem item;
            // With 80 stored rows this yields the 50 newest; with 3 rows it yields 3.
            while (audioRecordItems.size() < limit && cursor.moveToNext()) {
                item = new AudioRecordItem();
                String audioId = cursor.getString(cursor.getColumnIndex("AUDIO_ID"));
                String programName = cursor.getString(cursor.getColumnIndex("PROGRAM_NAME"));
                String programDetail = cursor.getString(cursor.getColumnIndex("PROGRAM_DETAIL"));
                String audioThumbnail = cursor.getString(cursor.getColumnIndex("THUMNAIL_URL"));
                String lastUpdateTime = cursor.getString(cursor.getColumnIndex("UPDATE_TIME"));
                item.setAudioId(audioId);
                item.setProgramId(cursor.getString(cursor.getColumnIndex("PROGRAM_ID")));
                item.setProgramTitle(programName);
                item.setProgramDetail(programDetail);
                item.setAudioThumbnail(audioThumbnail);
                item.setLastUpdateTime(lastUpdateTime);
                String lastListenedAudioId = cursor.getString(cursor.getColumnIndex("LAST_LISTENED_AUDIO_ID"));
                // saveRecord stores "" when there is no listened audio id. Such rows keep the
                // item's own defaults for position, title and page.
                if (!TextUtils.isEmpty(lastListenedAudioId)) {
                    item.setListeningAudioId(lastListenedAudioId);
                    String pos = cursor.getString(cursor.getColumnIndex("LAST_PLAYING_POSITION"));
                    try {
                        // The position is stored as text. A value that fails to parse leaves the
                        // item's position unset, and the item is still added.
                        item.setLastListenPosition(Integer.valueOf(pos));
                    } catch (Exception e) {
                    }
                    String lastListenedAudioTitle = cursor.getString(cursor.getColumnIndex("LAST_LISTENED_AUDIO_TITLE"));
                    item.setListeningAudioTitle(lastListenedAudioTitle);

                    // Keeps the page at 1 or above, so a stored 0 is read back as 1.
                    item.setAudioPage(Math.max(cursor.getInt(cursor.getColumnIndex("LAST_PLAYING_PAGE")), 1));

                }
                audioRecordItems.add(item);
            }
        } catch (Exception e) {
            // Returns the items built before the failure; finally still closes the cursor and the
            // database.
            return audioRecordItems;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return audioRecordItems;
    }

    /**
     * 如果表为空 返回true 否则false
     *
     * @return boolean
     */
    public synchronized boolean isEmpty() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            // COUNT(*) without grouping yields exactly one row, so the ordering clause has no
            // effect here.
            cursor = NBSSQLiteInstrumentation.query(db, "AUDIO_LISTENED_ITEM",
                    new String[]{"COUNT(*)"}, null, null, null, null,
                    "UPDATE_TIME DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                // A count of 0 gives true. A failed read reaches the catch below and gives false,
                // so callers see "not empty" when the query fails.
                return cursor.getInt(0) <= 0;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        // Reached only when the query returned a null cursor.
        return false;
    }

    /**
     * 清空所有记录
     *
     * @return 成功或失败
     */
    public synchronized boolean clearRecords() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // Deletes every row and returns true even when the table was already empty.
            NBSSQLiteInstrumentation.delete(db, "AUDIO_LISTENED_ITEM", null, null);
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
}
