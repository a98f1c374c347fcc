/*
 * Creates and versions the SQLite file Active_DB.db, which holds one table of event configuration
 * rows keyed by a text eventId with five more text columns. The framework calls onCreate when the
 * file is first made and onUpgrade when the stored version is below VERSION. Upgrading drops the
 * table and rebuilds it, so every stored row is lost.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class ActiveConfigOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Active_DB.db";

	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ "ACTIVE_CONFIG_TABLE" + " ("
			+ "eventId" + " TEXT PRIMARY KEY, "
			+ "eventPosition" + " TEXT, "
			+ "eventType" + " TEXT, "
			+ "eventRef" + " TEXT,"
            + "icon" + " TEXT,"
            + "prompt" + " TEXT"
			+");";

	/**
	 * Raising this number makes the next open run onUpgrade, which discards all rows in the table.
	 */
	private static final int VERSION = 1;

	
	public ActiveConfigOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {

        if(!(db instanceof SQLiteDatabase)){
            db.execSQL(CREATE_TABLE_SQL);
        }else{
           NBSSQLiteInstrumentation.execSQL(db, CREATE_TABLE_SQL);
        }
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + "ACTIVE_CONFIG_TABLE";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, sql);
        }
        onCreate(db);
	}

}
