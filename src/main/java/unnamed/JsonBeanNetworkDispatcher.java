/*
 * Runs a worker thread that takes requests from the network queue, fetches and parses them through
 * the network, and routes each outcome. A request whose stored entry is invalid gets type 259 and
 * goes to the cache queue without a network call. A parsed non-null result with a target is
 * delivered as success, and persistent Serializable results are also queued as CacheItems on the
 * shared priority queue. Failed requests of type 257 or 258 are delivered as failures, and every
 * other undelivered request is passed on to the cache queue.
 */
package unnamed;

import android.util.Log;

import com.jaltavia.loader.Request;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class JsonBeanNetworkDispatcher<Result> extends NetworkDispatcher<Result> {
    /**
     * Holds request and parsed-response pairs for persistent results; shared with whatever
     * consumes CacheItems.
     */
    private PriorityBlockingQueue<CacheItem<Result>> priorityQueue;

    public JsonBeanNetworkDispatcher(BlockingQueue<Request<Result>> queue, BlockingQueue<Request<Result>> cacheQueue, Storage storage, BasicNetwork network, PriorityBlockingQueue<CacheItem<Result>> priorityQueue) {
        super(queue, cacheQueue, storage, network);
        this.priorityQueue = priorityQueue;
    }

    @Override
    public void quit() {
        // The flag is set before the interrupt so the thread woken in take() sees it and returns
        // instead of looping.
        quitting = true;
        interrupt();
    }

    @Override
    public void run() {
        // Positive Android thread priority values run below the default of 0.
        android.os.Process.setThreadPriority(7);
        while (true) {
            try {
                Request<Result> request;
                try {
                    request = networkQueue.take();
                } catch (InterruptedException e) {

                    if (quitting) {
                        return;
                    }
                    continue;
                }

                if (request.isCanceled()) {
                    request.finish("canceled");
                    LogUtils.debug("ifeng", "cancel request " + request.getUrl());
                    continue;
                }

                // Every request is cast to JsonRequest. Any other type fails the cast and is
                // logged and skipped by the outer catch.
                if (((JsonRequest) request).getStartListener() != null) {
                    ((JsonRequest) request).getStartListener().onStart((ImageRequest) request.getTask());
                }

                // stored entry no longer valid: flag it and hand it to the other queue
                if (!storage.isValid(request.getKey())) {
                    try {
                        request.getTask().setType(259);
                        cacheQueue.put(request);
                    } catch (InterruptedException e) {
                        if (quitting) {
                            return;
                        }
                    }
                    continue;
                }

                Response2 raw = null;
                boolean success = false;
                Object result = null;
                try {
                    // Any failure in the network call or in parsing leaves success false and
                    // result null.
                    raw = request.parseNetworkResponse(this.network.performRequest(request));
                    result = raw.result;
                    success = true;
                } catch (Exception e) {
                    Log.w("ifeng", "Exception occur while downloading url " + request.getTask().getUrl(), e);
                }

                ImageRequest task = request.getTask();
                task.setResult(result);

                if (success && result != null) {

                    task.setState(513);
                    request.onPrepare();

                    // A success without a target skips delivery and falls through to the type
                    // check below.
                    if (task.getTarget() != null) {

                        if (task.isPersistent() && raw.result instanceof Serializable) {
                            CacheItem<Result> action = new CacheItem<Result>();
                            action.request = request;
                            action.response = raw;
                            priorityQueue.put(action);
                        }
                        request.deliverSuccess();
                        continue;
                    }
                }
                if (257 == task.getType() || 258 == task.getType()) {
                    request.deliverFailure();
                    continue;
                }

                try {
                    cacheQueue.put(request);
                } catch (InterruptedException e) {
                    if (quitting) {
                        return;
                    }
                }
            } catch (Exception e) {
                // Keeps the thread alive after any per-request error; the request is then dropped.
                Log.w("ifeng", "Unhandled Exception occur in JsonBeanNetworkDispatcher", e);
            }
        }

    }
}
