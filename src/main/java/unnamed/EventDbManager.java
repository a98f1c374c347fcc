/*
 * Stores and reads a list of event configurations in ACTIVE_CONFIG_TABLE through an
 * ActiveConfigOpenHelper owned by a lazily created singleton. Each EventInfo maps field by field
 * onto the six text columns, so the insert and the read must use the same column names. None of
 * the three data methods is synchronized. Each one that opens the database closes it in finally,
 * and failures are logged with their message and swallowed. Because eventId is the primary key, an
 * id that is already stored conflicts on insert, so a full replacement clears the table first with
 * deleteAllActiveConfigs.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.EventInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件相关的数据库操作
 */
@NBSInstrumented
public class EventDbManager {

    /**
     * Volatile so that threads which skip the lock in getInstance see the fully constructed
     * manager.
     */
    private static volatile EventDbManager instance;

    private SQLiteOpenHelper helper;

    public static EventDbManager getInstance(){
        if(instance == null){
            synchronized (EventDbManager.class){
                if(instance == null){
                    instance = new EventDbManager(IfengNewsApp.getInstance());
                    return instance;
                }
            }

        }
        return instance;
    }

    private EventDbManager(Context context) {
        this.helper = new ActiveConfigOpenHelper(context);
    }

    /**
     * Returns every row in whatever order SQLite yields, since no orderBy is given; on failure the
     * list holds the rows built so far, or is empty.
     */
    public List<EventInfo> getAllActiveConfigs(){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<EventInfo> result = new ArrayList<>();
        try{
            db = this.helper.getReadableDatabase();
            // A non-null database always fails this negated test and goes through
            // NBSSQLiteInstrumentation.query.
            if(!(db instanceof SQLiteDatabase)){
                cursor = db.query("ACTIVE_CONFIG_TABLE", null, null, null, null, null, null);
            }else{
                cursor = NBSSQLiteInstrumentation.query(db, "ACTIVE_CONFIG_TABLE", null, null, null, null, null, null);
            }
            // The null check makes a missing cursor produce an empty list instead of an exception.
            if(cursor != null){
                while (cursor.moveToNext()){
                    EventInfo eventInfo = new EventInfo();
                    eventInfo.setEventId(cursor.getString(cursor.getColumnIndex("eventId")));
                    eventInfo.setEventPosition(cursor.getString(cursor.getColumnIndex("eventPosition")));
                    eventInfo.setEventType(cursor.getString(cursor.getColumnIndex("eventType")));
                    eventInfo.setEventRef(cursor.getString(cursor.getColumnIndex("eventRef")));
                    eventInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                    eventInfo.setPrompt(cursor.getString(cursor.getColumnIndex("prompt")));
                    result.add(eventInfo);
                }
            }
        } catch (Exception e) {
            AppLogger2.error("EventDBManager", "getAllActiveConfig exception:" + e.getMessage());
        } finally {
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return result;
    }

    /**
     * Writes all configs in one transaction. A null or empty list returns without opening the
     * database, and any failure rolls the whole batch back through endTransaction.
     */
    public void insertActiveConfigs(List<EventInfo> eventInfos){
        if(eventInfos != null && !eventInfos.isEmpty()){
            SQLiteDatabase db = null;
            try{
                db = this.helper.getWritableDatabase();
                db.beginTransaction();
                // eventId is the table's primary key, so the list must not repeat an id or reuse
                // one already stored.
                for(EventInfo eventInfo : eventInfos){
                    ContentValues values = new ContentValues();
                    values.put("eventId", eventInfo.getEventId());
                    values.put("eventPosition", eventInfo.getEventPosition());
                    values.put("eventType", eventInfo.getEventType());
                    values.put("eventRef", eventInfo.getEventRef());
                    values.put("icon", eventInfo.getIcon());
                    values.put("prompt", eventInfo.getPrompt());
                    if(!(db instanceof SQLiteDatabase)){
                        db.insert("ACTIVE_CONFIG_TABLE", null, values);
                    }else{
                        NBSSQLiteInstrumentation.insert(db, "ACTIVE_CONFIG_TABLE", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e){
                AppLogger2.error("EventDBManager", "insertActiveConfig exception:" + e.getMessage());
            } finally {
                if(db != null){
                    db.endTransaction();
                    db.close();
                }

            }
        }
    }

    /**
     * Empties the table with a single DELETE and no explicit transaction, since one statement is
     * atomic on its own. It opens through getReadableDatabase, which normally returns the same
     * writable database that getWritableDatabase would.
     */
    public void deleteAllActiveConfigs(){
        SQLiteDatabase db = null;
        try{
            db = this.helper.getReadableDatabase();
            String sql = "DELETE FROM " + "ACTIVE_CONFIG_TABLE";
            if(!(db instanceof SQLiteDatabase)){
                db.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL(db, sql);
            }
        } catch (Exception e) {
            AppLogger2.error("EventDBManager", "deleteAllActive exception:" + e.getMessage());
        } finally {
            if(db != null){
                db.close();
            }
        }
    }
}
