/*
 * Manages the SQLite file holding listened-audio history, with one row per program in
 * AUDIO_LISTENED_ITEM. SQLiteOpenHelper calls onCreate to build the table in a new file, and it
 * calls onUpgrade when the stored schema version differs from DATABASE_VERSION. When oldVersion is
 * lower, onUpgrade rebuilds the table through a temporary copy; when it is higher, onUpgrade drops
 * the table and recreates it. Each statement goes through NBSSQLiteInstrumentation.execSQL
 * whenever the database is non-null.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * Description: 本地听过记AUDIO_LISTENED_ITEM 表
 *
 */
@NBSInstrumented
class AudioHistoryDbHelper extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "AUDIO_LISTENED_ITEM";
    private static final String TABLE_NAME_TEMP = "AUDIO_TEMP_TABLE";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose file carries a
     * lower version.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "audio_listened_history.db";

    /**
     * PROGRAM_ID is the primary key, so each program has at most one row; IF NOT EXISTS leaves an
     * existing table as it is.
     */
    private static final String CREATE_TABLE_SQL = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
            .append("(").append("PROGRAM_ID").append(" VARCHAR(21) PRIMARY KEY, ")
            .append("AUDIO_ID").append(" VARCHAR(21), ")
            .append("UPDATE_TIME").append(" DATE NOT NULL, ")
            .append("PROGRAM_NAME").append(" TEXT NOT NULL, ")
            .append("PROGRAM_DETAIL").append(" TEXT, ")
            .append("THUMNAIL_URL").append(" TEXT, ")
            .append("LAST_LISTENED_AUDIO_ID").append(" VARCHAR(21), ")
            .append("LAST_LISTENED_AUDIO_TITLE").append(" TEXT, ")
            .append("LAST_PLAYING_POSITION").append(" VARCHAR(21), ")
            .append("LAST_PLAYING_PAGE").append(" INTEGER ").append(");").toString();

    /**
     * Has the same columns as the main table, except that AUDIO_ID is NOT NULL, so each row copied
     * during an upgrade needs an AUDIO_ID and the renamed table keeps that constraint.
     */
    private static final String CREATE_TEMP_TABLE_SQL = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME_TEMP)
            .append("(").append("PROGRAM_ID").append(" VARCHAR(21) PRIMARY KEY, ")
            .append("AUDIO_ID").append(" VARCHAR(21) NOT NULL, ")
            .append("UPDATE_TIME").append(" DATE NOT NULL, ")
            .append("PROGRAM_NAME").append(" TEXT NOT NULL, ")
            .append("PROGRAM_DETAIL").append(" TEXT, ")
            .append("THUMNAIL_URL").append(" TEXT, ")
            .append("LAST_LISTENED_AUDIO_ID").append(" VARCHAR(21), ")
            .append("LAST_LISTENED_AUDIO_TITLE").append(" TEXT, ")
            .append("LAST_PLAYING_POSITION").append(" VARCHAR(21), ")
            .append("LAST_PLAYING_PAGE").append(" INTEGER ").append(");").toString();

    /**
     * Copies rows by column name, so the existing table must already have all nine listed columns.
     * LAST_PLAYING_POSITION is written as 0 for every row, and LAST_PLAYING_PAGE is left out, so
     * it becomes NULL.
     */
    private static final String COPY_TO_TEMP_SQL = new StringBuilder().append("INSERT INTO ").append(TABLE_NAME_TEMP).append("(")
            .append("PROGRAM_ID").append(", ")
            .append("AUDIO_ID").append(", ")
            .append("UPDATE_TIME").append(", ")
            .append("PROGRAM_NAME").append(", ")
            .append("PROGRAM_DETAIL").append(", ")
            .append("THUMNAIL_URL").append(", ")
            .append("LAST_LISTENED_AUDIO_ID").append(", ")
            .append("LAST_LISTENED_AUDIO_TITLE").append(", ")
            .append("LAST_PLAYING_POSITION").append(")")
            .append(" SELECT ")
            .append("PROGRAM_ID").append(", ")
            .append("AUDIO_ID").append(", ")
            .append("UPDATE_TIME").append(", ")
            .append("PROGRAM_NAME").append(", ")
            .append("PROGRAM_DETAIL").append(", ")
            .append("THUMNAIL_URL").append(", ")
            .append("LAST_LISTENED_AUDIO_ID").append(", ")
            .append("LAST_LISTENED_AUDIO_TITLE").append(", ")
            .append(" 0").append(" FROM ")
            .append(TABLE_NAME).toString();

    protected AudioHistoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The parameter is typed SQLiteDatabase, so instanceof is true for any non-null database
        // and the instrumented call is the one that runs.
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
        } else {
            NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // When the stored version is higher, the table is dropped and recreated empty, discarding
        // all history.
        if (oldVersion > newVersion) {
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } else {
                NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, "DROP TABLE IF EXISTS " + TABLE_NAME);
            }
            onCreate(sqLiteDatabase);
        } else if (oldVersion < newVersion) {

            //新增表
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                // These steps must stay in this order. The copy needs both tables, the drop must
                // follow the copy or the rows are lost, and the rename needs the original name
                // freed first. The same steps run for every older version.
                sqLiteDatabase.execSQL(CREATE_TEMP_TABLE_SQL);
            } else {
                NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, CREATE_TEMP_TABLE_SQL);
            }

            //原表数据迁移到新表
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL(COPY_TO_TEMP_SQL);
            } else {
                NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, COPY_TO_TEMP_SQL);
            }

            //删除原表
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            } else {
                NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, "DROP TABLE IF EXISTS " + TABLE_NAME);
            }

            //重命名新表为原表Table名
            if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME_TEMP + " RENAME TO " + TABLE_NAME);
            } else {
                NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, "ALTER TABLE " + TABLE_NAME_TEMP + " RENAME TO " + TABLE_NAME);
            }

        }
    }
}
