/*
 * Stores incoming push messages in the push_record SQLite table and periodically re-broadcasts one
 * unclicked message so it can be shown again. Public calls only post Messages to a Handler on a
 * private HandlerThread, and handleMessage dispatches them, so all database work runs on that one
 * thread in posting order. The constructor queues a cleanup of expired rows, then a repeating
 * tick; each tick schedules a display three seconds later. The display picks a record, preferring
 * the title shown last as kept in the push_file preferences, and sends it as a package-local
 * broadcast. If the worker thread dies, the thread and schedule are rebuilt.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.flaover.FlavorsField;
import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * desc: database manager
 */
public class PushRecordManager implements Handler.Callback {
    //未点击的Push最大展示次数
    private static final int maxDisplayCount = 3;

    /**
     * Replaced by a new thread in the uncaught-exception handler, so anyone holding an old
     * reference may see a dead thread.
     */
    public HandlerThread workerThread;
    /**
     * Bound to the current workerThread's looper and reassigned together with it in
     * initWorkerThread.
     */
    private Handler handler;
    /**
     * Stays null if PushRecordDbHelper construction throws, since the constructor only prints the
     * exception.
     */
    private PushRecordDbHelper dbHelper;
    public static HashMap<String, String> cacheMap = new HashMap<>();

    /**
     * Tick period in milliseconds: 1000 * 60 * 8 = 480000, eight minutes. It is also the first
     * delay when no interval preference is stored.
     */
    public static int defaultDelay = 1000 * 60 * 8;
    public Context context;

    /**
     * Message codes for handleMessage. The periodic tick uses the literal 1, which differs from
     * all four.
     */
    public final int showWhat = 0x03;
    public final int saveWhat = 0x04;
    public final int deleteWhat = 0x05;
    public final int cleanWhat = 0x06;

    /**
     * One preferences file holds the last shown title, the tick interval and whatever
     * savePreference writes.
     */
    private final String prefsFileName = "push_file";
    private final String titleKey = "push_title";
    private final String intervalKey = "push_time_interval";

    /**
     * dbHelper is assigned before anything is queued. initWorkerThread must create the handler
     * before scheduleTasks posts to it.
     */
    public PushRecordManager(Context context) {
        this.context = context;
        try {
            dbHelper = new PushRecordDbHelper(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initWorkerThread();
        scheduleTasks();
    }

    private void initWorkerThread() {
        workerThread = new HandlerThread("PushDBUtil");
        workerThread.start();
        // An exception escaping a handled message ends the worker thread. This handler restarts
        // the machinery so later work is still processed, but messages still queued on the old
        // looper are not carried over.
        workerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // A full database is handled by wiping the table: delete with an empty where
                // clause removes every row, freeing space before the restart.
                if (ex instanceof SQLiteFullException) {
                    try {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        database.delete("push_record", "", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Builds a fresh thread and handler, then requeues cleanup and the tick. Each new
                // thread gets this same handler installed, so repeated crashes keep restarting.
                initWorkerThread();
                scheduleTasks();
            }
        });
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // never built on a null looper here.
        handler = new Handler(workerThread.getLooper(), this);
    }

    /**
     * 调度定时显示任务
     */
    private void scheduleTasks() {
        // The stored interval is used only for the first tick; later ticks in handleMessage always
        // wait defaultDelay. Example: an interval of 60000 gives a first tick after one minute,
        // then one every eight minutes.
        int timeInterval = getTimeInterval();
        // Cleanup is queued without delay, ahead of the tick, so expired rows are gone before the
        // first display pick.
        handler.sendEmptyMessage(cleanWhat);
        if (timeInterval != -1) {
            handler.sendEmptyMessageDelayed(1, timeInterval);
        } else {
            handler.sendEmptyMessageDelayed(1, defaultDelay);
        }
    }

    /**
     * @param pushRecord 需要保存的push
     */
    public void saveRecord(PushRecord pushRecord) {
        // Only enqueues the record. The lookup and write happen later on the worker in handleSave,
        // so the row may not exist yet when this returns.
        Message msg = handler.obtainMessage();
        msg.what = saveWhat;
        msg.obj = pushRecord;
        handler.sendMessage(msg);
    }

    /**
     * Deduplicates by title: a new title inserts a row, and a known title only bumps the stored
     * row's displayCount. Example: the same fresh record saved three times leaves one row whose
     * displayCount goes 0, then 1, then 2.
     */
    private void handleSave(Message msg) {
        if (msg.obj != null && msg.obj instanceof PushRecord) {
            PushRecord record = (PushRecord) msg.obj;
            Cursor cursor = null;
            try {
                cursor = queryByTitle(record.getTitle());
                PushRecord tmp = cursorToRecord(cursor);
                // cursorToRecord returns null both for no match and for a null cursor.
                if (tmp == null) {
                    SQLiteDatabase database = dbHelper.getWritableDatabase();
                    ContentValues values = toContentValues(record);
                    database.insert("push_record", "", values);
                } else {
                    // The update rewrites every column from tmp, so isClick goes back to 0 and
                    // is_show to 1. When the stored row had extra, tmp holds only extra,
                    // displayCount, id, title and aid, and its time is the moment tmp was
                    // constructed.
                    tmp.setDisplayCount(tmp.getDisplayCount() + 1);
                    updateRecord(tmp.getTitle(), tmp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private Cursor queryByTitle(String title) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        String[] columns = PushRecordColumns.columns;
        String selection = "title == ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = title;
        // Empty strings for groupBy, having and orderBy count as absent, so matching rows come
        // back unordered; callers read only the first.
        return readableDatabase.query("push_record", columns, selection, selectionArgs, "", "", "");
    }

    /**
     * 根据title更新数据库中已存在的push
     *
     * @param title  push表中的唯一性标识
     * @param record 需要更新的内容
     */
    private void updateRecord(String title, PushRecord record) {
        // Failures are printed and swallowed, so callers cannot tell whether a row changed. Zero
        // matching rows is also silent.
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = toContentValues(record);
            String selection = "title == ? ";
            String[] selectionArgs = {title};
            database.update("push_record", values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除过期的push
     */
    private void deleteExpired() {
        // Without this check, getWritableDatabase would create an empty database on a fresh
        // install. With it, cleanup is skipped until the file exists.
        if (isDatabaseExists()) {
            //12小时
            long delay = 12 * 60 * 60 * 1000;
            // The cutoff is twelve hours back: 12 * 60 * 60 * 1000 = 43200000 ms. At now =
            // 50000000, the cutoff is 6800000, and rows with time at or below it are removed.
            long end = System.currentTimeMillis() - delay;
            try {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                // A row is deleted when any one condition holds: clicked, shown twice or more,
                // twelve hours old or older, or missing a title.
                String clause = "isClick == ? or displayCount >= ?  or time <= ? or title IS NULL";
                String[] args = {"1", "2", "" + end};
                database.delete("push_record", clause, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @return 查询未被点击且展示次数不超过三次的推送，取出最近一条
     */
    private PushRecord queryLatestRecord() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            String[] columns = PushRecordColumns.columns;
            // maxDisplayCount is concatenated into the SQL, giving displayCount <= 3. The empty
            // args array matches a selection with no placeholders.
            String selection = "isClick != 1" + " AND " + "displayCount" + " <= " + maxDisplayCount;
            String[] selectionArgs = new String[]{};
            String orderBy = "time DESC";
            // time DESC puts the newest row first, and cursorToRecord reads only that first row.
            cursor = database.query("push_record", columns, selection, selectionArgs, "", "", orderBy);
            return cursorToRecord(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private PushRecord queryRecordByTitle(String record) {
        Cursor cursor = null;
        // An empty or null stored title skips the query and returns null, letting getNextRecord
        // fall back to the latest record.
        if (!TextUtils.isEmpty(record)) {
            try {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                String[] columns = PushRecordColumns.columns;
                String selection = "isClick != 1" + " AND " + "displayCount" + " <= " + maxDisplayCount + " AND " + "title" + " = ?";
                String[] selectionArgs = new String[]{record};
                String orderBy = "time DESC";
                cursor = database.query("push_record", columns, selection, selectionArgs, "", "", orderBy);
                return cursorToRecord(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }


    /**
     * Maps a record to every table column except sound and date. isClick is always written as 0
     * and is_show as 1, so both an insert and an update mark the row unclicked and shown.
     */
    private ContentValues toContentValues(PushRecord record) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", record.getTitle());
        contentValues.put("id", record.getId());
        contentValues.put("img", record.getImg());
        contentValues.put("aid", record.getAid());
        contentValues.put("type", record.getType());
        contentValues.put("message", record.getMessage());
        contentValues.put("passThroughWindow", record.getPassThroughWindow());
        contentValues.put("msgResouce", record.getMsgResource());
        // Time 0 means unset and is replaced by now. The constructor normally stamps time, so this
        // only covers setTime(0).
        if (record.getTime() == 0) {
            contentValues.put("time", System.currentTimeMillis());
        } else {
            contentValues.put("time", record.getTime());
        }
        contentValues.put("isClick", 0);
        contentValues.put("displayCount", record.getDisplayCount());
        contentValues.put("push_message_type", record.getPushMessageType());
        contentValues.put("notifi_id", record.getNotifiId());
        contentValues.put("show_Notification_Flag", record.getShowNotificationFlag());
        contentValues.put("is_show", 1);
        if (record.getRunAccessStatistic()) {
            contentValues.put("runAccessStatistic", 1);
        } else {
            contentValues.put("runAccessStatistic", 0);
        }
        contentValues.put("pushtype", record.getPushType());
        // extra is stored as JSON text. A null map serialises to the string null, and an empty map
        // to {}.
        Gson gson = new Gson();
        HashMap<String, Object> extra = record.getExtra();
        String content = gson.toJson(extra);
        contentValues.put("extra", content);
        return contentValues;
    }

    /**
     * 游标转PushRecord
     *
     * @param cursor 游标
     * @return PushRecord
     */
    private PushRecord cursorToRecord(Cursor cursor) {
        // Returns null for a null or empty cursor. Otherwise it builds a record from the first row
        // only and leaves the cursor open for the caller to close.
        PushRecord record = null;
        if (cursor != null && cursor.getCount() != 0) {
            record = new PushRecord();
            cursor.moveToFirst();
            String extra = cursor.getString(cursor.getColumnIndex("extra"));
            // Rows written by toContentValues always hold non-empty JSON here, even {} or null.
            // They take this branch and restore only extra, displayCount, id, title and aid. The
            // full mapping below serves rows whose extra is empty or null.
            if (!TextUtils.isEmpty(extra)) {
                //解析extra使用
                record.setExtra(parseExtra(extra));
                record.setDisplayCount(cursor.getInt(cursor.getColumnIndex("displayCount")));
                record.setId(cursor.getString(cursor.getColumnIndex("id")));
                record.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                record.setAid(cursor.getString(cursor.getColumnIndex("aid")));
            } else {
                record.setId(cursor.getString(cursor.getColumnIndex("id")));
                record.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                record.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                record.setType(cursor.getString(cursor.getColumnIndex("type")));
                record.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                record.setImg(cursor.getString(cursor.getColumnIndex("img")));
                record.setShowNotificationFlag(cursor.getInt(cursor.getColumnIndex("show_Notification_Flag")));
                record.setMsgResource(cursor.getInt(cursor.getColumnIndex("msgResouce")));
                record.setPassThroughWindow(cursor.getInt(cursor.getColumnIndex("passThroughWindow")));
                record.setDisplayCount(cursor.getInt(cursor.getColumnIndex("displayCount")));
                record.setSound(cursor.getString(cursor.getColumnIndex("sound")));
                record.setPushMessageType(cursor.getInt(cursor.getColumnIndex("push_message_type")));
                record.setNotifiId(cursor.getInt(cursor.getColumnIndex("notifi_id")));
                record.setIsShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                record.setPushType(cursor.getString(cursor.getColumnIndex("pushtype")));
                record.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                if (cursor.getInt(cursor.getColumnIndex("runAccessStatistic")) == 1) {
                    record.setRunAccessStatistic(true);
                } else {
                    record.setRunAccessStatistic(false);
                }
            }
        }
        return record;
    }

    /**
     * 解析extra内容
     *
     * @param content extra内容
     * @return HashMap
     */
    private HashMap<String, Object> parseExtra(String content) {
        // The TypeToken keeps the generic HashMap<String, Object> type. With Gson's default
        // handling, JSON numbers come back as Double, so an Integer 5 put into extra returns as
        // 5.0.
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        return gson.fromJson(content, type);
    }

    /**
     * Posts the delete only when FlavorsField.isGeneralChannel accepts the environment name;
     * otherwise the call does nothing.
     */
    public void removeRecord(String id) {
        if (FlavorsField.isGeneralChannel(AppConfig.environmentName)) {
            Message msg = handler.obtainMessage();
            msg.obj = id;
            msg.what = deleteWhat;
            handler.sendMessage(msg);
        }
    }

    private void handleRemove(Message msg) {
        if (msg.obj == null && msg.obj instanceof String == false) {
            return;
        }
        try {
            String id = (String) msg.obj;
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            String selection = "id == ? ";
            String[] args = {id};
            int delete = database.delete("push_record", selection, args);
            // When no row has the exact id and the id contains an underscore, the part after the
            // last underscore is tried instead. Example: "a_b_42" first deletes nothing, then
            // deletes rows with id 42.
            if (delete == 0 && id.contains("_")) {
                String title = id.substring(id.lastIndexOf("_") + 1);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String select = "id == ?  ";
                String[] arg = {title};
                db.delete("push_record", select, arg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delays the display by three seconds on the worker. Calling it repeatedly queues several
     * displays.
     */
    public void scheduleDisplay() {
        handler.sendEmptyMessageDelayed(showWhat, 3000);
    }

    /**
     * 读取push数据库中的数据，展示一条
     */
    private void showNotification() {
        // Stops silently when no record qualifies, or when recordToBundle returns null for an
        // empty title.
        PushRecord latestId = getNextRecord();
        if (latestId != null) {
            Bundle bundle = recordToBundle(latestId);
            if (bundle != null) {
                // These keys are added after the record's own keys, so they override any extra
                // entries with the same names.
                bundle.putInt("push_resource", 1);
                bundle.putBoolean("is_record_message", true);
                Intent intent = new Intent("action.com.ifeng.news2.push.IPUSH_MESSAGE");
                String pkgName = IfengNewsApp.getInstance().getApplicationContext().getPackageName();
                // setPackage limits delivery to receivers in this app's own package.
                intent.setPackage(pkgName);
                intent.putExtra("extra.com.ifeng.news2.push.bundle", bundle);
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching
                // PendingIntent and makes a new one, so the latest bundle is the one sent.
                final PendingIntent pi = PendingIntent.getBroadcast(IfengNewsApp.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                // The title is saved before sending, even if sending then fails. The next pick in
                // getNextRecord therefore tries this same title first.
                saveStoredTitle(latestId.getTitle());
                try {
                    pi.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When extra has entries, only those entries are copied, each typed by its runtime class.
     * Otherwise fixed keys come from the fields. Values of other types, such as nested maps or
     * lists, are dropped. Example: extra {aid: "x", n: 5.0} yields a string aid and a double n.
     */
    private Bundle recordToBundle(PushRecord record) {
        Bundle bundle = new Bundle();
        if (record.getExtra() != null && !record.getExtra().isEmpty()) {
            HashMap<String, Object> extra = record.getExtra();
            for (String key : extra.keySet()) {
                if (extra.get(key) != null) {
                    if (extra.get(key) instanceof String) {
                        bundle.putCharSequence(key, String.valueOf(extra.get(key)));
                    } else if (extra.get(key) instanceof Boolean) {
                        bundle.putBoolean(key, (boolean) extra.get(key));
                    } else if (extra.get(key) instanceof Integer) {
                        bundle.putInt(key, (int) extra.get(key));
                    } else if (extra.get(key) instanceof Float) {
                        bundle.putFloat(key, (float) extra.get(key));
                    } else if (extra.get(key) instanceof Double) {
                        bundle.putDouble(key, (double) extra.get(key));
                    } else if (extra.get(key) instanceof Long) {
                        bundle.putLong(key, (long) extra.get(key));
                    }
                }
            }
        } else {
            // Without extra, an empty title produces no bundle at all, which showNotification
            // treats as nothing to send.
            if (TextUtils.isEmpty(record.getTitle())) {
                bundle = null;
            } else {
                bundle.putCharSequence("title", record.getTitle());
                bundle.putCharSequence("message", record.getMessage());
                bundle.putCharSequence("aid", record.getAid());
                bundle.putCharSequence("type", record.getType());
                bundle.putCharSequence("sound", record.getSound());
                bundle.putCharSequence("id", record.getId());
                bundle.putCharSequence("img", record.getImg());
                bundle.putInt("push_message_type", record.getPushMessageType());
                bundle.putInt("pass_through_window", record.getPassThroughWindow());
                bundle.putInt("show_notification_flag", record.getShowNotificationFlag());
                bundle.putBoolean("run_access", record.getRunAccessStatistic());
                bundle.putInt("notifi_id", record.getNotifiId());

                bundle.putString("pushtype", record.getPushType());
            }

        }
        return bundle;
    }

    /**
     * Returns an empty string when nothing has been saved yet, which getNextRecord treats as no
     * preference.
     */
    private String getStoredTitle() {
        SharedPreferences preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return preferences.getString(titleKey, "");
    }

    private void saveStoredTitle(String title) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
        editor.putString(titleKey, title);
        editor.apply();
    }

    /**
     * Prefers the title shown last, if that row is still unclicked and within maxDisplayCount;
     * otherwise takes the newest qualifying row. Example: if the last title has since been
     * clicked, queryRecordByTitle returns null and queryLatestRecord decides.
     */
    private PushRecord getNextRecord() {
        PushRecord record;
        String storedTitle = getStoredTitle();
        if (TextUtils.isEmpty(storedTitle)) {
            record = queryLatestRecord();
        } else {
            record = queryRecordByTitle(storedTitle);
            if (record == null) {
                record = queryLatestRecord();
            }
        }
        return record;
    }

    /**
     * Writes asynchronously with apply, into the same file as the stored title and interval. Keys
     * must not collide with push_title or push_time_interval.
     */
    public void savePreference(String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /** Keeps the address of the page last opened, in the push preferences. */
    public void saveUrl(String url) {
        // A null url is ignored, leaving any earlier value in place.
        if (url != null) {
            savePreference("url", url);
        }
    }

    /**
     * Builds a reverse map from each stored value to its key among 0, 1, 2 and 15. Missing keys
     * read as an empty string and collide on the key "", where the later put wins; with none
     * stored, the result is {"": "15"}. Two keys holding the same value keep only the later key.
     */
    public HashMap<String, String> loadKeyMap() {
        HashMap<String, String> map = new HashMap<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        String lottery = sharedPreferences.getString("0", "");
        String blackList = sharedPreferences.getString("1", "");
        String whiteList = sharedPreferences.getString("2", "");
        String ad = sharedPreferences.getString("15", "");
        map.put(lottery, "0");
        map.put(blackList, "1");
        map.put(whiteList, "2");
        map.put(ad, "15");
        return map;
    }

    private int getTimeInterval() {
        SharedPreferences preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // Read with getInt, so the value must have been stored as an int. -1 stands for absent.
        return preferences.getInt(intervalKey, -1);
    }

    /**
     * Runs on the worker thread. Returning false lets Handler also run its own handleMessage,
     * which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case cleanWhat:
                deleteExpired();
                break;
            // The tick queues a display, drops any duplicate pending ticks, then re-arms itself.
            // This keeps a single repeating tick every defaultDelay.
            case 1:
                scheduleDisplay();
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, defaultDelay);
                break;
            case showWhat:
                showNotification();
                break;
            case deleteWhat:
                handleRemove(msg);
                break;
            case saveWhat:
                handleSave(msg);
                break;

        }
        return false;
    }

    /**
     * Opens the file read-write only to prove it is a usable database, then closes it. Returns
     * true only when that open succeeded, and only SQLiteException is caught.
     */
    private boolean isDatabaseExists() {
        SQLiteDatabase database = null;
        try {
            File databaseFile = context.getDatabasePath("push_record.db");
            if (databaseFile != null && databaseFile.exists() && !databaseFile.isDirectory()) {
                database = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (SQLiteException e) {
            //database doesn't exist yet.
        }
        if (database != null) {
            database.close();
        }
        return database != null;
    }
}
