/*
 * Client-side entry point that binds to DownloadService and forwards start, pause, resume, cancel
 * and callback registration through IDownloadService. Each command runs on a shared cached thread
 * pool, where ensureServiceConnected binds if needed. It then blocks on lock until
 * onServiceConnected stores the service and calls notifyAll. The bound flag and service field are
 * shared between those worker threads and the connection callbacks; bind and unbind guard bound
 * with the class monitor. Listing reads on-disk records through DownloadFileUtils, and release
 * shuts the service down and drops the singleton so the next getInstance binds afresh.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.download.DownloadService;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static String logTag = "downloadmanager";

    private static DownloadManager instance;
    /**
     * A cached pool starts a new thread whenever none is idle, so queued commands can run
     * concurrently and may reach the service in a different order than they were issued.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Monitor on which worker threads wait for the service connection and are woken by
     * onServiceConnected.
     */
    private static final Object lock = new Object();
    /**
     * Rewritten by every getDownloadDir call to record which directory it returned.
     */
    public static boolean useExternalStorage = true;


    private IDownloadService service;
    private boolean bound = false;

    private DownloadManager(Context context) {
        bindDownloadService(context);
    }

    // 获取下载目录
    public static File getDownloadDir() {
        File downloadDir = null;
        // Evaluated on every call, so the directory can switch between external and internal as
        // storage availability changes.
        if (DeviceUtils2.isExternalStorageWritable()) {
            useExternalStorage = true;
            downloadDir = AppConfig.downloadDir;
        } else {
            useExternalStorage = false;
            downloadDir = AppConfig.internalDownloadDir;
        }

        return downloadDir;
    }

    /**
     * 取得实例
     */
    public static DownloadManager getInstance() {
        // Created lazily without synchronization; the constructor binds to the service through the
        // application context.
        if (instance == null) {
            instance = new DownloadManager(IfengNewsApp.getInstance());
        }
        return instance;
    }

    /**
     * 恢复缓存
     */
    public void restoreDownloads() {
        // Cleanup finishes before loadDownloads is submitted. Then each record found on disk is
        // marked paused and rewritten, without contacting the service.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadFileUtils.cleanOrphanFiles();
                loadDownloads("all", false, false, new ListCallback() {
                    @Override
                    public void onListLoaded(List<DownloadInfo> list) {
                        if (list != null && list.size() > 0) {
                            for (DownloadInfo downloadInfo : list) {
                                downloadInfo.markPaused();
                                DownloadFileUtils.saveInfo(downloadInfo);
                            }
                        }
                    }
                });
            }
        });
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            synchronized (lock) {
                // If asInterface yields null, the connection is unbound and rebound instead of
                // waking waiters, so they keep waiting for the next connection.
                DownloadManager.this.service = IDownloadService.IDownloadServiceStub.asInterface(binder);
                if (DownloadManager.this.service == null) {
                    reconnectService();
                } else {
                    try {
                        // Wakes every thread blocked in ensureServiceConnected so that each can
                        // proceed with its command.
                        lock.notifyAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears bound and service so the next command binds again.
            unbindDownloadService();
        }
    };

    private void reconnectService() {
        unbindDownloadService();
        bindDownloadService(IfengNewsApp.getInstance());
    }

    // unbind service
    private void unbindDownloadService() {
        synchronized (DownloadManager.class) {
            // Guarded by bound so unbindService is called only after a bind this object recorded;
            // either way service becomes null.
            if (bound) {
                try {
                    IfengNewsApp.getInstance().unbindService(connection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bound = false;
                service = null;
            }
        }
    }

    private void bindDownloadService(Context context) {
        synchronized (DownloadManager.class) {
            if (!bound) {
                // bind service
                context.bindService(new Intent(context, DownloadService.class), connection,
                        Context.BIND_AUTO_CREATE);
                // bound becomes true as soon as the bind is requested, before the connection
                // arrives, which is why ensureServiceConnected still waits on service.
                bound = true;
            }
        }
    }

    // ensure service is connected
    private void ensureServiceConnected() {
        if (!bound) {
            bindDownloadService(IfengNewsApp.getInstance());
        }

        // The check is repeated inside the lock so a thread does not wait after notifyAll has
        // already run. The wait has no timeout, so this must run off the main thread, where
        // onServiceConnected is delivered.
        if (service == null) {
            synchronized (lock) {
                // wait for service connected
                if (service == null) {
                    try {
                        lock.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Pass the given callback for the download to the service, if it is connected.
     */
    public void registerCallback(DownloadInfo info, DownloadCallback callback) {
        // Does not wait for a connection: if service is still null the callback is dropped, and
        // any exception is swallowed.
        try {
            if (service != null) {
                service.registerCallback(info, callback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Start loading a document URL into the specified file. dest is the target file. source is the
     * document URL.
     */
    public void startDownload(final DownloadInfo info) {
        // prepare runs on the worker thread just before the service call, and only when a service
        // is available.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureServiceConnected();

                // service can still be null here if a disconnect cleared it or the wait was
                // interrupted.
                if (service != null) {
                    try {
                        info.prepare();

                        service.startDownload(info, info.getCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Pause a document load into the specified file.
     */
    public void pauseDownload(final DownloadInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureServiceConnected();

                    logError("pause");
                    // A null service makes this call throw, and the catch below only prints it;
                    // resume and cancel behave the same.
                    service.pauseDownload(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resume loading a document URL into the specified file. dest is the target file. source is the
     * document URL.
     */
    public void resumeDownload(final DownloadInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureServiceConnected();

                    logError("resume");
                    service.resumeDownload(info, info.getCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * cancel loading a document URL into the specified file. dest is the target file. source is the
     * document URL.
     */
    public void cancelDownloads(final List<DownloadInfo> infos) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureServiceConnected();

                    logError("cancel");
                    service.cancelDownloads(infos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public DownloadInfo getDownloadInfo(String url) {
        // A null or empty URL returns null without touching the disk.
        if(TextUtils.isEmpty(url)){
            return null;
        }
        return DownloadFileUtils.getDownloadInfo(url);
    }

    /**
     * 加载所有任务列表
     *
     * @param param 状态参数 "all" 表示全部
     *
     */
    public void loadDownloads(final String param, final boolean autoStart,
                              final boolean validate, final ListCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // validate deletes records whose data file is gone. With autoStart, each
                    // unfinished download's callback is registered with the service.
                    List<DownloadInfo> list = DownloadFileUtils.loadDownloadInfos(param, validate);

                    // 通知下载服务未完成的任务
                    if (autoStart && !list.isEmpty()) {
                        ensureServiceConnected();

                        for (DownloadInfo info : list) {
                            try {
                                if (!info.isFinished() && service != null) {
                                    service.registerCallback(info, info.getCallback());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (callback != null) {
                        // Runs on the pool thread, not the caller's. A null list tells the
                        // callback that loading failed.
                        callback.onListLoaded(list);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onListLoaded(null);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 释放下载服务连接及实例
     */
    public synchronized void release() {
        bound = false;

        if (service != null) {
            try {
                service.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            service = null;
        }

        if (connection != null) {
            try {
                // Unbinds regardless of the previous bound state, and any error from unbinding is
                // only printed.
                IfengNewsApp.getInstance().unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The next getInstance creates a new manager, which binds to the service again.
        instance = null;
    }

    /**
     * Used by pause, resume and cancel to log each command at error level, skipping empty
     * messages.
     */
    private void logError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.e(logTag, msg);
        }
    }

    public interface ListCallback {
        void onListLoaded(List<DownloadInfo> list);
    }
}
