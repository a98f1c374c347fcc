/*
 * Passes ad events to AdvertTaskQueue on one background HandlerThread. Callers run init and then
 * startWorker; each accepted request then travels as a Message to taskQueue.addRequest on the
 * worker thread. Requests for a channel other than the selected one wait in per-channel lists
 * until onChannelSelected names that channel. The primary path needs both an ad id and a position
 * id, while the secondary path needs only a position id.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tortemex.news2.bean.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdvertDispatcher {
    private static AdvertDispatcher instance = null;
    private Context context;
    private AdvertTaskQueue taskQueue = new AdvertTaskQueue();
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Deferred primary-path requests per channel id, replayed and removed by onChannelSelected.
     */
    private HashMap<String, ArrayList<AdvertRequest>> channelQueue = new HashMap();
    /**
     * Deferred secondary-path requests, replayed through sendToWorker.
     */
    private HashMap<String, ArrayList<AdvertRequest>> secondaryChannelQueue = new HashMap();
    /**
     * Null until the first onChannelSelected; while null, every request with a non-empty channel
     * id is deferred, since TextUtils.equals(null, id) is false.
     */
    private String currentChannelId;

    private AdvertDispatcher() {
    }

    public static AdvertDispatcher getInstance() {
        if (instance == null) {
            synchronized (UserReadRecord.class) {
                if (instance == null) {
                    AdvertDispatcher temp = new AdvertDispatcher();
                    instance = temp;
                    return temp;
                }
            }
        }
        return instance;
    }

    public void init(Context context, AdvertConfig config) {
        this.context = context;
        // initFiles must come first, because taskQueue.init reads the pre-catch file, whose File
        // object is only set there.
        this.taskQueue.initFiles(this.context);
        config.osVersion = Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
        config.appVersion = DeviceInfo.getVersionName(context);
        DisplayMetrics screenSize = context.getResources().getDisplayMetrics();
        // Width*height in pixels, e.g. "1080*1920".
        config.screenSize = String.format("%d*%d", Integer.valueOf(screenSize.widthPixels), Integer.valueOf(screenSize.heightPixels));
        this.taskQueue.init(config, context);
    }

    /**
     * Drops requests whose ad id or position id is null or "0"; before startWorker the handler is
     * null and the request is also dropped silently.
     */
    public void submit(AdvertRequest request) {
        if ("0".equals(request.getAdId()) || (request.getAdId() == null)) {
            return;
        }

        if ("0".equals(request.getPositionId()) || (request.getPositionId() == null)) {
            return;
        }

        if (this.workerHandler !=  null) {
            Message msg = new Message();
            msg.obj = request;
            this.workerHandler.sendMessage(msg);
        }
    }

    /**
     * Defers when the channel is non-null, has a non-empty id and is not the selected one: with
     * "a" selected, a request for "b" waits until onChannelSelected("b"). A null channel goes
     * straight to submit.
     */
    public void submitForChannel(AdvertRequest request, Channel channel) {
        if ((channel != null) &&
                (!TextUtils.equals(this.currentChannelId, channel.getId())) &&
                (!TextUtils.isEmpty(channel.getId()))) {
            ArrayList<AdvertRequest> list = (ArrayList) this.channelQueue.get(channel.getId());
            if ((list == null) || (list.size() == 0)) {
                list = new ArrayList();
            }
            list.add(request);
            this.channelQueue.put(channel.getId(), list);
            return;
        }

        submit(request);
    }

    /**
     * Same deferral rule as submitForChannel, but requests pass through sendToWorker, which
     * accepts them without an ad id.
     */
    public void submitForSecondaryChannel(AdvertRequest request, Channel channel) {
        if ((channel != null) &&
                (!TextUtils.equals(this.currentChannelId, channel.getId())) &&
                (!TextUtils.isEmpty(channel.getId()))) {
            ArrayList<AdvertRequest> list = secondaryChannelQueue.get(channel.getId());
            if ((list == null) || (list.size() == 0)) {
                list = new ArrayList();
            }
            list.add(request);
            secondaryChannelQueue.put(channel.getId(), list);
        } else {
            sendToWorker(request);
        }
    }

    /**
     * Checks only the position id and posts with no null check on workerHandler, so startWorker
     * must have run.
     */
    private void sendToWorker(AdvertRequest request) {
        if (("0".equals(request.getPositionId())) || (TextUtils.isEmpty(request.getPositionId())))
            return;

        Message msg = new Message();
        msg.obj = request;
        workerHandler.sendMessage(msg);
    }

    /**
     * Every addRequest call, with its file writes, runs on this thread's looper.
     */
    public void startWorker() {
        this.workerThread = new HandlerThread("IFAdverSdk");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper()) {
            public void handleMessage(Message msg) {
                AdvertRequest req = (AdvertRequest) msg.obj;
                taskQueue.addRequest(context, req);
            }
        };
    }

    /**
     * Messages still queued are discarded when the looper quits.
     */
    public void stopWorker() {
        this.workerThread.quit();
    }

    /**
     * Drains both deferred maps for this id only, primary entries through submit and secondary
     * ones through sendToWorker; other channels' lists stay.
     */
    public void onChannelSelected(String channelId) {
        this.currentChannelId = channelId;

        Set channelSet = channelQueue.entrySet();
        Iterator channelIt = channelSet.iterator();
        while (channelIt.hasNext()) {
            Map.Entry entry = (Map.Entry) channelIt.next();
            if (TextUtils.equals(channelId, (String) entry.getKey())) {
                Iterator secondaryIterator = ((ArrayList) entry.getValue()).iterator();

                while (secondaryIterator.hasNext()) {
                    AdvertRequest request = (AdvertRequest) secondaryIterator.next();
                    submit(request);
                }
                // Removing through the iterator avoids a ConcurrentModificationException.
                channelIt.remove();
            }
        }
        Set secondarySet = secondaryChannelQueue.entrySet();
        Iterator secondaryIt = secondarySet.iterator();
        while (secondaryIt.hasNext()) {
            Map.Entry entry = (Map.Entry) secondaryIt.next();
            if (TextUtils.equals(channelId, (String) entry.getKey())) {
                Iterator secondaryIterator = ((ArrayList) entry.getValue()).iterator();

                while (secondaryIterator.hasNext()) {
                    AdvertRequest request = (AdvertRequest) secondaryIterator.next();
                    sendToWorker(request);
                }
                secondaryIt.remove();
            }
        }
    }
}
