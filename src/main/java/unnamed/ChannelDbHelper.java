/*
 * Creates and migrates the SQLite database that holds the channel list in one table, at schema
 * version 5. onCreate builds the table with every column at once. onUpgrade adds only the columns
 * introduced after the stored version, and if any ALTER fails it rebuilds the table instead.
 * onDowngrade always rebuilds. Every statement is sent through NBSSQLiteInstrumentation because
 * the db argument is a SQLiteDatabase.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 频道管理数据库建表管理类
 */
@NBSInstrumented
class ChannelDbHelper extends SQLiteOpenHelper {
	private static final String tag = ChannelDbHelper.class.getSimpleName();
	public ChannelDbHelper(Context context) {
		// Version 5 must match the cases in onUpgrade. A stored version from 1 to 4 is upgraded
		// step by step, and a fresh install gets the complete table from onCreate.
		super(context, "ifeng_main.db", null, 5);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(tag, "onCreate");
		// db is declared as SQLiteDatabase, so for any non-null db this test is false and the else
		// branch runs. Both branches carry the same CREATE text, so a column added to one must be
		// added to the other.
		if (!(db instanceof SQLiteDatabase)) {
			// The last five columns, boot_visit through auto_location, are the ones onUpgrade adds
			// to older tables, so this schema and the upgrade steps must stay in step.
			db.execSQL("CREATE TABLE ifeng_channel(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "channel_id TEXT UNIQUE, "
					+ "channel_name TEXT, "
					+ "channel_api TEXT, "
					+ "channel_type TEXT, "
					+ "channel_cache TEXT, "
					+ "channel_from TEXT, "
					+ "is_new INTEGER, "
					+ "position INTEGER, "
					+ "ad_site TEXT, "
					+ "flag INTEGER, "
					+ "ch_type TEXT, "
					+ "choice_type TEXT, "
					+ "channel_order INTEGER, "
					+ "is_hot INTEGER, "
					+ "is_fixed INTEGER, "
					+ "is_from INTEGER, "
					+ "is_updown_support INTEGER, "
					+ "is_focus_algor INTEGER, "
					+ "ad_refresh_site TEXT, "
					+ "boot_visit INTEGER, "
					+ "ch_img TEXT, "
					+ "choice_name TEXT, "
					+ "need_region INTEGER, "
					+ "auto_location INTEGER "
					+ ")");
		} else {
			NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE ifeng_channel(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "channel_id TEXT UNIQUE, "
					+ "channel_name TEXT, "
					+ "channel_api TEXT, "
					+ "channel_type TEXT, "
					+ "channel_cache TEXT, "
					+ "channel_from TEXT, "
					+ "is_new INTEGER, "
					+ "position INTEGER, "
					+ "ad_site TEXT, "
					+ "flag INTEGER, "
					+ "ch_type TEXT, "
					+ "choice_type TEXT, "
					+ "channel_order INTEGER, "
					+ "is_hot INTEGER, "
					+ "is_fixed INTEGER, "
					+ "is_from INTEGER, "
					+ "is_updown_support INTEGER, "
					+ "is_focus_algor INTEGER, "
					+ "ad_refresh_site TEXT, "
					+ "boot_visit INTEGER, "
					+ "ch_img TEXT, "
					+ "choice_name TEXT, "
					+ "need_region INTEGER, "
					+ "auto_location INTEGER "
					+ ")");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(tag, "onUpgrade,oldVersion = " + oldVersion + ",newVersion = " + newVersion);
		try {
			// The cases have no break, so control falls through from the stored version to the
			// end. For example, oldVersion 2 runs the ALTERs for ch_img, choice_name, need_region
			// and auto_location, while oldVersion 4 adds only auto_location. A new schema version
			// needs a new case after case 4, with the break moved below it.
			switch (oldVersion) {
				case 1:
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("ALTER TABLE ifeng_channel ADD boot_visit INTEGER ");
					} else {
						NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE ifeng_channel ADD boot_visit INTEGER ");
					}
				case 2:
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("ALTER TABLE ifeng_channel ADD ch_img TEXT ");
					} else {
						NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE ifeng_channel ADD ch_img TEXT ");
					}
				// The step from version 3 to 4 introduced two columns, so this case runs two
				// ALTERs before falling into case 4.
				case 3:
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("ALTER TABLE ifeng_channel ADD choice_name TEXT ");
					} else {
						NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE ifeng_channel ADD choice_name TEXT ");
					}
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("ALTER TABLE ifeng_channel ADD need_region INTEGER ");
					} else {
						NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE ifeng_channel ADD need_region INTEGER ");
					}
				case 4:
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL("ALTER TABLE ifeng_channel ADD auto_location INTEGER ");
					} else {
						NBSSQLiteInstrumentation.execSQL(db, "ALTER TABLE ifeng_channel ADD auto_location INTEGER ");
					}
					break;
			}
		} catch (Exception e) {
			// Any failure, such as adding a column that already exists, drops the table and
			// recreates it at the current schema, so the stored channels are lost in that case.
			e.printStackTrace();
			//有异常则重新建表
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS ifeng_channel");
			} else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS ifeng_channel");
			}
			// onCreate builds the full version 5 table, so no ALTER step is needed after the drop.
			onCreate(db);
		}

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(tag, "onDowngrade,oldVersion = " + oldVersion + ",newVersion = " + newVersion);
		// When the versions differ, the table is dropped and built again from scratch, discarding
		// its rows rather than removing columns.
		if (oldVersion != newVersion) {
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL("DROP TABLE IF EXISTS ifeng_channel");
			} else {
				NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS ifeng_channel");
			}
			onCreate(db);
		}
	}
}
