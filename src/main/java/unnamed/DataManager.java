package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.LruCache;

import com.jaltavia.loader.Request;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's data manager (IfengNewsApp.getInstance().getDataManager()): the request queue with
 * its network, cache and store threads, the stored answers on disk and the latest ones in memory.
 * <p>
 * A request of type 256 or 258 is first looked up in the cache, 257 and 259 go to the network
 * first. The network threads hand a request to the cache thread when the network may not be
 * asked again yet or failed for a type that falls back on the cache; the cache thread answers
 * from memory or disk, sends a 258 it cannot answer on to the network, and fails the rest.
 */
public class DataManager implements Dispatcher {

    private static final int NETWORK_THREADS = 4;
    private static final int MEMORY_ENTRIES = 64;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PriorityBlockingQueue<Request> networkQueue = new PriorityBlockingQueue<Request>();
    private final PriorityBlockingQueue<Request> cacheQueue = new PriorityBlockingQueue<Request>();
    private final PriorityBlockingQueue<CacheItem> storeQueue = new PriorityBlockingQueue<CacheItem>();
    private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final DiskCache storage;
    private final LruCache<String, Object> memoryCache = new LruCache<String, Object>(MEMORY_ENTRIES);
    private final RequestManager requestManager;
    private volatile long lastTouchTime;

    public DataManager(Context context) {
        File dir = new File(context.getCacheDir(), "data");
        dir.mkdirs();
        storage = new DiskCache(dir);
        requestManager = new RequestManager(this);
        BasicNetwork network = new BasicNetwork(new HttpStackImpl());
        for (int i = 0; i < NETWORK_THREADS; i++) {
            start(new JsonBeanNetworkDispatcher(networkQueue, cacheQueue, storage, network, storeQueue));
        }
        start(new CacheThread());
        start(new StoreThread());
    }

    /**
     * The queue threads wait for work for the life of the process and never hold it open.
     */
    private static void start(Thread thread) {
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void add(Request<?> request) {
        request.setDispatcher(this);
        request.setSequence(sequence.incrementAndGet());
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        if (request.isCacheLoad()) {
            cacheQueue.add(request);
        } else {
            networkQueue.add(request);
        }
    }

    @Override
    public void remove(Request<?> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Cancels every request whose tag is the given owner (a screen that goes away).
     */
    public void unregister(Object tag) {
        for (Request<?> request : snapshot()) {
            if (request.getTag() == tag) {
                request.cancel();
                remove(request);
            }
        }
    }

    public void cancelAll() {
        for (Request<?> request : snapshot()) {
            request.cancel();
            remove(request);
        }
    }

    private List<Request<?>> snapshot() {
        synchronized (currentRequests) {
            return new ArrayList<Request<?>>(currentRequests);
        }
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    /**
     * The stored answers on disk, keyed by url.
     */
    public DiskCache getCacheManager() {
        return storage;
    }

    public LruCache<String, Object> getMemoryCache() {
        return memoryCache;
    }

    public void notifyTouch() {
        lastTouchTime = SystemClock.elapsedRealtime();
    }

    private class CacheThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(10);
            while (true) {
                Request request;
                try {
                    request = cacheQueue.take();
                } catch (InterruptedException e) {
                    continue;
                }
                try {
                    if (request.isCanceled()) {
                        request.finish("canceled");
                        continue;
                    }
                    ImageRequest task = request.getTask();
                    String key = request.getKey();
                    Object value = memoryCache.get(key);
                    if (value == null) {
                        value = storage.get(key);
                        if (value != null) {
                            memoryCache.put(key, value);
                        }
                    }
                    if (value != null) {
                        task.setResult(value);
                        task.setState(512);
                        request.onPrepare();
                        if (task.getResult() != null) {
                            request.deliverSuccess();
                            continue;
                        }
                    }
                    if (258 == task.getType()) {
                        networkQueue.put(request);
                    } else {
                        request.deliverFailure();
                    }
                } catch (Exception e) {
                    Log.w("ifeng", "Exception occur while reading the cache for " + request.getUrl(), e);
                    request.deliverFailure();
                }
            }
        }
    }

    private class StoreThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(10);
            while (true) {
                CacheItem item;
                try {
                    item = storeQueue.take();
                } catch (InterruptedException e) {
                    continue;
                }
                try {
                    String key = item.request.getKey();
                    Object result = item.response.result;
                    if (result instanceof Serializable) {
                        storage.putSerializable(key, (Serializable) result);
                        memoryCache.put(key, result);
                    }
                    // The network is asked for this key again only after the throttle time.
                    storage.markRequested(key);
                } catch (Exception e) {
                    Log.w("ifeng", "Exception occur while storing an answer", e);
                }
            }
        }
    }
}
