/*
 * Stores download records in the downloads table through the shared DownloadDbHelper. toValues
 * maps a record to row values, and DownloadTable.toRecord maps a row back. insert writes the new
 * row id onto the record, and update and delete are keyed on that id. queryAll returns every row
 * newest first, adjusting statuses against the installed packages and deleting rows in two
 * statuses as it goes. Every method opens the writable database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.android.games.bean.DownloadRecord;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * download table manager
 */
@NBSInstrumented
public class DownloadRecordDao {

	/**
	 * Kept only for the installed-package lookup in queryAll.
	 */
	private Context context;
	private DownloadDbHelper dbHelper;

	public DownloadRecordDao(Context context) {
		this.context = context;
		dbHelper = DownloadDbHelper.getInstance(context);
	}

	/**
	 * insert one downloadRecord to db
	 *
	 * @return downloadRecord id in db, -1 on failure
	 */
	public long insert(DownloadRecord downloadRecord) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = toValues(downloadRecord);
		// Stays -1 when insertOrThrow throws, because the exception is swallowed below, so a
		// failed insert leaves the record's id as it was.
		long id = -1;
		try {
			id = NBSSQLiteInstrumentation.insertOrThrow(db, "downloads", null, values);
			if (id != -1) {
				// The long row id is cast to int before it is stored on the record.
				downloadRecord.id = (int) id;
			}
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * update downloadRecord to db
	 *
	 * @return number of rows updated
	 */
	public int update(DownloadRecord downloadRecord) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = toValues(downloadRecord);
		String whereClause = "_id=?";
		// The record's id must already be set, either from insert or from a loaded row; if no row
		// has that id, update returns 0.
		String[] whereArgs = new String[]{String.valueOf(downloadRecord.id)};
		return NBSSQLiteInstrumentation.update(db, "downloads", values, whereClause, whereArgs);
	}

	/**
	 * delete downloadRecord by primarykey
	 *
	 * @return number of rows deleted
	 */
	public int delete(long downloadRecordId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = "_id=?";
		String[] whereArgs = new String[]{String.valueOf(downloadRecordId)};
		int affectedRow;
		affectedRow = NBSSQLiteInstrumentation.delete(db, "downloads", whereClause, whereArgs);
		return affectedRow;
	}

	/**
	 * do not use this if you don't know how to use it
	 */
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		// The caller gets the open Cursor and must close it, as queryAll does in its finally
		// block.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return NBSSQLiteInstrumentation.query(db, "downloads", columns, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * query all downloadRecords from db,按update_time和create_time 排序
	 */
	public List<DownloadRecord> queryAll() {
		Cursor cursor = null;
		List<DownloadRecord> downloadRecords = new ArrayList<DownloadRecord>();
		try {
			// All columns and all rows, most recently updated first, with ties ordered by creation
			// time.
			cursor = query(null, null, null, null, null, "updated_time DESC, created_time DESC");
			// An empty table skips the do/while, which would otherwise read a first row
			// unconditionally, and an empty list is returned.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					DownloadRecord record = DownloadTable.toRecord(cursor);
					// For example, a row in status 107 whose package name matches an installed
					// package, ignoring case, is returned as 104. The same row with no match stays
					// 107 and is deleted below.
					Iterator<PackageInfo> packageInfoIt = CommonUtils.getInstalledPackages(context).iterator();
					while (packageInfoIt.hasNext()) {
						PackageInfo packageInfo = packageInfoIt.next();
						// a record in status 103 or 107 whose package is found becomes 104
						if (record.status == 103 || record.status == 107) {
							String packageName = packageInfo.packageName;
							// A null packageName on the record matches no installed package.
							if (packageName.equalsIgnoreCase(record.packageName)) {
								// The new status exists only on the returned object and is never
								// written back with update.
								record.status = 104;
								break;
							}
						}
					}
					if (record.status == 107 || record.status == 108) {
						// records in status 107 or 108 are removed instead of returned
						delete(record.id);
					} else {
						downloadRecords.add(record);
					}

				} while (cursor.moveToNext());
			}
		} finally {
			// The cursor is still null here if query itself threw.
			if (cursor != null) {
				cursor.close();
			}
		}
		return downloadRecords;
	}

	/**
	 * Every column except _id is set, so update rewrites the whole row from the record's current
	 * fields, not only the changed ones.
	 */
	private ContentValues toValues(DownloadRecord downloadRecord) {
		ContentValues values = new ContentValues();
		values.put("task_type", downloadRecord.taskType);
		values.put("task_privority", downloadRecord.taskPriority);

		values.put("mime_type", downloadRecord.mimeType);
		values.put("etag", downloadRecord.etag);
		values.put("retry_count", downloadRecord.retryCount);
		values.put("last_modification", downloadRecord.lastModification);
		values.put("recom_id", downloadRecord.recomId);

		values.put("game_id", downloadRecord.gameId);
		values.put("game_ico", downloadRecord.gameIcon);
		values.put("game_name", downloadRecord.gameName);
		values.put("game_download_url", downloadRecord.gameDownloadUrl);
		values.put("game_install_path", downloadRecord.gameInstallPath);
		values.put("package_version", downloadRecord.packageVersion);
		values.put("package_name", downloadRecord.packageName);

		values.put("total_bytes", downloadRecord.totalBytes);
		values.put("current_bytes", downloadRecord.currentBytes);

		values.put("status", downloadRecord.status);
		values.put("updated_time", downloadRecord.updatedTime);
		values.put("created_time", downloadRecord.createdTime);
		return values;
	}
}
