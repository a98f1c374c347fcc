/*
 * Performs the inserts, updates, deletes and queries on the monitoring tables through one
 * singleton. Each method borrows the shared connection from AppDBManager and releases it with
 * closeDatabase before returning. getInstance must first be given a non-null context, because
 * every method looks the connection up through the static context it stores. Inserts stamp rows
 * with the current epoch milliseconds as InsertTime. The query methods, except
 * queryServicePullPolicy, read back only rows whose InsertTime compares greater than a cutoff from
 * TimeUtils.getTimeBefore, and map each row to a model object. If getDatabase yields null, writes
 * do nothing and queries return null rather than an empty list.
 */
package com.lorvatec.monitor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorvatec.monitor.Config;
import com.lorvatec.monitor.LogTag;
import com.lorvatec.monitor.util.Logger;
import com.lorvatec.monitor.util.TimeUtils;
import com.lorvatec.monitor.model.ApplicationData;
import com.lorvatec.monitor.model.EventData;
import com.lorvatec.monitor.model.NetworkData;
import com.lorvatec.monitor.model.PageData;
import com.lorvatec.monitor.model.ServicePullData;
import com.lorvatec.monitor.model.ServicePullPolicyData;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库表增删改查 概述：对数据库表进行增删改查的操作
 */
@NBSInstrumented
public class AppTableOperation {
    /**
     * Overwritten on each getInstance call, so all methods use the most recent context passed in.
     * AppDBManager turns it into the application context when it is used.
     */
    private static Context context;

    private static class InstanceHolder {
        static final AppTableOperation instance = new AppTableOperation();
    }

    private AppTableOperation() {
    }

    /**
     * Not synchronized, unlike AppDBManager.getInstance. A null context returns null after a log
     * when Config.DEBUG is set, so a caller chaining a method onto the result needs a non-null
     * context.
     */
    public static AppTableOperation getInstance(Context cont) {
        if (cont == null) {
            if (Config.DEBUG)
                Logger.log(Config.TAG, "context is null in AppTableOperation....");
            return null;
        }
        context = cont;
        return InstanceHolder.instance;
    }

    /**
     * 清空ApplicationInfo表中的所有数据。
     */
    public void clearApplicationInfo() {
        // Borrow and release are paired in every method so the shared reference count ends where
        // it started and the connection closes once no method holds it.
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            String sql = "delete from ApplicationInfo";
            NBSSQLiteInstrumentation.execSQL(database, sql);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 插入数据到ApplicationInfo表
     */
    public void insertApplicationInfo(ApplicationData app) {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            String sql = "insert into ApplicationInfo(ApplicationStartTime,ApplicationEndTime,InsertTime) values (?,?,?)";
            // InsertTime is the current epoch milliseconds turned into a string. The varchar
            // column stores it as text, and the query methods compare that text against their
            // cutoff.
            Object[] bindArgs = {app.getStartTime(), app.getEndTime(), System.currentTimeMillis() + ""};
            NBSSQLiteInstrumentation.execSQL(database, sql, bindArgs);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 插入数据到EventInfo表
     */
    public void insertEventInfo(EventData event) {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            String sql = "insert into EventInfo(EventID,EventLabel,EventPropertyDictionary,EventHappenTime,InsertTime) values (?,?,?,?,?)";
            // EventID, EventLabel and EventHappenTime are declared not null, so a null from any of
            // those getters makes the statement throw a constraint error instead of inserting.
            Object[] bindArgs = {event.getEventId(), event.getLabel(), event.getPropertyDictionary(), event.getHappenTime(), System.currentTimeMillis()};
            NBSSQLiteInstrumentation.execSQL(database, sql, bindArgs);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 插入数据到NetworkInfo表
     */
    public void insertNetworkInfo(NetworkData network) {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            String sql = "insert into NetworkInfo(ChangeTime,NetworkType,InsertTime) values (?,?,?)";
            // ChangeTime and NetworkType are declared not null, so a null from either getter fails
            // the insert.
            Object[] bindArgs = {network.getChangeTime(), network.getNetworkType(), System.currentTimeMillis()};
            NBSSQLiteInstrumentation.execSQL(database, sql, bindArgs);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 插入数据到PageInfo表
     */
    public void insertPageInfo(PageData page) {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            Logger.log(LogTag.PAGE, "------------------" + page.getPageName());
            // PageEndTime is stored as given. updatePageInfo sends open pages here, so the row
            // keeps the empty end time until a later updatePageInfo call with an end time fills it
            // in.
            String sql = "insert into PageInfo(PageName,ContentTag,PageStartTime,PageEndTime,InsertTime) values (?,?,?,?,?)";
            Object[] bindArgs = {page.getPageName(), page.getContentTag(), page.getStartTime(), page.getEndTime(), System.currentTimeMillis()};
            NBSSQLiteInstrumentation.execSQL(database, sql, bindArgs);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    public void insertServicePullInfo(ServicePullData data) {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            ContentValues cv = data.toContentValues();
            // The column set comes entirely from toContentValues, and the row id that insert
            // returns is not read.
            NBSSQLiteInstrumentation.insert(database, "ServicePullInfo", null, cv);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /*
     * 在表ServicePullPolicy插入数据
     */
    public void insertServicePullPolicy(ServicePullPolicyData data) {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            ContentValues cv = data.toContentValues();
            NBSSQLiteInstrumentation.insert(database, "ServicePullPolicy", null, cv);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 从表ApplicationInfo读取数据
     */
    public List<ApplicationData> queryApplicationInfo() {
        // Stays null when no connection is obtained, so a caller can tell that case from an empty
        // result.
        List<ApplicationData> list = null;
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            list = new ArrayList<ApplicationData>();
            ApplicationData appData = null;
            String time = TimeUtils.getTimeBefore(new Date(), 15);
            // The cutoff is concatenated into the SQL without quotes or bind arguments. Rows at or
            // below it remain in the table and are only excluded from this result.
            String sql = "select * from ApplicationInfo where InsertTime > " + time;
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null);
            // A new ApplicationData is built per row. Only the start and end columns are read, so
            // _id and InsertTime are dropped.
            while (cursor.moveToNext()) {
                appData = new ApplicationData();
                String startTime = cursor.getString(cursor
                        .getColumnIndex("ApplicationStartTime"));
                String endTime = cursor.getString(cursor.getColumnIndex("ApplicationEndTime"));
                appData.setStartTime(startTime);
                appData.setEndTime(endTime);
                list.add(appData);
            }
            // The cursor is closed before the release because the last closeDatabase closes the
            // connection the cursor reads from.
            cursor.close();
            AppDBManager.getInstance(context).closeDatabase();
        }
        return list;
    }

    /**
     * 修改ApplicationInfo表中某条记录 根据ApplicationStartTime修改
     */
    public void updateApplicationInfo(ApplicationData app) {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            ContentValues values = new ContentValues();
            // Every row whose ApplicationStartTime equals the given one gets the new end time, and
            // the start time is rewritten to the same value. With no match, nothing is changed and
            // no row is inserted.
            values.put("ApplicationStartTime", app.getStartTime());
            values.put("ApplicationEndTime", app.getEndTime());
            String whereClause = "ApplicationStartTime = ?";
            String[] whereArgs = {app.getStartTime()};
            NBSSQLiteInstrumentation.update(database, "ApplicationInfo", values, whereClause, whereArgs);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 结束时间为空时插入新记录，否则修改PageInfo表中同名且PageEndTime为空的记录
     */
    public synchronized void updatePageInfo(PageData pd) {
        // TextUtils.isEmpty is true for both null and an empty string, so either sends the page to
        // insertPageInfo as an open row. The method is synchronized on the singleton, so two calls
        // cannot interleave their insert and update steps.
        if (TextUtils.isEmpty(pd.getEndTime())) {
            insertPageInfo(pd);
        } else {
            // Holds the number of rows the update changed: 0 or 1, because the where clause picks
            // a single rowid.
            int i = 0;
            SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
            if (database != null) {
                ContentValues values = new ContentValues();
                // Name and start time are written back as well, so when the fallback picks an open
                // row with a different start time, that row's start time is replaced. For example,
                // with open rows for page A started at t1 then t2, an end call started at t3
                // updates the t2 row and its start becomes t3.
                values.put("PageName", pd.getPageName());
                values.put("ContentTag", pd.getContentTag());
                values.put("PageStartTime", pd.getStartTime());
                values.put("PageEndTime", pd.getEndTime());
                // This updates one row with this PageName and an empty PageEndTime, preferring the
                // one with this PageStartTime, else the latest. If none match, nothing is written;
                // the update count is only logged.
                String whereClause = "rowid = (select rowid from PageInfo where PageEndTime = " + "\"\""
                        + " and PageName = ? order by (PageStartTime = ?) desc, rowid desc limit 1)";
                // Arguments follow placeholder order: the page name for the inner where, then the
                // start time for the order by test.
                String[] whereArgs = {pd.getPageName(), pd.getStartTime()};
                i = NBSSQLiteInstrumentation.update(database, "PageInfo", values, whereClause, whereArgs);
                Logger.debug(LogTag.DATABASE, "effect number is " + i);
                AppDBManager.getInstance(context).closeDatabase();
            }
        }
    }

    /**
     * 清空PageInfo表中的所有数据。
     */
    public void clearPageInfo() {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            // Deletes every row but leaves the table and its autoincrement counter in place.
            String sql = "delete from PageInfo;";
            NBSSQLiteInstrumentation.execSQL(database, sql);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 读取PageInfo表中的数据
     */
    public List<PageData> queryPageInfo() {
        List<PageData> pages = null;
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            pages = new ArrayList<PageData>();

            PageData pd = null;
            String time = TimeUtils.getTimeBefore(new Date(), 15);
            // Same InsertTime cutoff as the other queries. All four page columns are read back, so
            // an open page appears with its stored empty end time.
            String sql = "select * from PageInfo where InsertTime >" + time;
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null);
            while (cursor.moveToNext()) {
                pd = new PageData();
                pd.setPageName(cursor.getString(cursor.getColumnIndex("PageName")));
                pd.setContentTag(cursor.getString(cursor.getColumnIndex("ContentTag")));
                pd.setStartTime(cursor.getString(cursor.getColumnIndex("PageStartTime")));
                pd.setEndTime(cursor.getString(cursor.getColumnIndex("PageEndTime")));
                pages.add(pd);
            }
            cursor.close();
            AppDBManager.getInstance(context).closeDatabase();
        }
        return pages;
    }

    /**
     * 清空EventInfo表中的所有数据。
     */
    public void clearEventInfo() {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            String sql = "delete from EventInfo;";
            NBSSQLiteInstrumentation.execSQL(database, sql);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 读取eventinfo表中的数据
     */
    public List<EventData> queryEventInfo() {
        List<EventData> events = null;
        EventData eventData = null;
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            events = new ArrayList<EventData>();
            String time = TimeUtils.getTimeBefore(new Date(), 15);
            String sql = "select * from EventInfo where InsertTime > " + time;
            // Rows are mapped field by field onto EventData, and EventPropertyDictionary comes
            // back as the stored string without parsing.
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null);
            while (cursor.moveToNext()) {
                eventData = new EventData();
                eventData.setEventId(cursor.getString(cursor.getColumnIndex("EventID")));
                eventData.setLabel(cursor.getString(cursor.getColumnIndex("EventLabel")));
                eventData.setPropertyDictionary(cursor.getString(cursor
                        .getColumnIndex("EventPropertyDictionary")));
                eventData.setHappenTime(cursor.getString(cursor
                        .getColumnIndex("EventHappenTime")));
                events.add(eventData);
            }
            cursor.close();
            AppDBManager.getInstance(context).closeDatabase();
        }
        return events;
    }

    /**
     * 清空NetworkInfo表中的所有数据。
     */
    public void clearNetworkInfo() {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            // Clears the whole table; no InsertTime filter applies to deletes.
            String sql = "delete from NetworkInfo";
            NBSSQLiteInstrumentation.execSQL(database, sql);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 读取NetworkInfo表中的数据
     */
    public List<NetworkData> queryNetworkInfo() {
        List<NetworkData> networks = null;
        NetworkData networkData = null;
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            networks = new ArrayList<NetworkData>();
            String time = TimeUtils.getTimeBefore(new Date(), 15);
            // Only ChangeTime and NetworkType are read, so the InsertTime used for the cutoff is
            // not carried into NetworkData.
            String sql = "select * from NetworkInfo where InsertTime > " + time;
            Cursor cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null);
            while (cursor.moveToNext()) {
                networkData = new NetworkData();
                networkData.setChangeTime(cursor.getString(cursor.getColumnIndex("ChangeTime")));
                networkData.setNetworkType(cursor.getString(cursor
                        .getColumnIndex("NetworkType")));
                networks.add(networkData);
            }
            cursor.close();
            AppDBManager.getInstance(context).closeDatabase();
        }
        return networks;
    }

    /**
     * 读取表ServicePullInfo的数据
     */
    public List<ServicePullData> queryServicePullInfo() {
        List<ServicePullData> list = null;
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            list = new ArrayList<ServicePullData>();
            ServicePullData data = null;
            // These names, including ServiceCompoentName, must match the DatabaseHelper schema
            // exactly. getColumnIndexOrThrow below throws IllegalArgumentException for any column
            // the cursor lacks.
            String[] columns = new String[]{"ApplicationNamePackage",
                    "AppName", "ServiceCompoentName",
                    "HappenTime"};
            String time = TimeUtils.getTimeBefore(new Date(), 15);
            // The selection holds the cutoff inline with null selection arguments, giving the same
            // InsertTime filter as the raw queries.
            String selection = "InsertTime > " + time;
            Cursor cur = NBSSQLiteInstrumentation.query(database, "ServicePullInfo", columns, selection,
                    null, null, null, null);
            while (cur.moveToNext()) {
                data = new ServicePullData();
                data.setPackageName(cur.getString(cur
                        .getColumnIndexOrThrow("ApplicationNamePackage")));
                data.setAppName(cur.getString(cur.getColumnIndexOrThrow("AppName")));
                data.setServiceComponentName(cur.getString(cur
                        .getColumnIndexOrThrow("ServiceCompoentName")));
                data.setHappenTime(cur.getString(cur.getColumnIndexOrThrow("HappenTime")));
                list.add(data);
            }
            cur.close();
            AppDBManager.getInstance(context).closeDatabase();
        }
        return list;
    }

    /**
     * 删除表ServicePullInfo中的所有数据
     */
    public void clearServicePullInfo() {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            // A null where clause deletes every row in the table.
            NBSSQLiteInstrumentation.delete(database, "ServicePullInfo", null,
                    null);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 删除表ServicePullPolicy中的数据
     */
    public void clearServicePullPolicy() {
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            NBSSQLiteInstrumentation.delete(database, "ServicePullPolicy", null,
                    null);
            AppDBManager.getInstance(context).closeDatabase();
        }
    }

    /**
     * 查询表ServicePullPolicy中的数据
     */
    public List<ServicePullPolicyData> queryServicePullPolicy() {
        List<ServicePullPolicyData> list = null;
        SQLiteDatabase database = AppDBManager.getInstance(context).getDatabase();
        if (database != null) {
            // Null columns and selection return every column of every row. This table has no
            // InsertTime, so no cutoff is applied.
            Cursor cur = NBSSQLiteInstrumentation.query(database, "ServicePullPolicy", null, null,
                    null, null, null, null);

            // The list is created after the query, but still only when a connection was obtained;
            // otherwise null is returned.
            list = new ArrayList<ServicePullPolicyData>();

            while (cur.moveToNext()) {
                ServicePullPolicyData data = new ServicePullPolicyData();
                data.setPackageName(cur.getString(cur.getColumnIndexOrThrow("PackageName")));
                data.setClassName(cur.getString(cur.getColumnIndexOrThrow("ClassName")));
                list.add(data);
            }
            cur.close();

            AppDBManager.getInstance(context).closeDatabase();
        }

        return list;
    }
}
