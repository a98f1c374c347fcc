/*
 * Owns the SQLite file push_record.db at schema version 3, with one push_record row per title
 * because title is the primary key. SQLiteOpenHelper calls onCreate for a new file, which builds
 * the full current schema. For an older file it calls onUpgrade, which adds only the columns that
 * version lacks. Each statement goes through NBSSQLiteInstrumentation.execSQL in the instanceof
 * branch, or db.execSQL otherwise.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
class PushRecordDbHelper extends SQLiteOpenHelper {

    public PushRecordDbHelper(Context context) {
        // Raising version 3 here makes SQLiteOpenHelper call onUpgrade on existing files. A new
        // column therefore needs a version bump, a new case in onUpgrade and the column added to
        // the CREATE statement in onCreate.
        super(context, "push_record.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if(db instanceof SQLiteDatabase){
            // The schema already has pushtype and extra, so a fresh install at version 3 never
            // runs onUpgrade. Keep this column list in step with the ALTER steps in onUpgrade.
            NBSSQLiteInstrumentation.execSQL(db,"CREATE TABLE IF NOT EXISTS push_record (title varchar(100) primary key, id varchar(100), aid varchar(100), type varchar(10) , message varchar(200), sound varchar(200), passThroughWindow INTEGER, push_message_type INTEGER, msgResouce INTEGER, time INTEGER, notifi_id INTEGER, displayCount INTEGER, img varchar(100), date varchar(100), show_Notification_Flag INTEGER, runAccessStatistic INTEGER, is_show INTEGER, isClick INTEGER, extra varchar(300), pushtype varchar(100))");
        }else{
            db.execSQL("CREATE TABLE IF NOT EXISTS push_record (title varchar(100) primary key, id varchar(100), aid varchar(100), type varchar(10) , message varchar(200), sound varchar(200), passThroughWindow INTEGER, push_message_type INTEGER, msgResouce INTEGER, time INTEGER, notifi_id INTEGER, displayCount INTEGER, img varchar(100), date varchar(100), show_Notification_Flag INTEGER, runAccessStatistic INTEGER, is_show INTEGER, isClick INTEGER, extra varchar(300), pushtype varchar(100))");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each case ends in break, so a version 1 file gets both columns in case 1 rather than
        // falling into case 2. Any other old version leaves the table unchanged.
        switch (oldVersion) {
            case 1:
                // SQLite 每条 ALTER TABLE 只能添加一列
                if(db instanceof SQLiteDatabase){
                    NBSSQLiteInstrumentation.execSQL(db,"ALTER TABLE push_record add pushtype varchar(100)");
                    NBSSQLiteInstrumentation.execSQL(db,"ALTER TABLE push_record add extra varchar(300)");
                }else{
                    db.execSQL("ALTER TABLE push_record add pushtype varchar(100)");
                    db.execSQL("ALTER TABLE push_record add extra varchar(300)");
                }

                break;

            case 2:
                if(db instanceof SQLiteDatabase){
                    NBSSQLiteInstrumentation.execSQL(db,"ALTER TABLE push_record add extra varchar(300)");
                }else{
                    db.execSQL("ALTER TABLE push_record add extra varchar(300)");
                }

                break;
        }

    }

}
