package com.lorvatec.monitor;

import android.app.Activity;

import com.lorvatec.monitor.database.AppTableOperation;
import com.lorvatec.monitor.model.PageData;

import java.util.HashMap;
import java.util.Map;

/**
 * The monitor's page recorder: a screen that resumes opens a PageInfo row (empty end time), the
 * same screen pausing closes it with its end time.
 */
public class LorvatecMonitorAgent {

    private static LorvatecMonitorAgent instance;

    private final Map<String, String> startTimes = new HashMap<String, String>();

    public static synchronized LorvatecMonitorAgent getInstance() {
        if (instance == null) {
            instance = new LorvatecMonitorAgent();
        }
        return instance;
    }

    public synchronized void onResume(Activity activity) {
        String name = activity.getClass().getName();
        String start = String.valueOf(System.currentTimeMillis());
        startTimes.put(name, start);
        PageData page = new PageData();
        page.setPageName(name);
        page.setContentTag(activity.getClass().getSimpleName());
        page.setStartTime(start);
        page.setEndTime("");
        AppTableOperation.getInstance(activity.getApplicationContext()).updatePageInfo(page);
    }

    public synchronized void onPause(Activity activity) {
        String name = activity.getClass().getName();
        String start = startTimes.remove(name);
        if (start == null) {
            return;
        }
        PageData page = new PageData();
        page.setPageName(name);
        page.setContentTag(activity.getClass().getSimpleName());
        page.setStartTime(start);
        page.setEndTime(String.valueOf(System.currentTimeMillis()));
        AppTableOperation.getInstance(activity.getApplicationContext()).updatePageInfo(page);
    }
}
