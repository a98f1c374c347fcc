package com.tortemex.android.games.task;

import android.os.Handler;

import com.tortemex.android.games.bean.DownloadRecord;

import org.apache.http.client.methods.HttpUriRequest;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One network job of the games corner, run by a worker (BaseWorker) that WorkerScheduler starts.
 * The worker builds the request with buildRequest and reports through onStart, onHeaders,
 * onResult (once, or per chunk for downloads), onError and onFinish. The task type decides how
 * the scheduler counts it: 4 serial, 5 free, others by isSerial.
 */
public abstract class ThreadTask {

    /**
     * CANCEL: ended for good (the download must start over); FAILURE: ended, may be resumed;
     * DESTROIED: dropped without any report.
     */
    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
        CANCEL,
        FAILURE,
        DESTROIED
    }

    private static final AtomicInteger ids = new AtomicInteger();

    public volatile Status status = Status.PENDING;
    protected final int taskId = ids.incrementAndGet();
    private volatile boolean cancelled;
    private int taskType;

    /**
     * Builds the request the worker sends.
     */
    public abstract HttpUriRequest buildRequest();

    /**
     * Makes the worker that runs this task; a worker queues itself when it is made.
     */
    protected abstract void createWorker();

    /**
     * Prepares and queues the task, unless prepareCache already ended it.
     */
    public void start() {
        prepareCache();
        if (!cancelled) {
            createWorker();
        }
    }

    /**
     * Runs before the task is queued; a task that can be answered from a cache ends itself here.
     */
    public void prepareCache() {
    }

    public void setPriority(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskType() {
        return taskType;
    }

    /**
     * Whether the task is a download that the scheduler runs with the other downloads.
     */
    public boolean isSerial() {
        return false;
    }

    public DownloadRecord getRecord() {
        return null;
    }

    /**
     * The handler that hears of the task's progress; tasks that report replace it.
     */
    public void setHandler(Handler handler) {
    }

    /**
     * The message code the result is sent with.
     */
    public void setMessageWhat(int what) {
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Ends the task for good: what was done so far cannot be resumed.
     */
    protected void reportError() {
        status = Status.CANCEL;
        cancel();
    }

    /**
     * Ends the task so that it may be resumed later.
     */
    protected void reportFailure() {
        status = Status.FAILURE;
        cancel();
    }

    /**
     * Stops a running download where it is; it ends as paused and may be resumed.
     */
    public void pause() {
        cancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return status == Status.FINISHED;
    }

    public void onStart() {
    }

    public void onHeaders(int statusCode, Map<String, String> headers) {
    }

    public void onResult(Object result) {
    }

    public void onError() {
    }

    public void onFinish() {
    }
}
