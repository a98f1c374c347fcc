/*
 * Defines how lorvatec_app.db is created and upgraded: SQLiteOpenHelper calls onCreate when the
 * file has no schema yet, and onUpgrade when the stored version is lower than DATABASE_VERSION.
 * The context it uses to find and open the file is a DatabaseContext wrapping the caller's
 * context. onUpgrade drops all eight tables in one transaction and then reruns onCreate, so an
 * upgrade rebuilds the schema empty.
 */
package com.lorvatec.monitor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvatec.monitor.Config;
import com.lorvatec.monitor.LogTag;
import com.lorvatec.monitor.util.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * Creates the schema of lorvatec_app.db. Every time column is varchar text, and all tables except
 * AppKey, ServicePullPolicy and Channel carry a not-null InsertTime that the query methods filter
 * on.
 */
@NBSInstrumented
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "lorvatec_app.db";

    /*
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        // The null cursor factory selects the default cursor. The helper opens nothing until
        // getWritableDatabase is called from AppDBManager.
        super(new DatabaseContext(context), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建数据库表格
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses "if not exists", so this method can run again over an existing
        // schema, as onUpgrade does. One try covers all statements: the first failure skips the
        // tables after it, and the error is logged when DEBUG_DB is set and then rethrown.
        try {
            // 创建表ApplicationInfo
            String sqlApplicationInfo = "create table if not exists ApplicationInfo(_id Integer Primary Key Autoincrement , "
                    + "ApplicationStartTime varchar(50) not null , ApplicationEndTime varchar(50) not null,"
                    + "InsertTime varchar(50) not null);";
            NBSSQLiteInstrumentation.execSQL(db, sqlApplicationInfo);
            // 创建表 PageInfo
            String sqlPageInfo = "create table if not exists PageInfo(_id Integer Primary Key Autoincrement , "
                    + "PageName varchar(200) not null , ContentTag varchar(200), PageStartTime varchar(50)  , "
                    + "PageEndTime varchar(50),InsertTime varchar(50) not null);";
            // PageInfo requires only PageName and InsertTime. ContentTag and both page times may
            // be null, which lets an open page row be stored before its end time is known.
            NBSSQLiteInstrumentation.execSQL(db, sqlPageInfo);
            // 创建表EventInfo
            String sqlEventInfo = "create table if not exists EventInfo(_id Integer Primary Key Autoincrement , "
                    + "EventID varchar(50) not null , EventLabel varchar(200) not null , "
                    + "EventPropertyDictionary varchar(200), EventHappenTime varchar(50) not null,"
                    + "InsertTime varchar(50) not null);";
            // EventInfo requires EventID, EventLabel, EventHappenTime and InsertTime; only
            // EventPropertyDictionary may be null.
            NBSSQLiteInstrumentation.execSQL(db, sqlEventInfo);
            // 创建表NetworkInfo
            String sqlNetworkInfo = "create table if not exists NetworkInfo(_id Integer Primary Key Autoincrement , "
                    + "ChangeTime varchar(50) not null , NetworkType varchar(50) not null,"
                    + "InsertTime varchar(50) not null);";
            NBSSQLiteInstrumentation.execSQL(db, sqlNetworkInfo);
            // 创建表AppKey
            String sqlAppKey = "create table if not exists AppKey(appkey varchar(50) not null);";
            // AppKey and Channel have no _id column and no uniqueness constraint, so repeated
            // inserts of the same value are kept as separate rows.
            NBSSQLiteInstrumentation.execSQL(db, sqlAppKey);
            // 创建表ServicePullInfo
            String sqlServicePullInfo = "create table if not exists ServicePullInfo(_id Integer Primary Key Autoincrement , "
                    + "ApplicationNamePackage varchar(100), AppName varchar(100), ServiceCompoentName varchar(100), "
                    + "HappenTime varchar(50), InsertTime varchar(50) not null);";
            // In ServicePullInfo only InsertTime is required, and every descriptive column may be
            // null.
            NBSSQLiteInstrumentation.execSQL(db, sqlServicePullInfo);

            // 创建表ServicePullPolicy
            String sqlServicePullPolicy = "create table if not exists ServicePullPolicy(_id Integer Primary Key Autoincrement , "
                    + "PackageName varchar(100), ClassName varchar(100));";
            // Without a time column, this table matches queryServicePullPolicy, which reads every
            // row with no cutoff.
            NBSSQLiteInstrumentation.execSQL(db, sqlServicePullPolicy);

            // 创建渠道号数据表Channel
            String sqlChannel = "create table if not exists Channel(channel varchar(200));";
            NBSSQLiteInstrumentation.execSQL(db, sqlChannel);
        } catch (Throwable e) {
            if (Config.DEBUG_DB)
                Logger.log(LogTag.DATABASE, "DatabaseHelper -> onCreate: " + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * 升级时删除所有表并重新创建。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The eight drops run in one transaction. setTransactionSuccessful before
            // endTransaction commits them together; without it, endTransaction would roll every
            // drop back.
            db.beginTransaction();
            String sqlApplicationInfoDrop = "DROP TABLE IF EXISTS ApplicationInfo";
            NBSSQLiteInstrumentation.execSQL(db, sqlApplicationInfoDrop);

            String sqlPageInfoDrop = "DROP TABLE IF EXISTS PageInfo";
            NBSSQLiteInstrumentation.execSQL(db, sqlPageInfoDrop);

            String sqlEvnetInfoDrop = "DROP TABLE IF EXISTS EventInfo";
            NBSSQLiteInstrumentation.execSQL(db, sqlEvnetInfoDrop);

            String sqlNetworkInfoDrop = "DROP TABLE IF EXISTS NetworkInfo";
            NBSSQLiteInstrumentation.execSQL(db, sqlNetworkInfoDrop);

            String sqlAppKeyDrop = "DROP TABLE IF EXISTS AppKey";
            NBSSQLiteInstrumentation.execSQL(db, sqlAppKeyDrop);

            String sqlChannelDrop = "DROP TABLE IF EXISTS Channel";
            NBSSQLiteInstrumentation.execSQL(db, sqlChannelDrop);

            String sqlServicePullInfoDrop = "DROP TABLE IF EXISTS ServicePullInfo";
            NBSSQLiteInstrumentation.execSQL(db, sqlServicePullInfoDrop);

            String sqlServicePullPolicyDrop = "DROP TABLE IF EXISTS ServicePullPolicy";
            NBSSQLiteInstrumentation.execSQL(db, sqlServicePullPolicyDrop);

            db.setTransactionSuccessful();
            // After the transaction ends, onCreate recreates all eight tables empty. Its
            // if-not-exists statements also tolerate a table that was not dropped.
            db.endTransaction();
            // 创建表格
            onCreate(db);
        } catch (Throwable e) {
            // Unlike onCreate, an error here is not rethrown; it is only logged, and only when
            // DEBUG_DB is set.
            if (Config.DEBUG_DB)
                Logger.log(LogTag.DATABASE, "DatabaseHelper -> onUpgrade: " + e.toString());
        }
    }

}
