package com.tortemex.news2.exception;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tortemex.news2.util.StatisticUtil;

import java.util.List;

import unnamed.AppInfo;
import unnamed.AppLogger2;
import unnamed.UrlBuilder;

/**
 * Handles three intent actions on the IntentService worker thread. Each handled branch calls
 * stopSelf once its work is done; an intent with any other action is ignored.
 */
public class SendErrorReportService extends IntentService {
    public SendErrorReportService() {
        super("error");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppInfo.init(this);
        if ("com.tortemex.intent.PUSH_APP_LIST".equals(intent.getAction())) {
            // Flags 0 requests only basic package info, and only packageName is read. The result
            // is comma-separated with a trailing comma, e.g. "a.b,c.d,". Nothing is sent when the
            // list is null or empty.
            List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
            if (packages != null && !packages.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (PackageInfo info : packages) {
                    if (info != null) {
                        builder.append(info.packageName + ",");
                    }
                }
                AppLogger2.sendLog("https://dev.newsapp.example/App/Androidlog/AppList/index/", "appList", "data", builder.toString());
            }
            stopSelf();
        } else if ("com.tortemex.intent.SEND_CRASH_LOG".equals(intent.getAction())) {
            Throwable throwable = (Throwable) intent.getExtras().get("exception");
            // The "type" extra carries the log name handed to reportLog. The throwable is logged
            // only when present, but the close action is recorded either way.
            String fullLog = intent.getStringExtra("type");
            if (throwable != null) {
                AppLogger2.logException(throwable);
            }
            StatisticUtil.recordActionWithContext(this, StatisticUtil.StatisticRecordAction.except, "type=close");
            reportLog(fullLog);
            stopSelf();
        } else if ("com.tortemex.intent.SEND_ERR_LOG".equals(intent.getAction())) {
            String fullLog = intent.getStringExtra("type");
            // Only "feedback_log" uploads the dnsinfo extra as a log file. Every other type,
            // including null, goes through reportLog.
            if ("feedback_log".equals(fullLog)) {
                uploadLog("log", "dnsinfo", intent.getStringExtra("dnsinfo"));
                stopSelf();
            } else {
                reportLog(fullLog);
                stopSelf();
            }
        }
    }

    private void reportLog(String fullLog) {
        // Logcat is dumped before every upload, in both reportLog and uploadLog.
        AppLogger2.dumpLogcat();
        AppLogger2.uploadLog(fullLog);
    }

    private void uploadLog(String action, String type, String info) {
        AppLogger2.dumpLogcat();
        AppLogger2.sendLogFile(UrlBuilder.build("https://dev.newsapp.example/App/Androidlog/Upload/index"), action, type, info);
    }

}
