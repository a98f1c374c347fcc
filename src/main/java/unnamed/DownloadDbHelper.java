/*
 * Creates and opens the SQLite database holding download records through one process-wide helper
 * with a single downloads table. DownloadRecordDao reaches the database only through getInstance.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class DownloadDbHelper extends SQLiteOpenHelper {
	/**
	 * Set on the first getInstance call and kept afterwards, so only that first call's Context is
	 * used and later arguments are ignored.
	 */
	private static DownloadDbHelper instance;

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "example_downloader.db";

	private DownloadDbHelper(Context context) {
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private DownloadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * returns the shared helper, creating it on first use
	 */
	public static DownloadDbHelper getInstance(Context context) {
		if (instance != null) {
			return instance;
		} else {
			instance = new DownloadDbHelper(context);
			return instance;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These column names must match the keys in DownloadRecordDao.toValues and those read by
		// DownloadTable.toRecord, including task_privority as spelled. IF NOT EXISTS makes a
		// repeated create harmless. Most text columns default to '' and counters to 0, while
		// recom_id and the game id, icon, name and url columns have no default.
		String createSql = "CREATE TABLE IF NOT EXISTS " + "downloads" + " ("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "task_type" + " TEXT DEFAULT '', "
				+ "task_privority" + " INTEGER DEFAULT 0, "

				+ "mime_type" + " TEXT DEFAULT '', "
				+ "etag" + " TEXT DEFAULT '', "
				+ "retry_count" + " INTEGER DEFAULT 0, "
				+ "last_modification" + " TEXT DEFAULT '', "
				+ "recom_id" + " TEXT, "

				+ "game_id" + " TEXT, "
				+ "game_ico" + " TEXT, "
				+ "game_name" + " TEXT, "
				+ "game_download_url" + " TEXT, "
				+ "game_install_path" + " TEXT DEFAULT '', "
				+ "package_version" + " TEXT DEFAULT '', "
				+ "package_name" + " TEXT DEFAULT '', "

				+ "total_bytes" + " BIGINT DEFAULT 0, "
				+ "current_bytes" + " BIGINT DEFAULT 0, "

				+ "status" + " INTEGER DEFAULT 0, "
				+ "updated_time" + " BIGINT DEFAULT 0, "
				+ "created_time" + " BIGINT DEFAULT 0"
				+ ");";
		NBSSQLiteInstrumentation.execSQL(db, createSql);
	}

	/**
	 * Does nothing, so raising DATABASE_VERSION leaves an existing table's columns as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
