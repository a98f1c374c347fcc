package com.tortemex.news2.commons.upgrade;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an upgrade (an apk or a zip) to a local file. The receiver handed to startDownload
 * is registered for the progress and finish broadcasts of that download.
 */
public class UpgradeService extends IntentService {

    public static final String ACTION_PROGRESS = "com.tortemex.news2.upgrade.PROGRESS";
    public static final String ACTION_FINISH = "com.tortemex.news2.upgrade.FINISH";
    public static final String EXTRA_URL = "upgrade_url";
    public static final String EXTRA_PATH = "upgrade_path";
    public static final String EXTRA_PROGRESS = "upgrade_progress";
    public static final String EXTRA_SUCCESS = "upgrade_success";

    private final OkHttpClient client = new OkHttpClient();

    public UpgradeService() {
        super("UpgradeService");
    }

    public static void startDownload(Context context, String remoteFile, String localFile, BroadcastReceiver receiver) {
        Context appContext = context.getApplicationContext();
        if (receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PROGRESS);
            filter.addAction(ACTION_FINISH);
            try {
                appContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered yet
            }
            appContext.registerReceiver(receiver, filter);
        }
        Intent intent = new Intent(appContext, UpgradeService.class);
        intent.putExtra(EXTRA_URL, remoteFile);
        intent.putExtra(EXTRA_PATH, localFile);
        appContext.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        String path = intent.getStringExtra(EXTRA_PATH);
        boolean success = download(url, path);
        Intent finish = new Intent(ACTION_FINISH);
        finish.setPackage(getPackageName());
        finish.putExtra(EXTRA_URL, url);
        finish.putExtra(EXTRA_PATH, path);
        finish.putExtra(EXTRA_SUCCESS, success);
        sendBroadcast(finish);
    }

    private boolean download(String url, String path) {
        if (url == null || path == null) {
            return false;
        }
        File target = new File(path);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        File temp = new File(path + ".tmp");
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(temp);
            int lastProgress = -1;
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        Intent progressIntent = new Intent(ACTION_PROGRESS);
                        progressIntent.setPackage(getPackageName());
                        progressIntent.putExtra(EXTRA_URL, url);
                        progressIntent.putExtra(EXTRA_PATH, path);
                        progressIntent.putExtra(EXTRA_PROGRESS, progress);
                        sendBroadcast(progressIntent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            target.delete();
            return temp.renameTo(target);
        } catch (IOException e) {
            temp.delete();
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
