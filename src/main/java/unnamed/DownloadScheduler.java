/*
 * Runs download tasks inside the service and tracks the DownloadInfo of each task it started in
 * downloads, matched by URL. addTask and startTask save the record, wrap it in a DownloadTask and
 * submit it, and afterExecute drops the info once its task ends. Pause and remove stop a task and
 * install an InfoListener, which notifies the callback or deletes the files when the task reports
 * a change. The scheduler listens for network events and pauses every active or queued download on
 * disconnect. shutdown stops the pool, saves and reports each tracked download, then kills the
 * process.
 */
package unnamed;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载调度器定义下载最大线程数
 */
public class DownloadScheduler implements NetworkListener {
    // 任务队列
    private PriorityBlockingQueue taskQueue = new PriorityBlockingQueue();
    /**
     * ThreadPoolExecutor adds threads beyond the core size only when the queue refuses a task, and
     * a PriorityBlockingQueue never refuses. So tasks run one at a time in priority order, and
     * submitted tasks must be Comparable.
     */
    private ExecutorService executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 0L,
            TimeUnit.MILLISECONDS, taskQueue) {

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            if (t != null) {
                Log.e("download_impl", "afterExecute:" + t.toString());
            }
            // Runs on the worker thread after every task, whether it finished or threw, and locks
            // the same monitor as the synchronized methods that edit downloads.
            if (r instanceof DownloadTask) {
                synchronized (DownloadScheduler.this) {
                    downloads.remove(((DownloadTask) r).getInfo());
                }
            }
        }

    };

    private List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
    private Context context;

    public DownloadScheduler(Context context) {
        this.context = context;

        // Registers with the application context rather than the given context.
        ReceiverManager.getInstance(this.context.getApplicationContext()).addNetworkListener(this);
    }

    /**
     * 添加下载任务
     *
     * @throws RemoteException
     */
    public synchronized void addTask(DownloadInfo info) throws RemoteException {
        // Skips the URL if a record already exists on disk, and that lookup ignores the query
        // string, so "a.mp4?x=1" and "a.mp4?x=2" count as one download.
        if (DownloadFileUtils.getDownloadInfo(info.getUrl()) == null) {
            DownloadFileUtils.saveInfo(info);

            DownloadTask task = new DownloadTask(info);
            info.setTask(task);
            downloads.add(info);
            executor.execute(task);
        }

    }

    /**
     * 更新通知接口
     *
     * @throws RemoteException
     */
    public synchronized void updateCallback(DownloadInfo info, DownloadCallback callback)
            throws RemoteException {
        // Every tracked entry got a task before it was added, so getTask is non-null for any
        // match.
        DownloadInfo ds = findTask(info);
        if (ds != null) {
            ds.setCallback(callback);
            ds.getTask().setCallback(callback);
            DownloadFileUtils.saveInfo(ds);
        }
    }

    /**
     * 删除任务列表
     */
    public synchronized void removeTasks(List<DownloadInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            for (DownloadInfo info : infos) {
                DownloadInfo ds = findTask(info);
                // Only running or queued entries are stopped, and their listener deletes the files
                // again when the stopped task reports its last change.
                if (ds != null && (ds.isDownloading() || ds.isInit())) {
                    // Removing the task from the queue keeps a not-yet-started task from ever
                    // running.
                    taskQueue.remove(ds.getTask());

                    ds.getTask().setRunning(false);
                    ds.getTask().setListener(new DownloadTask.InfoListener() {
                        @Override
                        public void onInfoChanged(DownloadInfo info) {
                            DownloadFileUtils.deleteConfigFile(info);
                            DownloadFileUtils.deleteDownloadFile(info);
                        }
                    });
                    downloads.remove(ds);
                }

                // Files are deleted for every given info, whether or not it was tracked.
                DownloadFileUtils.deleteConfigFile(info);
                DownloadFileUtils.deleteDownloadFile(info);
            }
        }
    }

    /**
     * 暂停下载任务
     */
    public synchronized void pauseTask(DownloadInfo info) {
        DownloadInfo ds = findTask(info);
        if (ds != null) {
            // A running task is cancelled and reports through the listener. A queued one is marked
            // paused, saved and reported at once, then flagged as not running.
            if (ds.isDownloading()) {
                ds.getTask().setListener(new DownloadTask.InfoListener() {
                    @Override
                    public void onInfoChanged(DownloadInfo info) {
                        notifyState(info);
                    }
                });

                // 取消当前线程
                ds.getTask().cancel();
            } else {
                ds.setState(DownloadTask.Status.STATE_PAUSE.ordinal());
                DownloadFileUtils.saveInfo(ds);

                notifyState(ds);

                ds.getTask().setRunning(false);
            }
            // Dropped from tracking immediately, so a later startTask for the same URL creates a
            // new task.
            downloads.remove(ds);
        }
    }

    /**
     * 开始下载任务
     */
    public synchronized void startTask(DownloadInfo info) {
        // Only one tracked entry per URL, so starting an already tracked download does nothing.
        if (findTask(info) != null) {
            return;
        }

        // While another download is running, the new one is marked init and reported as queued;
        // otherwise it starts as downloading without a notification here.
        if (hasDownloadingTask()) {
            info.setState(DownloadTask.Status.STATE_INIT.ordinal());
            notifyState(info);
        } else {
            info.setState(DownloadTask.Status.STATE_DOWNLOADING.ordinal());
        }


        DownloadTask task = new DownloadTask(info);
        info.setTask(task);
        downloads.add(info);
        executor.execute(task);

        DownloadFileUtils.saveInfo(info);
    }

    public void shutdown() {
        // shutdownNow interrupts the running task and discards queued ones; each tracked info is
        // then saved and reported before the process ends.
        executor.shutdownNow();
        synchronized (this) {
            for (DownloadInfo info : downloads) {
                DownloadFileUtils.saveInfo(info);
                notifyState(info);
            }
        }

        // Ends this process, so nothing after shutdown runs.
        Process.killProcess(Process.myPid());
    }

    private void notifyState(DownloadInfo info) {
        try {
            // A null callback throws here and is caught, as are remote errors, so one failed
            // report never stops the caller.
            info.getCallback().onStateChanged(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DownloadInfo findTask(DownloadInfo info) {

        for (DownloadInfo ds : downloads) {
            // Exact string comparison, so URLs that differ only in their query are distinct here
            // even though their on-disk records coincide.
            if (ds.getUrl().equals(info.getUrl())) {
                return ds;
            }
        }
        return null;
    }

    private boolean hasDownloadingTask() {
        for (DownloadInfo ds : downloads) {
            if (ds.isDownloading()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onConnected(NetworkInfo info) {

    }

    @Override
    public void onDisconnected(NetworkInfo info) {
        // Only a disconnect has an effect; onConnected and onChanged do nothing.
        pauseAll();
    }

    @Override
    public void onChanged(NetworkInfo info) {

    }

    private synchronized void pauseAll() {
        if (context == null) {
            return;
        }

        // pauseTask removes entries from downloads, so iterate over a copy
        List<DownloadInfo> snapshot = new ArrayList<DownloadInfo>(downloads);
        for (int i = 0, s = snapshot.size(); i < s; i++) {
            DownloadInfo ds = snapshot.get(i);
            // Finished or already paused entries are left untouched.
            if (ds.isDownloading() || ds.isInit()) {
                pauseTask(ds);
            }
        }
    }
}
