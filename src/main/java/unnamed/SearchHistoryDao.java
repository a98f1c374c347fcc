/*
 * Keeps search keywords in the "history" table of the database opened through
 * SearchHistoryDbHelper, with one shared instance created lazily from the application object. Each
 * method takes a database from the helper, does its work inside a transaction, and in finally ends
 * the transaction and closes the database; exceptions are printed and reported as false or as the
 * list collected so far. saveKeyWord stamps each row with a formatted update_date string,
 * getHistory returns rows newest first by that string, and trimHistory deletes all but the newest
 * keepCount.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.SearchKeyWord;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史管理
 *
 */
@NBSInstrumented
public class SearchHistoryDao {
	private static SearchHistoryDao instance;
	private SQLiteOpenHelper dbHelper;
	/**
	 * The fields are fixed width and zero-padded from year down to milliseconds, so comparing the
	 * strings orders them the same way as the times they encode; "update_date DESC" relies on
	 * that.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss.SSS");

	private SearchHistoryDao(Context context) {
		dbHelper = new SearchHistoryDbHelper(context);
	}

	/**
	 * The first call creates the instance with IfengNewsApp.getInstance() as the context; later
	 * calls return it.
	 */
	public static SearchHistoryDao getInstance() {
		if (instance == null) {
			synchronized (CommentDatabase.class) {
				if (instance == null) {
					instance = new SearchHistoryDao(IfengNewsApp.getInstance());
				}
			}
		}
		return instance;
	}

	/**
	 * 获取历史记录
	 *
	 * @param limit
	 *            返回的记录条数，limit <= 0则返回所有
	 */
	public List<SearchKeyWord> getHistory(int limit) {
		List<SearchKeyWord> list = new ArrayList<SearchKeyWord>();
		String tmp = null;
		// For limit <= 0 tmp stays null, so the query has no LIMIT clause and returns every row;
		// for limit 5 it is "5".
		if (limit <= 0) {

		} else {
			tmp = String.valueOf(limit);
		}

		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			if (!(database instanceof SQLiteDatabase)) {
				// The true argument makes the query DISTINCT, so identical rows are returned once.
				cursor = database.query(true, "history", null, null, null, null, null,
						"update_date DESC", tmp);
			} else {
				cursor = NBSSQLiteInstrumentation.query(database,true, "history", null, null, null, null, null,
						"update_date DESC", tmp);
			}
			database.setTransactionSuccessful();
			while (cursor.moveToNext()) {
				SearchKeyWord history = new SearchKeyWord();
				history.setKeyWord(cursor.getString(cursor
						.getColumnIndex("key_word")));
				history.setWeMediaId(cursor.getString(cursor.getColumnIndex("wemedia_id")));
				history.setType(cursor.getString(cursor.getColumnIndex("key_type")));
				// Every entry read back from history is marked with search form 2.
				history.setSearchForm(2);
				list.add(history);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}


	public boolean saveKeyWord(String keyWord, String type, String mediaId) {
		boolean isSuccess = false;
		// A null or empty keyword or type returns false without opening the database.
		if (TextUtils.isEmpty(keyWord) || TextUtils.isEmpty(type)) {
			return isSuccess;
		}

		SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("key_word", keyWord);
			values.put("key_type", type);
			// wemedia_id is set only when mediaId is not empty; otherwise the column keeps its
			// table default.
			if (!TextUtils.isEmpty(mediaId)) {
				values.put("wemedia_id", mediaId);
			}
			values.put("update_date", dateFormat.format(DateUtil.now()));
			if (!(database instanceof SQLiteDatabase)) {
				// REPLACE inserts the row, or, when it conflicts with a uniqueness constraint on
				// the table, deletes the conflicting row first.
				database.replace("history", null, values);
			} else {
				NBSSQLiteInstrumentation.replace( database, "history", null, values);
			}

			database.setTransactionSuccessful();
			// isSuccess only means that no exception was thrown.
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}

		return isSuccess;
	}

	public boolean deleteKeyWord(String keyWord) {
		if (TextUtils.isEmpty(keyWord)) {
			return false;
		}
		boolean isSuccess = false;
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			// Removes every row with this exact keyword and returns true even when none matched.
			String whereString = "key_word == ? ";
			String[] whereArgs = new String[]{keyWord};
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("history", whereString, whereArgs);
			} else {
				NBSSQLiteInstrumentation.delete( database, "history", whereString, whereArgs);
			}
			database.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}

		return isSuccess;

	}

	/**
	 * Deletes all rows of the history table.
	 */
	public boolean clearHistory() {
		boolean isSuccess = false;
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("history", null, null);
			} else {
				NBSSQLiteInstrumentation.delete( database, "history", null, null);
			}
			database.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}

		return isSuccess;

	}

	/**
	 * 清理历史记录，仅保留最新的一定条数
	 *
	 * @param keepCount
	 *            保留的条目
	 */
	public boolean trimHistory(int keepCount) {
		if (keepCount <= 0) {
			return false;
		}
		boolean isSuccess = false;
		SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			// Example: keepCount 20 and 25 rows. The count 25 is greater than 20, the subquery
			// sorts newest first and its LIMIT 25 OFFSET 20 picks the 5 oldest keywords, and those
			// rows are deleted. With 20 or fewer rows the first condition is false, so nothing is
			// deleted. Rows are removed by key_word, so any other row sharing one of those
			// keywords goes as well.
			String whereString = " ( SELECT COUNT(key_word) FROM history )  > "
					+ keepCount
					+ " AND key_word IN ( SELECT key_word FROM history ORDER BY update_date DESC LIMIT ( SELECT COUNT(key_word) FROM history ) OFFSET "
					+ keepCount + " )";
			if (!(database instanceof SQLiteDatabase)) {
				database.delete("history", whereString, null);
			} else {
				NBSSQLiteInstrumentation.delete( database, "history", whereString, null);
			}
			database.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}

		return isSuccess;
	}
}
