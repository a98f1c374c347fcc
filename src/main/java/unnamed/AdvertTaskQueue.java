/*
 * Stores ad tracking work in two serialized files and sends it one task at a time. The pre-catch
 * file holds per-ad exposure counters; the task file holds an IFTaskMapBean whose "key<n>" entries
 * run from a cursor (curcount) up to a count. addRequest turns URLs into GET tasks, bumps the ad's
 * counter and, once pendingCount reaches flushThreshold, converts all counters into POST tasks,
 * then nudges the handler. The handler sends the task at the cursor through AdvertRequestTask, and
 * its callbacks remove or retry it and load the next, sharing currentTask, sentCount and inFlight.
 * initFiles must precede init.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.plutus.advertsdk.ifadvertsdk.IFAdvertTask;
import com.tortemex.news2.plutus.advertsdk.ifadvertsdk.IFTaskMapBean;
import com.tortemex.news2.plutus.advertsdk.params.IFPreCatchTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AdvertTaskQueue {
    private final String taskShareName = "taskShareName";
    private final String preCatchShareName = "preCatchShareName";
    /**
     * In-memory copy of the pre-catch file, keyed by ad id in insertion order and rewritten to
     * disk on every recorded exposure.
     */
    private LinkedHashMap<String, IFPreCatchTask> preCatchMap;
    /**
     * Bound to the looper of the thread that constructs this queue, so message handling and
     * sendTask run there, while addRequest runs on its caller's thread.
     */
    private Handler handler;
    private int flushThreshold = 5;
    /**
     * Sum of counter values since the last flush; e.g. ad A seen 3 times and ad B twice gives 5,
     * which meets flushThreshold.
     */
    private int pendingCount = 0;
    private AdvertConfig config;
    private final static int MSG_START_WORK = 0;
    private final static int MSG_SEND_MESSAGE = 1;
    private final static int MSG_TASK_CONTINUE = 2;
    /**
     * Upper bound on distinct ads in preCatchMap; extra entries are trimmed oldest first.
     */
    public static int maxCacheSize = 100;
    private File taskCacheFile;
    private File preCacheFile;
    /**
     * Failures allowed before the task at the cursor is dropped.
     */
    private int batchSize = 3;
    /**
     * Counts failures since the last drop and is reset only when a task is dropped.
     */
    private int sentCount = 0;
    private int inFlight;
    private Context context;
    /**
     * Task being sent; null means idle, which lets MSG_SEND_MESSAGE start a new send.
     */
    private IFAdvertTask currentTask;
    private Handler listenerHandler;

    public AdvertTaskQueue() {
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TASK_CONTINUE: {
                        sendTask(currentTask);
                        break;
                    }

                    // Resets inFlight and resends the current task as it stands.
                    case MSG_START_WORK: {
                        inFlight = 0;
                        sendTask(currentTask);
                        break;
                    }

                    case MSG_SEND_MESSAGE: {
                        // Starts sending only when idle, so this path never begins a second send;
                        // the chain then continues from the callbacks.
                        if (currentTask == null) {
                            currentTask = loadNextTask();
                            if (currentTask != null)
                                sendTask(currentTask);
                        }
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Loads counters from the pre-catch file and rebuilds pendingCount as the sum of their values,
     * so a flush already due happens on the next addRequest.
     */
    public void init(AdvertConfig config, Context context) {
        this.context = context;
        this.config = config;
        this.preCatchMap = readPreCatchMap();
        if (this.preCatchMap == null) {
            this.preCatchMap = new LinkedHashMap<String, IFPreCatchTask>();
        }
        this.pendingCount = 0;
        Set<Map.Entry<String, IFPreCatchTask>> cachedSet = preCatchMap.entrySet();
        Iterator<Map.Entry<String, IFPreCatchTask>> iterator = cachedSet.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            this.pendingCount += ((IFPreCatchTask) entry.getValue()).getValue();
        }
    }

    /**
     * Sets the two file locations once; later calls keep the first ones.
     */
    public void initFiles(Context context) {
        if (this.preCacheFile == null) {
            this.preCacheFile = context.getFileStreamPath("ifeng_advert_pre.dat");
        }
        if (this.taskCacheFile == null) {
            this.taskCacheFile = context.getFileStreamPath("ifeng_advert_task.dat");
        }
    }

    /**
     * Order matters: URL tasks are written first, the exposure is counted only for a non-empty ad
     * id, a due flush then appends POST tasks, and finally the handler is asked to start sending.
     */
    public void addRequest(Context context, AdvertRequest request) {
        this.context = context;
        enqueueRequestTasks(request);
        if (!TextUtils.isEmpty(request.getAdId())) {
            recordPreCatch(request);
        }
        flushIfNeeded();
        this.handler.sendEmptyMessage(MSG_SEND_MESSAGE);
    }

    private void sendTask(final IFAdvertTask task) {
        // With no connection the task is abandoned in memory but stays at the cursor in the file,
        // so the next MSG_SEND_MESSAGE reloads it.
        if (!isNetworkReady(context)) {
            currentTask = null;
            inFlight = 0;
            return;
        }

        // POST tasks get the Wi-Fi details appended to the in-memory URL only; the stored copy
        // keeps its original form.
        if ("post".equals(task.type)) {
            task.taskUrl += "$#$" + getWifiInfo(context);
        }
        if (config.imei == null) {
            config.imei = AppConfig.sourceTag;
        }
        // Each callback reloads the task at the cursor, which chains sends one after another
        // through MSG_TASK_CONTINUE.
        new AdvertRequestTask().execute(config, task, new AdvertRequestTask.TaskCallback() {

            @Override
            public void onFailure(Object result) {
                // give up on the task after batchSize failed attempts
                sentCount++;
                // The task is not removed before the third failure, so loadNextTask returns the
                // same task and it is retried: failures 1 and 2 resend it, failure 3 resets
                // sentCount and advances the cursor.
                if (sentCount >= batchSize) {
                    sentCount = 0;
                    removeTask(currentTask.index);
                }
                currentTask = loadNextTask();
                if (currentTask != null) {
                    handler.sendEmptyMessage(MSG_TASK_CONTINUE);
                }
            }

            @Override
            public void onSuccess(Object result) {
                // Removing advances the cursor; a listener handler, if set, then receives the
                // remaining count as a string with what 0.
                removeTask(currentTask.index);
                if (listenerHandler != null) {
                    Message msg = new Message();
                    msg.setTarget(listenerHandler);
                    msg.obj = String.valueOf(getRemainingCount());
                    msg.what = 0;
                    msg.sendToTarget();
                }
                currentTask = loadNextTask();
                if (currentTask != null) {
                    handler.sendEmptyMessage(MSG_TASK_CONTINUE);
                } else {
                    inFlight = 0;
                }
            }
        });
        // Counts sends since the last reset; it is zeroed when the network is down, on
        // MSG_START_WORK, and when a success finds no further task.
        inFlight++;
    }

    /**
     * Each URL becomes a GET task, written as one batch; a null request, a null URL list or an
     * empty list writes nothing.
     */
    void enqueueRequestTasks(AdvertRequest request) {
        if (request != null) {
            ArrayList tempList = new ArrayList();
            if (request.getUrls() != null) {
                Iterator iterator = request.getUrls().iterator();
                while (iterator.hasNext()) {
                    String url = (String) iterator.next();
                    IFAdvertTask task = new IFAdvertTask();
                    // Only the exact text UID=[phone_udid] is replaced, by the URL-encoded imei
                    // value from config.
                    task.taskUrl = url.replace("UID=[phone_udid]", "UID=" + UrlEncodeUtil.encodeOrEmpty(config.imei));
                    task.type = "get";
                    tempList.add(task);
                }
                if (tempList.size() > 0) {
                    writeTasks(tempList);
                }
            }
        }
    }

    /**
     * Builds one POST task per counter, its URL field a "$#$"-separated string of endpoint, ad id,
     * position id, start time, end time and count, then nudges the handler.
     */
    private void flushPreCatch(HashMap<String, IFPreCatchTask> map) {
        // String literals are interned, so every block locking the same literal shares one lock
        // across all instances.
        synchronized ("TaskCatch") {
            ArrayList tempList = new ArrayList();
            Set<Map.Entry<String, IFPreCatchTask>> entrySet = map.entrySet();
            for (Map.Entry<String, IFPreCatchTask> entry : entrySet) {
                IFPreCatchTask task = entry.getValue();
                IFAdvertTask IFAdvertTask = new IFAdvertTask();
                String sb = "https://ad.news.example/ad/adExposure.php$#$" + task.getAdid() + "$#$" + task.getPid()
                        + "$#$" + task.getStartTime() + "$#$" + task.getEndTime() + "$#$" + task.getValue();
                IFAdvertTask.type = "post";
                IFAdvertTask.taskUrl = sb;
                tempList.add(IFAdvertTask);
            }
            if (tempList.size() > 0) {
                writeTasks(tempList);
            }
        }
        this.handler.sendEmptyMessage(MSG_SEND_MESSAGE);
    }

    //累计曝光次数并写入缓存文件
    private void recordPreCatch(AdvertRequest request) {
        synchronized ("PreCatchTask") {
            if (preCatchMap == null) {
                preCatchMap = new LinkedHashMap<String, IFPreCatchTask>();
            }

            // Known ad: count plus one and end time moved to now in whole seconds, while the
            // position id stays the one from the first sighting. New ad: start and end both now,
            // count 1.
            IFPreCatchTask cacheTask = preCatchMap.get(request.getAdId());
            if (cacheTask != null) {
                cacheTask.setValue(cacheTask.getValue() + 1);
                cacheTask.setEndTime(
                        new Long(System.currentTimeMillis() / 1000).intValue());
            } else {
                IFPreCatchTask task = new IFPreCatchTask();
                task.setAdid(request.getAdId());
                task.setPid(request.getPositionId());
                task.setStartTime(
                        new Long(System.currentTimeMillis() / 1000).intValue());
                task.setEndTime(
                        new Long(System.currentTimeMillis() / 1000).intValue());
                task.setValue(1);
                preCatchMap.put(request.getAdId(), task);
            }
            pendingCount++;
            // After trimming, pendingCount is set to the entry count rather than the sum of the
            // remaining counts.
            if (preCatchMap.size() > maxCacheSize) {
                trimMap(preCatchMap, maxCacheSize);
                pendingCount = preCatchMap.size();
            }

            FileOutputStream fs = null;
            ObjectOutputStream os = null;
            try {
                // The whole map is rewritten each time; a write error is only logged and the
                // in-memory map keeps the change.
                fs = new FileOutputStream(this.preCacheFile);
                try {
                    os = new ObjectOutputStream(fs);
                    os.writeObject(preCatchMap);
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty map when the file is absent; a read error also resets both files through
     * deleteAllFiles.
     */
    private LinkedHashMap<String, IFPreCatchTask> readPreCatchMap() {
        synchronized ("PreCatchTask") {
            LinkedHashMap<String, IFPreCatchTask> map = new LinkedHashMap();
            if ((this.preCacheFile.isFile()) && (this.preCacheFile.exists())) {
                ObjectInputStream os = null;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(this.preCacheFile);
                    os = new ObjectInputStream(fis);
                    try {
                        // Copied into a LinkedHashMap, so the plain HashMap written by
                        // clearPreCatch and deleteAllFiles reads back too.
                        map = new LinkedHashMap<String, IFPreCatchTask>((Map<String, IFPreCatchTask>) os.readObject());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    deleteAllFiles(context);
                } finally {
                    closeQuietly(os);
                    closeQuietly(fis);
                }
            }
            return map;
        }
    }

    /**
     * Appends tasks under the next free keys; e.g. with count 2, three tasks go to key2, key3 and
     * key4 and count becomes 5. Keys are not reused until the bean is replaced.
     */
    private void writeTasks(ArrayList<IFAdvertTask> tasks) {
        synchronized ("TaskCatch") {
            IFTaskMapBean IFTaskMapBean = new IFTaskMapBean();

            ObjectInputStream os = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(this.taskCacheFile);
                os = new ObjectInputStream(fis);
                IFTaskMapBean = (IFTaskMapBean) os.readObject();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("IFAdvert", "read_error");
                // A missing or unreadable task file, as on the very first write, resets both files
                // and the tasks go into a fresh bean.
                deleteAllFiles(context);
            } finally {
                closeQuietly(os);
                closeQuietly(fis);
            }
            int mapCount = IFTaskMapBean.getCount();
            int sp = mapCount;
            int newCount = sp + tasks.size();
            IFTaskMapBean.setCount(newCount);
            for (int i = 0; i < tasks.size(); i++) {
                IFTaskMapBean.addToMap(String.format("key%d", new Object[]{Integer.valueOf(sp + i)}
                ), tasks.get(i));
            }
            ObjectOutputStream o = null;
            try {
                o = new ObjectOutputStream(new FileOutputStream(this.taskCacheFile));
                o.writeObject(IFTaskMapBean);
                o.flush();
                o.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the entry at index and moves the cursor on by one, which relies on index equalling
     * the cursor, as loadNextTask sets it. Example: count 4, cursor 1 removes key1 and sets cursor
     * 2; at cursor 3 the whole bean is replaced by a new one.
     */
    private void removeTask(int index) {
        synchronized ("TaskCatch") {
            IFTaskMapBean cBean = new IFTaskMapBean();

            ObjectInputStream os = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(this.taskCacheFile);
                os = new ObjectInputStream(fis);
                try {
                    cBean = (IFTaskMapBean) os.readObject();
                    os.close();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(os);
                closeQuietly(fis);
            }

            int cursor = cBean.getCurcount();
            int total = cBean.getCount();
            if (cursor + 1 >= total) {
                cBean = new IFTaskMapBean();
            } else {
                cBean.removeFromMap(String.format("key%d", new Object[]{Integer.valueOf(index)}));
                cBean.setCurcount(cursor + 1);
            }
            ObjectOutputStream o = null;
            try {
                o = new ObjectOutputStream(new FileOutputStream(this.taskCacheFile));
                o.writeObject(cBean);
                o.flush();
                o.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes an empty HashMap over the pre-catch file; the in-memory map is cleared separately by
     * flushIfNeeded.
     */
    private void clearPreCatch() {
        synchronized ("PreCatchTask") {
            FileOutputStream fs = null;
            ObjectOutputStream os = null;
            try {
                fs = new FileOutputStream(this.preCacheFile);
                try {
                    os = new ObjectOutputStream(fs);
                    HashMap map = new HashMap();
                    os.writeObject(map);
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the task stored under the cursor's key with index set to the cursor, or null when
     * count is 0 or that key is absent.
     */
    private IFAdvertTask loadNextTask() {
        IFAdvertTask pointerTask = null;
        synchronized ("TaskCatch") {
            IFTaskMapBean cBean = new IFTaskMapBean();
            ObjectInputStream os = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(this.taskCacheFile);
                os = new ObjectInputStream(fis);
                try {
                    cBean = (IFTaskMapBean) os.readObject();
                    os.close();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A read error resets both files, so pending tasks and counters are discarded.
                deleteAllFiles(context);
            } finally {
                closeQuietly(os);
                closeQuietly(fis);
            }
            int count = cBean.getCount();
            if (count > 0) {
                int cursor = cBean.getCurcount();
                pointerTask = cBean.getFromMap(String.format("key%d", new Object[]{Integer.valueOf(cursor)}
                ));
                if (pointerTask == null) {
                    pointerTask = null;
                } else {
                    pointerTask.index = cursor;
                }
            }
        }
        return pointerTask;
    }

    /**
     * Tasks left to send, count minus cursor; e.g. count 5 with cursor 2 gives 3.
     */
    private int getRemainingCount() {
        synchronized ("TaskCatch") {
            IFTaskMapBean cBean = new IFTaskMapBean();

            ObjectInputStream os = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(this.taskCacheFile);
                os = new ObjectInputStream(fis);
                try {
                    cBean = (IFTaskMapBean) os.readObject();
                    os.close();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(os);
                closeQuietly(fis);
            }

            int count = cBean.getCount();
            int cursor = cBean.getCurcount();
            return count - cursor;
        }
    }

    /**
     * Refreshes NetworkStatus before asking, so the answer reflects the current connection.
     */
    private boolean isNetworkReady(Context context) {
        NetworkStatus.getInstance().update(context);
        return NetworkStatus.getInstance().isConnected();
    }

    /**
     * Null-tolerant close whose IOException is only logged.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only when NetworkStatus reports type 1 and getConnectionInfo succeeds does it return the
     * SSID and RSSI joined by "@#$"; otherwise it returns the fixed fallback text.
     */
    private String getWifiInfo(Context context) {
        NetworkStatus.getInstance().update(context);
        String wifiStr;
        if (NetworkStatus.getInstance().getNetworkType() == 1) {
            WifiManager wm = (WifiManager) context.getSystemService("wifi");
            if (wm != null) {
                try {
                    WifiInfo info = wm.getConnectionInfo();
                    int rssi = info.getRssi();
                    wifiStr = info.getSSID() + "@#$" + rssi;
                    return wifiStr;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        wifiStr = "no wify";

        return wifiStr;
    }

    /**
     * Flushes once pendingCount reaches flushThreshold: the counters become tasks first, then the
     * file, the map and the count are cleared.
     */
    private void flushIfNeeded() {
        if ((this.preCatchMap != null) &&
                (this.pendingCount >= this.flushThreshold)
                ) {
            flushPreCatch(this.preCatchMap);
            clearPreCatch();
            this.preCatchMap.clear();
            this.pendingCount = 0;
        }
    }

    /**
     * Overwrites the pre-catch file with an empty map and the task file with an empty
     * IFTaskMapBean; each write fails on its own without stopping the other.
     */
    public static void deleteAllFiles(Context context) {
        Log.e("IFAdvert", "deleteAllFile");
        File f1 = context.getFileStreamPath("ifeng_advert_pre.dat");
        File f2 = context.getFileStreamPath("ifeng_advert_task.dat");

        // Uses its own lock, distinct from "TaskCatch" and "PreCatchTask".
        synchronized ("deleteAllFile") {
            try {
                FileOutputStream fs = new FileOutputStream(f1);
                ObjectOutputStream os = new ObjectOutputStream(fs);
                HashMap map = new HashMap();
                os.writeObject(map);
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(f2));
                IFTaskMapBean mapBean = new IFTaskMapBean();
                o.writeObject(mapBean);
                o.flush();
                o.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the oldest entries in iteration order until size equals maxSize; e.g. 102 entries
     * with a limit of 100 lose the first two. A null map, a negative limit or a map within the
     * limit is left alone.
     */
    public static void trimMap(LinkedHashMap map, int maxSize) {
        if (map == null || maxSize < 0) return;

        int mSize = map.size();
        if (mSize > maxSize) {
            Iterator i = map.entrySet().iterator();
            int leftToRemove = mSize - maxSize;
            while (i.hasNext() && leftToRemove > 0) {
                i.next();
                i.remove();
                leftToRemove--;
            }
        }
    }

}
