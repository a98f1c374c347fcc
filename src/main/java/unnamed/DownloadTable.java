package unnamed;

import android.database.Cursor;

import com.tortemex.android.games.bean.DownloadRecord;

/**
 * Reads game download records out of rows of the "downloads" table (columns as DownloadDbHelper
 * creates them).
 */
public class DownloadTable {

    /**
     * The record of the row the cursor stands on.
     */
    public static DownloadRecord toRecord(Cursor cursor) {
        DownloadRecord record = new DownloadRecord();
        record.id = getInt(cursor, "_id");
        record.taskType = getString(cursor, "task_type");
        record.taskPriority = getString(cursor, "task_privority");
        record.mimeType = getString(cursor, "mime_type");
        record.contentType = record.mimeType;
        record.etag = getString(cursor, "etag");
        record.eTag = record.etag;
        record.retryCount = getString(cursor, "retry_count");
        record.lastModification = getString(cursor, "last_modification");
        record.lastModified = record.lastModification;
        record.recomId = getString(cursor, "recom_id");
        record.gameId = getString(cursor, "game_id");
        record.gameIcon = getString(cursor, "game_ico");
        record.iconUrl = record.gameIcon;
        record.gameName = getString(cursor, "game_name");
        record.name = record.gameName;
        record.gameDownloadUrl = getString(cursor, "game_download_url");
        record.downloadUrl = record.gameDownloadUrl;
        record.url = record.gameDownloadUrl;
        record.gameInstallPath = getString(cursor, "game_install_path");
        record.filePath = record.gameInstallPath;
        record.packageVersion = getString(cursor, "package_version");
        record.version = record.packageVersion;
        record.versionName = record.packageVersion;
        record.packageName = getString(cursor, "package_name");
        long total = getLong(cursor, "total_bytes");
        record.totalBytes = (int) total;
        record.totalSize = (int) total;
        long current = getLong(cursor, "current_bytes");
        record.downloadedBytes = (int) current;
        record.downloadedSize = current;
        record.currentBytes = String.valueOf(current);
        record.status = getInt(cursor, "status");
        record.state = record.status;
        long updated = getLong(cursor, "updated_time");
        record.updatedTime = String.valueOf(updated);
        long created = getLong(cursor, "created_time");
        record.createTime = created;
        record.createdTime = String.valueOf(created);
        return record;
    }

    /**
     * The record of the first row of the cursor; null when it has none.
     */
    public static DownloadRecord fromCursor(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        return toRecord(cursor);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
