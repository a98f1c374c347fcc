package com.tortemex.news2.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.ByteUtils;

/**
 * Downloads an app's apk that an ad or a page offers. Started with the extras "apkName",
 * "downloadUrl", "autoInstall", and optionally "async_download" (urls reported when the download
 * starts), "dowmloadcompleteUrl" (urls reported when it ends), "needMoreAd" and "showType".
 * DownloadManageActivity binds to it to show the progress of the item at its "index".
 */
public class DownLoadAppService extends Service {

    /** Told the progress of one download item. */
    public interface DownloadCallback {
        void updateProgress(int progress);

        void onDownloadComplete(File apkFile);

        void onDownloadFailed();
    }

    public static class DownloadItem {
        public String title;
        public String url;
        public int progress;
        public boolean cancelled;
        public boolean autoInstall;
        public ArrayList<String> completeUrls;
    }

    public class DownloadBinder extends Binder {
        public DownLoadAppService getService() {
            return DownLoadAppService.this;
        }
    }

    private final DownloadBinder binder = new DownloadBinder();
    private final ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private DownloadCallback callback;
    private int callbackIndex = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("downloadUrl"))) {
            final DownloadItem item = new DownloadItem();
            item.title = intent.getStringExtra("apkName");
            item.url = intent.getStringExtra("downloadUrl");
            item.autoInstall = intent.getBooleanExtra("autoInstall", false);
            item.completeUrls = intent.getStringArrayListExtra("dowmloadcompleteUrl");
            final ArrayList<String> startUrls = intent.getStringArrayListExtra("async_download");
            synchronized (downloadItems) {
                for (DownloadItem running : downloadItems) {
                    if (item.url.equals(running.url) && !running.cancelled) {
                        return START_NOT_STICKY;
                    }
                }
                downloadItems.add(item);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    report(startUrls);
                    download(item);
                }
            });
        }
        return START_NOT_STICKY;
    }

    public ArrayList<DownloadItem> getDownloadItems() {
        return downloadItems;
    }

    public void setCallback(int index, DownloadCallback callback) {
        this.callbackIndex = index;
        this.callback = callback;
    }

    public void removeCallback() {
        this.callback = null;
        this.callbackIndex = -1;
    }

    private DownloadCallback callbackFor(DownloadItem item) {
        DownloadCallback current = callback;
        if (current != null && callbackIndex >= 0 && callbackIndex < downloadItems.size()
                && downloadItems.get(callbackIndex) == item) {
            return current;
        }
        return null;
    }

    private void download(DownloadItem item) {
        File dir = getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(getFilesDir(), "download");
        }
        dir.mkdirs();
        String name = Uri.parse(item.url).getLastPathSegment();
        if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
            name = (TextUtils.isEmpty(item.title) ? String.valueOf(item.url.hashCode()) : item.title) + ".apk";
        }
        File apkFile = new File(dir, new File(name).getName());
        boolean completed = false;
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(item.url).build()).execute();
            if (response.isSuccessful() && response.body() != null) {
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(apkFile);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while (!item.cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            int progress = (int) (done * 100 / total);
                            if (progress != item.progress) {
                                item.progress = progress;
                                DownloadCallback cb = callbackFor(item);
                                if (cb != null) {
                                    cb.updateProgress(progress);
                                }
                            }
                        }
                    }
                    completed = !item.cancelled;
                } finally {
                    out.close();
                    in.close();
                }
            }
        } catch (IOException e) {
            completed = false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        DownloadCallback cb = callbackFor(item);
        if (completed) {
            item.progress = 100;
            report(item.completeUrls);
            if (cb != null) {
                cb.onDownloadComplete(apkFile);
            } else if (item.autoInstall) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(ByteUtils.getUriForFile(this, apkFile), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
            }
        } else {
            apkFile.delete();
            if (cb != null) {
                cb.onDownloadFailed();
            }
        }
        synchronized (downloadItems) {
            downloadItems.remove(item);
        }
        if (downloadItems.isEmpty()) {
            stopSelf();
        }
    }

    /** Calls the tracking urls of the download. */
    private void report(ArrayList<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            try {
                client.newCall(new Request.Builder().url(url).build()).execute().close();
            } catch (Exception e) {
                // a failed report does not stop the download
            }
        }
    }
}
