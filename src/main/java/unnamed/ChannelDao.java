/*
 * Stores Channel rows in the ifeng_channel SQLite table and reads them back, turning each cursor
 * row into a Channel through cursorToChannel and each Channel into column values through
 * channelToValues. Each public method that touches the database borrows it with
 * DatabaseManager.getInstance().openDatabase() and hands it back with closeDatabase() in a finally
 * block, so every open is matched by one close. The class is a DataSetObservable: writes that
 * report changed rows call notifyChanged so registered observers can reload. The batch writes
 * saveChannels, updateChannelField and updateAllChannels each run inside one transaction, which is
 * committed only when setTransactionSuccessful is reached.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class ChannelDao extends DataSetObservable {

    private static final String TAG = ChannelDao.class.getSimpleName();

    public Channel queryChannel(String selection, String[] selectionArgs) {
        Channel channel = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor=null;
        // db is declared as SQLiteDatabase, so for any non-null db this test is false and the
        // query goes through NBSSQLiteInstrumentation, which takes the database as an extra first
        // argument; the same pattern repeats in every method below.
        if (!(db instanceof SQLiteDatabase)) {
          cursor = db.query("ifeng_channel", null, selection, selectionArgs,
                null, null, null);
        } else {
          cursor = NBSSQLiteInstrumentation.query(db,"ifeng_channel", null, selection, selectionArgs,
                null, null, null);
        }
        try {
            // Only the first matching row is mapped, so the result is null when nothing matches,
            // and with a null selection it is simply the first row SQLite returns.
            if (cursor != null && cursor.moveToFirst()) {
                channel = cursorToChannel(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        return channel;
    }

    /**
     * Returns the rows whose ch_type equals type, sorted by channel_order ascending; the list is
     * empty, never null, when no row matches.
     */
    public ArrayList<Channel> queryChannelsByType(String type) {
        ArrayList<Channel> channels = new ArrayList<Channel>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String selection = "ch_type=?";
        Cursor cursor=null;
        if (!(db instanceof SQLiteDatabase)) {
          cursor = db.query("ifeng_channel", null, selection, new String[]{type},
                null, null, "channel_order asc ");
        } else {
          cursor = NBSSQLiteInstrumentation.query(db,"ifeng_channel", null, selection, new String[]{type},
                null, null, "channel_order asc ");
        }
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    channels.add(cursorToChannel(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        return channels;
    }

    /**
     * No where clause and no order clause, so the rows come back in whatever order SQLite returns
     * them.
     */
    public ArrayList<Channel> queryAllChannels() {
        ArrayList<Channel> channels = new ArrayList<Channel>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor=null;
        if (!(db instanceof SQLiteDatabase)) {
          cursor = db.query("ifeng_channel", null, null, null, null,
                null, null);
        } else {
          cursor = NBSSQLiteInstrumentation.query(db,"ifeng_channel", null, null, null, null,
                null, null);
        }
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    channels.add(cursorToChannel(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        return channels;
    }

    /**
     * Writes each non-null Channel with REPLACE inside one transaction and notifies observers at
     * most once for the whole batch, after the transaction has ended and the database is released.
     */
    public void saveChannels(ArrayList<Channel> channels) {
        boolean isChanged = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        db.beginTransaction();
        try {

            for (Channel channel : channels) {
                if (channel != null) {
                    // channelToValues puts _id only for a positive database id, so a stored
                    // channel replaces its own row by that id while a new one leaves _id to the
                    // table.
                    ContentValues values = channelToValues(channel);
                    long ret = -1;
                    if(!(db instanceof SQLiteDatabase)){
                        ret = db.replace("ifeng_channel", null, values);
                    }else{
                        ret = NBSSQLiteInstrumentation.replace(db,"ifeng_channel", null, values);
                    }
                    // replace returns the row id, or -1 on failure; one positive result is enough
                    // to raise the notification. For example, with three channels where one is
                    // null and one replace fails, the remaining success still triggers
                    // notifyChanged.
                    if (ret > 0) {
                        isChanged = true;
                    }
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

        if (isChanged) {
            notifyChanged();
        }
    }


    /**
     * Returns the new row id, or -1 either when channel is null (the database is not opened) or
     * when the insert fails.
     */
    public long insertChannel(Channel channel) {
        long ret = -1L;
        if (channel != null) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            try {
                ContentValues values = channelToValues(channel);
                if(!(db instanceof SQLiteDatabase)){
                    ret = db.insert("ifeng_channel", null, values);
                }else{
                    ret = NBSSQLiteInstrumentation.insert(db,"ifeng_channel", null, values);
                }
                if (ret > 0) {
                    notifyChanged();
                }
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }

        return ret;
    }


    /**
     * Moves every default_channel row whose channel_order is at least startOffset by offset
     * places; a negative startOffset does nothing.
     */
    public void shiftChannelOrder(long startOffset, int offset) {
        if (startOffset >= 0) {
            // offset is written into the SQL text, so offset 1 gives
            // "channel_order=channel_order+1". With orders 0,1,2,3 and startOffset 2 they become
            // 0,1,3,4; a negative offset shifts them down.
            String sql = String.format("update %s set channel_order=channel_order+%s where channel_order>=? and ch_type=?", "ifeng_channel", offset);
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            try {
                if(!(db instanceof SQLiteDatabase)){
                    db.execSQL(sql, new Object[]{startOffset, "default_channel"});
                }else{
                    NBSSQLiteInstrumentation.execSQL(db, sql, new Object[]{startOffset, "default_channel"});
                }
                // execSQL reports no row count, so observers are notified even when no row
                // matched.
                notifyChanged();
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    public int updateChannels(String selection, String[] selectionArgs, ContentValues values) {
        int affectedRows = 0;
        // An empty or null selection returns 0 without opening the database, so this method never
        // updates every row; updateAllChannels does that.
        if (!TextUtils.isEmpty(selection)) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            try {
                if(!(db instanceof SQLiteDatabase)){
                    affectedRows = db.update("ifeng_channel", values, selection, selectionArgs);
                }else{
                    affectedRows = NBSSQLiteInstrumentation.update(db,"ifeng_channel", values, selection, selectionArgs);
                }
                if (affectedRows > 0) {
                    notifyChanged();
                }
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }

        return affectedRows;
    }

    /**
     * Copies one column, picked by field, from each Channel to its row matched by channel_id, all
     * inside one transaction.
     */
    public void updateChannelField(ArrayList<Channel> channels, String field) {
        if (channels != null && !TextUtils.isEmpty(field)) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            try {
                boolean isChanged = false;
                for (int i = 0; i < channels.size(); i++) {
                    Channel channel = channels.get(i);
                    if (channel != null) {
                        ContentValues values = new ContentValues();
                        // Only channel_order, is_updown_support and is_focus_algor are handled
                        // here; values is built fresh for each channel, so exactly one of these
                        // columns is written per row.
                        if ("channel_order".equals(field)) {
                            values.put("channel_order", channel.getOrder());
                        } else if ("is_updown_support".equals(field)) {
                            values.put("is_updown_support", channel.getIsUpdownSupport());
                        } else if ("is_focus_algor".equals(field)) {
                            values.put("is_focus_algor", channel.getIsFocusAlgor());
                        }
                        int ret = 0;
                        if(!(db instanceof SQLiteDatabase)){
                            ret = db.update("ifeng_channel", values, "channel_id =?", new String[]{
                                    channel.getId()});
                        }else{
                            ret = NBSSQLiteInstrumentation.update(db,"ifeng_channel", values, "channel_id =?", new String[]{
                                    channel.getId()});
                        }
                        if (ret > 0) {
                            isChanged = true;
                        }
                    }
                }
                // Observers are notified here, inside the transaction, before endTransaction
                // commits it.
                if (isChanged) {
                    notifyChanged();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }

        }
    }


    /**
     * Applies values to every row of the table, since no where clause is given; a null values does
     * nothing.
     */
    public void updateAllChannels(ContentValues values) {
        if (values != null) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            try {
                int ret = 0;
                if(!(db instanceof SQLiteDatabase)){
                    ret = db.update("ifeng_channel", values, null, null);
                }else{
                    ret = NBSSQLiteInstrumentation.update(db,"ifeng_channel", values, null, null);
                }
                if (ret > 0) {
                    notifyChanged();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }


    public int deleteChannel(String channelId) {
        // -1 marks a null or empty channelId, which is kept apart from 0, meaning the delete ran
        // but matched no row.
        int affectedRows = -1;
        if (!TextUtils.isEmpty(channelId)) {
            // The id is bound as a parameter of the compiled statement rather than written into
            // the SQL text.
            SQLiteStatement deleteStatement = DatabaseManager.getInstance().openDatabase().compileStatement(
                    String.format("DELETE FROM %s WHERE channel_id = ?", "ifeng_channel"));
            try {
                deleteStatement.bindString(1, channelId);
                // executeUpdateDelete returns the number of deleted rows, which is also what the
                // caller gets.
                affectedRows = deleteStatement.executeUpdateDelete();
                if (affectedRows > 0) {
                    notifyChanged();
                }
            } finally {
                if (deleteStatement != null) {
                    deleteStatement.close();
                }
                DatabaseManager.getInstance().closeDatabase();
            }
        }

        return affectedRows;
    }


    /**
     * Counts all rows, or only those whose ch_type equals chType when chType is not empty; for
     * example, "default_channel" runs "SELECT count(*) FROM ifeng_channel where ch_type=? " with
     * that one argument.
     */
    public long countChannels(final String chType) {
        long count = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String countQuery = String.format("SELECT count(*) FROM %s", "ifeng_channel");
        String selectArgs[] = null;
        try {
            if (!TextUtils.isEmpty(chType)) {
                countQuery = countQuery + String.format(" where %s=? ", "ch_type");
                selectArgs = new String[]{chType};
            }
            count = DatabaseUtils.longForQuery(db, countQuery, selectArgs);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        return count;
    }

    /**
     * Maps the row the cursor currently points at, reading every column by name; the callers
     * position the cursor first. It reads the same 25 columns that channelToValues writes, so a
     * new column has to be added to both methods.
     */
    private Channel cursorToChannel(Cursor cursor) {
        Channel channel = new Channel();
        channel.setDbId(cursor.getInt(cursor.getColumnIndex("_id")));
        channel.setId(cursor.getString(cursor.getColumnIndex("channel_id")));
        channel.setName(cursor.getString(cursor.getColumnIndex("channel_name")));
        channel.setApi(cursor.getString(cursor.getColumnIndex("channel_api")));
        // channel_type and ch_type are separate columns; the type queries and counts above filter
        // on ch_type.
        channel.setType(cursor.getString(cursor.getColumnIndex("channel_type")));
        channel.setChannelCache(cursor.getString(cursor.getColumnIndex("channel_cache")));
        channel.setFrom(cursor.getString(cursor.getColumnIndex("channel_from")));
        channel.setIsNew(cursor.getInt(cursor.getColumnIndex("is_new")));
        channel.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        channel.setAdSite(cursor.getString(cursor.getColumnIndex("ad_site")));
        channel.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
        channel.setChType(cursor.getString(cursor.getColumnIndex("ch_type")));
        channel.setChoicetype(cursor.getString(cursor.getColumnIndex("choice_type")));
        channel.setOrder(cursor.getInt(cursor.getColumnIndex("channel_order")));
        channel.setIsHot(cursor.getInt(cursor.getColumnIndex("is_hot")));
        channel.setIsFixed(cursor.getInt(cursor.getColumnIndex("is_fixed")));
        channel.setIsFrom(cursor.getInt(cursor.getColumnIndex("is_from")));
        channel.setIsUpdownSupport(cursor.getInt(cursor.getColumnIndex("is_updown_support")));
        channel.setIsFocusAlgor(cursor.getInt(cursor.getColumnIndex("is_focus_algor")));
        channel.setAdRefreshSite(cursor.getString(cursor.getColumnIndex("ad_refresh_site")));
        channel.setBootVisit(cursor.getInt(cursor.getColumnIndex("boot_visit")));
        channel.setChImg(cursor.getString(cursor.getColumnIndex("ch_img")));
        channel.setChoicename(cursor.getString(cursor.getColumnIndex("choice_name")));
        channel.setNeedRegion(cursor.getInt(cursor.getColumnIndex("need_region")));
        channel.setAutoLocation(cursor.getInt(cursor.getColumnIndex("auto_location")));
        return channel;
    }

    /**
     * Builds the column values for insert and replace from a Channel, mirroring cursorToChannel
     * column for column.
     */
    private ContentValues channelToValues(Channel channel) {
        ContentValues values = new ContentValues();
        if (channel.getDbId() > 0) {
            values.put("_id", channel.getDbId());
        }
        values.put("channel_id", channel.getId());
        values.put("channel_name", channel.getName());
        values.put("channel_api", channel.getApi());
        values.put("channel_type", channel.getType());
        values.put("channel_cache", channel.getChannelCache());
        values.put("channel_from", channel.getFrom());
        values.put("is_new", channel.getIsNew());
        values.put("position", channel.getPosition());
        values.put("ad_site", channel.getAdSite());
        values.put("flag", channel.getFlag());
        values.put("ch_type", channel.getChType());
        values.put("choice_type", channel.getChoicetype());
        values.put("channel_order", channel.getOrder());
        values.put("is_hot", channel.getIsHot());
        values.put("is_fixed", channel.getIsFixed());
        values.put("is_from", channel.getIsFrom());
        values.put("is_updown_support", channel.getIsUpdownSupport());
        values.put("is_focus_algor", channel.getIsFocusAlgor());
        values.put("ad_refresh_site", channel.getAdRefreshSite());
        values.put("boot_visit", channel.getBootVisit());
        values.put("ch_img", channel.getChImg());
        values.put("choice_name", channel.getChoicename());
        values.put("need_region", channel.getNeedRegion());
        values.put("auto_location", channel.getAutoLocation());
        return values;
    }

}
