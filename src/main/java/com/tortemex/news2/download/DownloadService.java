/*
 * Bound Android service that owns one DownloadScheduler for its lifetime and exposes it through an
 * IDownloadService binder. Each binder call hands its records straight to the scheduler, and start
 * and resume first attach the caller's callback to the record. The scheduler is built in onCreate
 * and shut down in onDestroy.
 */
package com.tortemex.news2.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

import unnamed.DownloadCallback;
import unnamed.DownloadScheduler;
import unnamed.IDownloadService;

public class DownloadService extends Service {
    private static String SERVICE_NAME = "downloadService";

    private DownloadScheduler taskManager;

    private IDownloadService.IDownloadServiceStub binder = new IDownloadService.IDownloadServiceStub() {
        @Override
        public void startDownload(DownloadInfo info, DownloadCallback callback) throws RemoteException {
            // DownloadTask takes its callback from the record when it is built, so the callback
            // must be set before the record reaches the scheduler.
            info.setCallback(callback);
            taskManager.addTask(info);
        }

        @Override
        public void pauseDownload(DownloadInfo info) throws RemoteException {
            taskManager.pauseTask(info);
        }

        @Override
        public void resumeDownload(DownloadInfo info, DownloadCallback callback) throws RemoteException {
            // Same ordering as startDownload: the record carries the new callback before the
            // scheduler sees it.
            info.setCallback(callback);
            taskManager.startTask(info);
        }

        @Override
        public void cancelDownloads(List<DownloadInfo> list) throws RemoteException {
            taskManager.removeTasks(list);
        }

        @Override
        public void shutdown() {
            taskManager.shutdown();
        }

        @Override
        public void registerCallback(DownloadInfo info, DownloadCallback callback) throws RemoteException {
            taskManager.updateCallback(info, callback);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        taskManager = new DownloadScheduler(this);
    }

    @Override
    public void onDestroy() {
        taskManager.shutdown();
        super.onDestroy();
    }
}
