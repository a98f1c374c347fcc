/*
 * Hands out one shared writable SQLite connection, opened through a lazily created DatabaseHelper,
 * using a reference count. Each getDatabase call must be paired with one closeDatabase call. The
 * first holder opens the connection and the last release closes it. Both methods lock the
 * singleton, so the count and the connection change together.
 */
package com.lorvatec.monitor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorvatec.monitor.LogTag;
import com.lorvatec.monitor.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库 概述：完成数据库的管理， 1. 首先检查系统中是否存在数据库，若不存在则新建。 2. 提供一个数据库资源，可读可写。
 */
public class AppDBManager {

    private static DatabaseHelper databaseHelper;

    private static Context context;

    /**
     * 提供一个计数器，当计数器为0时，可以关闭数据库，否则不可以。
     */
    private AtomicInteger refCount = new AtomicInteger();

    private SQLiteDatabase database;

    private AppDBManager() {
    }

    private static class InstanceHolder {
        static final AppDBManager instance = new AppDBManager();
    }


    public static synchronized AppDBManager getInstance(Context context1) {
        if (context1 == null) {
            Logger.log(LogTag.DATABASE, "AppDBManger参数传入Context为空");
            return null;
        } else {
            // The application context is stored instead of the caller's, so the static field does
            // not keep a shorter-lived component. The helper is built once, and later contexts do
            // not replace it.
            context = context1.getApplicationContext();
            if (databaseHelper == null) {
                databaseHelper = new DatabaseHelper(context);
            }
        }
        return InstanceHolder.instance;
    }

    public synchronized SQLiteDatabase getDatabase() {
        // 当计数器为1时，获取数据库
        if (refCount.incrementAndGet() == 1) {
            database = databaseHelper.getWritableDatabase();
        }
        // 其余情况只需计数器加1。
        return database;
    }

    public synchronized void closeDatabase() {
        // 当计数器减为0时，关闭数据库。
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
        // 否则，只需计数器减1。
    }

}
