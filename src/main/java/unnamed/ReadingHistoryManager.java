/*
 * Reads, writes and prunes the reading-history table through one lazily created instance. Each
 * method opens the database from the shared helper, runs one query or change (mostly inside a
 * transaction), then ends it and closes the database in finally, so no connection stays open
 * between calls. Times are written and compared as text from the shared dateFormat, which the
 * day-range and age conditions depend on. saveHistory keeps one record per URL. When storage is
 * full it calls deleteOlderThanDays or clearAll, and fullRetryCount shrinks the kept window on
 * each such failure.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.ReadingHist;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 阅读历史记录管理类
 */
@NBSInstrumented
public class ReadingHistoryManager {
    /**
     * The holder class loads on the first getInstance call, so the instance, and with it the
     * database helper, is built once at that point under the JVM's class-initialisation lock.
     */
    private static class SingletonHolder {
        public static ReadingHistoryManager instance = new ReadingHistoryManager();
    }

    /*
    保存历史的最长天数
     */
    public static int retentionDays = 90;


    /**
     * Shared across saveHistory calls: the values 1, 2 and 3 choose windows of 30, 7 and 3 days
     * when storage is full. Past that, the table is cleared and the count returns to 1.
     */
    private int fullRetryCount = 1;
    /**
     * Zero-padded fields running from year down to milliseconds give strings whose text order is
     * their time order, which the range comparisons below rely on. Every stored READED_TIME must
     * use this exact pattern.
     */
    private SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
    /**
     * Built with the application instance as its context when the singleton is constructed.
     */
    private SQLiteOpenHelper dbHelper =
            new ReadingHistoryDbHelper(IfengNewsApp.getInstance());
    private ReadingHistoryManager() {
    }

    public static ReadingHistoryManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns whether any record's READED_TIME falls within the given calendar day, with month
     * counted from 1. Any exception yields false.
     */
    public boolean hasHistoryOn(int year, int month, int day) {
        boolean result = false;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();

            // COUNT always returns exactly one row, which the single cursor read below relies on.
            String[] colunms = new String[]{"COUNT( " + "LINK_URL" + " )"};
            StringBuilder whereClause = new StringBuilder();
            //查询哪一天
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            cal.set(Calendar.YEAR, year);
            // Calendar months start at 0, so month 3 becomes 2. The calendar is lenient by
            // default, so an out-of-range day rolls into the next month instead of failing.
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Date startDate = cal.getTime();
            // endDate is midnight at the start of the following day, and both bounds below are
            // inclusive.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            Date endDate = cal.getTime();

            // The bounds come from dateFormat rather than from the caller, so they are pasted in
            // as quoted strings and compared as text with the stored values.
            whereClause.append("READED_TIME")
                    .append(" >= '").append(dateFormat.format(startDate)).append("'");

            whereClause.append(" AND ").append("READED_TIME")
                    .append(" <= '").append(dateFormat.format(endDate)).append("' ");
            if (!(db instanceof SQLiteDatabase)) {
                c = db.query("NEWS_READING_HISTORY",
                        colunms, whereClause.toString(), null, null, null, null);
            } else {
                c = NBSSQLiteInstrumentation.query(db,
                        "NEWS_READING_HISTORY",
                        colunms, whereClause.toString(), null, null, null, null);
            }

            if (c != null) {
                c.moveToFirst();
                // moveToFirst lands on the single COUNT row, and any count above zero means the
                // day has history.
                result = (c.getInt(0) > 0);
            }
        } catch (Exception e) {
            result = false;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                // This runs in finally, so after an exception too the cursor is closed and the
                // transaction is ended before the database is closed.
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns one device's records for the given day, newest first, with month counted from 1 and
     * the day range built as in hasHistoryOn. The list is never null, and on error it holds the
     * rows read so far.
     */
    public List<ReadingHist> getHistoryByDate(String userId, String deviceId, int year, int month, int day) {
        List<ReadingHist> result = new ArrayList<ReadingHist>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            StringBuilder whereClause = new StringBuilder();
            //查询哪一天
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Date startDate = cal.getTime();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            Date endDate = cal.getTime();

            whereClause.append("READED_TIME")
                    .append(" >= '").append(dateFormat.format(startDate)).append("'");

            whereClause.append(" AND ").append("READED_TIME")
                    .append(" <= '").append(dateFormat.format(endDate)).append("' ");

            //设置device_id条件
            whereClause.append(" AND (").append("DEVICE_ID");

            // An empty deviceId selects rows saved without one, which saveHistory stores as an
            // empty string.
            if (!TextUtils.isEmpty(deviceId)) {
                // the device id is quoted and escaped rather than pasted into the clause
                whereClause.append(" == ");
                DatabaseUtils.appendEscapedSQLString(whereClause, deviceId);
                whereClause.append(" ");
            } else {
                whereClause.append(" == '' ");
            }
            whereClause.append(")");
            if (!(db instanceof SQLiteDatabase)) {
                // The distinct flag is true, and rows come back ordered by READED_TIME from newest
                // to oldest.
                c = db.query(true, "NEWS_READING_HISTORY",
                        null, whereClause.toString(), null, null, null, "READED_TIME" + " DESC", null);
            } else {
                c = NBSSQLiteInstrumentation.query(db, true,
                        "NEWS_READING_HISTORY",
                        null, whereClause.toString(), null, null, null, "READED_TIME" + " DESC", null);
            }
            // The transaction is marked successful as soon as the query returns, before the rows
            // are read.
            db.setTransactionSuccessful();
            while (c.moveToNext()) {
                ReadingHist hist = new ReadingHist();
                // Only these four columns are copied. READED_TIME, DEVICE_ID and USER_ID stay in
                // the table.
                hist.setLinkedUrl(c.getString(c.getColumnIndex("LINK_URL")));
                hist.setArticleId(c.getString(c.getColumnIndex("ARTICLE_ID")));
                hist.setTitle(c.getString(c.getColumnIndex("TITLE")));
                hist.setType(c.getString(c.getColumnIndex("TYPE")));
                result.add(hist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }


    /**
     * Every record, newest first, with url, article id, title and type copied. The list is never
     * null; on error it holds the rows read so far.
     */
    public List<ReadingHist> getHistories() {
        List<ReadingHist> result = new ArrayList<ReadingHist>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            // No transaction is opened here, so finally only closes the cursor and the database.
            c = db.query("NEWS_READING_HISTORY", null, null, null, null, null, "READED_TIME" + " DESC");
            while (c.moveToNext()) {
                ReadingHist hist = new ReadingHist();
                hist.setLinkedUrl(c.getString(c.getColumnIndex("LINK_URL")));
                hist.setArticleId(c.getString(c.getColumnIndex("ARTICLE_ID")));
                hist.setTitle(c.getString(c.getColumnIndex("TITLE")));
                hist.setType(c.getString(c.getColumnIndex("TYPE")));
                result.add(hist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Deletes every row whose LINK_URL is in urls, in one transaction. For a null or empty list it
     * returns false without opening the database. Once the delete runs it returns true, even if no
     * row matched.
     */
    public boolean deleteByUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return false;
        }
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            StringBuilder whereClause = new StringBuilder();
            // For the urls a and b'c the clause becomes LINK_URL IN ( 'a' ,  'b''c'  ), with each
            // value quoted and any embedded quote doubled. A null element becomes the text null
            // through String.valueOf.
            whereClause.append("LINK_URL").append(" IN (");
            Iterator<String> iterator = urls.iterator();
            while (iterator.hasNext()) {
                // each url is quoted and escaped rather than pasted into the clause
                whereClause.append(" ");
                DatabaseUtils.appendEscapedSQLString(whereClause, String.valueOf(iterator.next()));
                whereClause.append(" ");
                // A comma goes between items only, never after the last one.
                if (iterator.hasNext()) {
                    whereClause.append(", ");
                }
            }
            whereClause.append(" )");
            if (!(db instanceof SQLiteDatabase)) {
                db.delete("NEWS_READING_HISTORY", whereClause.toString(), null);
            } else {
                NBSSQLiteInstrumentation.delete(db, "NEWS_READING_HISTORY", whereClause.toString(), null);
            }
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * 清理过期的阅读历史记录
     *
     * @param expiredDays 距当前时间过期天数
     */
    boolean deleteOlderThanDays(int expiredDays) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("READED_TIME").append(" <");
            // The cutoff is now minus expiredDays calendar days, to the millisecond. With 90, a
            // row read 91 days ago is removed and one read 89 days ago stays. With 0, everything
            // read before now is removed.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -expiredDays);
            // The comparison is a strict less-than, so a row stamped exactly at the cutoff is
            // kept. The cutoff goes through dateFormat so it compares as text with the stored
            // values.
            whereClause.append(" '").append(dateFormat.format(c.getTime())).append("' ");
            if (!(db instanceof SQLiteDatabase)) {
                db.delete("NEWS_READING_HISTORY", whereClause.toString(), null);
            } else {
                NBSSQLiteInstrumentation.delete(db, "NEWS_READING_HISTORY", whereClause.toString(), null);
            }
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     *  删除已过期的阅读历史记录
     */
    public boolean deleteExpired() {
        // Reads the static retentionDays at call time, so changing that field changes what this
        // call removes.
        return deleteOlderThanDays(retentionDays);
    }

    /**
     * Inserts or replaces the record for linkedUrl. It returns false without touching the database
     * if linkedUrl, title or readDate is missing, or if deviceId and userId are both empty.
     */
    public boolean saveHistory(String articleId, String linkedUrl, String title, String type, Date readDate, String deviceId, String userId) {
        if (TextUtils.isEmpty(linkedUrl) || TextUtils.isEmpty(title)
                || readDate == null || (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(userId))) {
            return false;
        }
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues v = new ContentValues();
            v.put("LINK_URL", linkedUrl);
            v.put("TYPE", type);
            v.put("READED_TIME", dateFormat.format(readDate));
            v.put("TITLE", TextUtils.isEmpty(title) ? "" : title);
            // Missing ids are written as empty strings, so these columns are never left null by
            // this method.
            v.put("ARTICLE_ID", TextUtils.isEmpty(articleId) ? "" : articleId);
            v.put("DEVICE_ID", TextUtils.isEmpty(deviceId) ? "" : deviceId);
            v.put("USER_ID", TextUtils.isEmpty(userId) ? "" : userId);
            // LINK_URL is the key, so replace removes any earlier row for the same URL and inserts
            // this one. Rereading an article therefore moves it to readDate and takes the new
            // device and user.
            if (!(db instanceof SQLiteDatabase)) {
                db.replace("NEWS_READING_HISTORY", null, v);
            } else {
                NBSSQLiteInstrumentation.replace(db, "NEWS_READING_HISTORY", null, v);
            }
            db.setTransactionSuccessful();
            result = true;
        } catch (SQLiteFullException fe) {
            fe.printStackTrace();
            // The record is not retried on a full disk. Older history is pruned so that a later
            // save can succeed. Successive full failures, counted by fullRetryCount and not reset
            // by a successful save, keep 30, 7 and then 3 days, and the next one clears the table
            // and restarts the count at 1.
            int deleteDays = 0;
            switch (fullRetryCount) {
                case 1:
                    deleteDays = 30;
                    break;
                case 2:
                    deleteDays = 7;
                    break;
                case 3:
                    deleteDays = 3;
                    break;
                default:
                    deleteDays = 0;
                    break;
            }
            fullRetryCount++;
            // The transaction is ended and the database closed first, because deleteOlderThanDays
            // and clearAll each open the database and begin their own transaction.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (deleteDays > 0) {
                deleteOlderThanDays(deleteDays);
            } else {
                fullRetryCount = 1;
                clearAll();
            }
            result = false;
        } catch (Exception e) {
            // Any other failure returns false, without logging or cleanup.
            result = false;
        } finally {
            if (db != null) {
                // After the full-storage branch, these calls repeat on a database that is already
                // closed and may throw. The empty catch keeps that from escaping the method.
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Deletes every row but keeps the table. Returns true once the delete is committed and false
     * on any exception.
     */
    public boolean clearAll() {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (!(db instanceof SQLiteDatabase)) {
                db.delete("NEWS_READING_HISTORY", null, null);
            } else {
                NBSSQLiteInstrumentation.delete(db, "NEWS_READING_HISTORY", null, null);
            }
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }
}
