/*
 * Collects feed exposure statistics and uploads them in batches on a dedicated HandlerThread.
 * Public record and send methods only wrap their arguments in Messages, and MessageCallback picks
 * a branch by each message's what code, so the sets, list and maps are changed on that one worker
 * thread. An exposure for a channel whose show has already been handled goes straight to
 * pendingRecords. Otherwise it waits in channelExposureMap until a channel-show message releases
 * it or a ten-minute per-channel timer drops it. pendingRecords is uploaded together with any
 * lines saved earlier to the cache file, both when it reaches 20 entries and every 30 seconds, and
 * release writes what is left to that file before the thread quits.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.statistics.InfoFlowExposureRecord;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.signature.US;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class InfoFlowUtils {
    private final String tag = "InfoFlowUtils";

    /**
     * Replaced by startWorker when the worker is rebuilt after an uncaught exception, so every
     * post goes through this field rather than a saved copy.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Cleared every 12 minutes (720000 ms) by the what-6 loop and on release; getDocIds hands out
     * this same instance, which is what isDocAllowed checks.
     */
    private HashSet<String> docIds = new HashSet<String>();
    /**
     * Nothing in this class adds to it; it is read by isChannelAllowed, exposed through
     * getChannelIds and cleared on release.
     */
    private HashSet<String> channelIds = new HashSet<String>();
    /**
     * Channels whose show has been handled; an exposure for one of these skips the per-channel
     * cache. Emptied by what 10 and by release.
     */
    private HashSet<String> sentChannels = new HashSet<String>();
    /**
     * Exposure strings waiting for upload, kept without duplicates; emptied after every flush or
     * save whether or not it succeeded.
     */
    private ArrayList<String> pendingRecords = new ArrayList<String>();
    /**
     * Per channel, docID to exposure string for exposures seen before the channel's show; the
     * first string for a docID is kept and later ones are ignored.
     */
    private ConcurrentHashMap<String, HashMap<String, String>> channelExposureMap = new ConcurrentHashMap<String, HashMap<String, String>>();
    /**
     * Next what code for a channel timeout; starts at 100 because MessageCallback treats any code
     * of 100 or more with a String obj as a timeout, above the fixed codes 1 to 10.
     */
    private int nextMessageWhat = 100;
    /**
     * Channel to its assigned timeout code, so each new exposure for the same channel can cancel
     * and re-post that channel's single pending timer.
     */
    private HashMap<String, Integer> channelMessageWhat = new HashMap<String, Integer>();

    public InfoFlowUtils() {
        startWorker();
    }

    private void startWorker() {
        // The recovery handler calls this method again, which builds a fresh thread and handler
        // and re-arms both timers.
        handlerThread = new HandlerThread("InfoFlowUtils", 5);
        handlerThread.setUncaughtExceptionHandler(new ThreadRecoveryHandler());
        handlerThread.start();
        // MessageCallback always returns true, so Handler.handleMessage is never reached.
        handler = new Handler(handlerThread.getLooper(), new MessageCallback());
        // Arms the two self-renewing loops: what 4 flushes pending records every 30 s, and what 6
        // clears docIds every 12 min.
        handler.sendEmptyMessageDelayed(4, 30000L);
        handler.sendEmptyMessageDelayed(6, 720000L);
    }

    /**
     * Dropped when channelStatistic is empty, and buildRecord drops it when exposureContent is
     * empty; otherwise the record is handled as what 1 on the worker.
     */
    public void recordExposure(String docId, String channelStatistic, String exposureContent) {
        if (TextUtils.isEmpty(channelStatistic)) {
            return;
        }
        InfoFlowExposureRecord recordBean = buildRecord(docId, channelStatistic, exposureContent);
        if (recordBean != null) {
            Message message = handler.obtainMessage();
            message.obj = recordBean;
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Unlike recordExposure, an empty channelStatistic is accepted; the what-8 branch sends such
     * records straight to pendingRecords instead of caching them.
     */
    public void recordExposureDeferred(String docId, String channelStatistic, String exposureContent) {
        InfoFlowExposureRecord recordBean = buildRecord(docId, channelStatistic, exposureContent);
        if (recordBean != null) {
            Message message = handler.obtainMessage();
            message.obj = recordBean;
            message.what = 8;
            handler.sendMessage(message);
        }
    }

    /**
     * Returns null for an empty exposureContent, which both callers treat as nothing to send. The
     * record comes from InfoFlowExposureRecord.obtain and goes back through recycle once the
     * worker has taken its content.
     */
    private InfoFlowExposureRecord buildRecord(String docId, String channelStatistic, String exposureContent) {
        InfoFlowExposureRecord recordBean = null;
        if (!TextUtils.isEmpty(exposureContent)) {
            recordBean = InfoFlowExposureRecord.obtain();
            recordBean.docID = docId;
            recordBean.exposureContent = exposureContent;
            recordBean.channelStatistic = channelStatistic;
        }
        return recordBean;
    }

    /**
     * The string is parsed as a JSON object by handleNormalExposure on the worker.
     */
    public void sendNormalExposure(String statistic) {
        Message message = Message.obtain();
        message.what = 9;
        message.obj = statistic;
        handler.sendMessage(message);
    }

    public void sendChannelShow(String statistic) {
        LogUtils.debug(tag, "sendChannelShowMessage statistic : " + statistic);
        Message message = handler.obtainMessage();
        message.what = 5;
        message.obj = statistic;
        handler.sendMessage(message);
    }

    /**
     * Messages already due run before release; after it the looper quits and the handler delivers
     * nothing more.
     */
    public void stopAsync() {
        handler.sendEmptyMessage(7);
    }

    /**
     * Writes pendingRecords to the cache file so a later flush can upload them, then clears state
     * and quits the looper; channelExposureMap is left as it is.
     */
    private void release() {
        saveToFile();
        docIds.clear();
        channelIds.clear();
        channelMessageWhat.clear();
        sentChannels.clear();
        handlerThread.quit();
    }

    /**
     * Uploads, not only loads: pendingRecords is sent in batches of 20, then each cache-file line
     * is appended with an upload whenever the shared counter reaches 100. Counter and builder
     * carry over from the list to the file; e.g. 25 pending give one upload of 20, and the 5 left
     * count toward the first file batch of 100.
     */
    private void loadPendingFromFile() {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        File file = new File(IfengNewsApp.getInstance().getCacheDir(), "info_flow_record");
        InputStreamReader inputStreamReader = null;
        FileInputStream fileInputStream = null;
        int count = 0;
        try {
            for (String str : pendingRecords) {
                stringBuilder.append(str).append("@");
                count++;
                // 20 entries per request from the in-memory list.
                if (count >= 20) {
                    uploadRecords(joinWithSeparator(stringBuilder));
                    stringBuilder.delete(0, stringBuilder.length());
                    count = 0;
                }
            }
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("@");
                    count++;
                    // Lines from the file go out 100 per request.
                    if (count >= 100) {
                        uploadRecords(joinWithSeparator(stringBuilder));
                        stringBuilder.delete(0, stringBuilder.length());
                        count = 0;
                    }
                }
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            // Runs even after an IOException: the list is emptied and the file deleted, so lines
            // not yet read go with the file, and entries already in the builder are sent by the
            // remainder step below.
            pendingRecords.clear();
            IOUtils.closeQuietly(fileInputStream);
            IOUtils.closeQuietly(inputStreamReader);
            IOUtils.closeQuietly(bufferedReader);
            // Deleting the file keeps the next flush from sending the same lines again.
            if (file.exists()) {
                file.delete();
            }
        }
        // Sends the last partial batch, e.g. 45 pending entries and no file give uploads of 20, 20
        // and then these 5.
        if (stringBuilder.length() != 0) {
            uploadRecords(joinWithSeparator(stringBuilder));
        }
    }

    /**
     * Drops the trailing '@' the loops add after each entry: 'a@b@' becomes 'a@b'; an empty
     * builder gives an empty string.
     */
    private String joinWithSeparator(StringBuilder stringBuilder) {
        return stringBuilder.length() == 0 ? "" : stringBuilder.toString()
                .substring(0, stringBuilder.toString().length() - 1);
    }

    /**
     * Builds the stat query from device, app, network and, when logged in, account fields, adds
     * the batch as the session parameter, signs it, and posts only the query part to
     * StatisticUtil.statUrl.
     */
    private void uploadRecords(String records) {
        StringBuilder url = new StringBuilder();
        url.append(StatisticUtil.statUrl + "?");
        String version = UrlBuilder.getVersion(IfengNewsApp.getInstance());
        url.append("datatype=").append(StatisticUtil.encodeUtf8("jttapp"))
                .append("&mos=").append(StatisticUtil.encodeUtf8(DeviceInfo.getOsVersion()))
                .append("&softversion=").append(StatisticUtil.encodeUtf8(version))
                .append("&publishid=").append(StatisticUtil.encodeUtf8(AppConfig.environmentName))
                .append("&userkey=").append(StatisticUtil.encodeUtf8(DeviceInfo.getDeviceId(IfengNewsApp.getInstance())));

        String ua = DeviceInfo.getUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            url.append("&ua=").append(StatisticUtil.encodeUtf8(ua));
        }
        url.append("&net=").append(StatisticUtil.encodeUtf8(NetworkUtils.getNetworkTypeName()))
                .append("&logintime=").append(StatisticUtil.encodeUtf8(DeviceInfo.getLoginTime(IfengNewsApp.getInstance())))
                .append("&isupdate=").append(StatisticUtil.encodeUtf8(NetUtils.getInstance(IfengNewsApp.getInstance()).isUpdated() + ""))
                .append("&md5=").append(StatisticUtil.encodeUtf8(DeviceInfo.getMd5(IfengNewsApp.getInstance())))
                .append("&sha1=").append(StatisticUtil.encodeUtf8(DeviceInfo.getSha1(IfengNewsApp.getInstance())));

        // loginid is added only when logged in and a uid is stored.
        if (UserAccountStore.getInstance().isLoggedIn() &&
                UserAccountStore.getInstance().getString("uid") != null) {
            url.append("&loginid=").append(UserAccountStore.getInstance().getString("uid"));
        }

        String signUrl = US.signUrl(UrlBuilder.build(url.toString() + "&session=" + StatisticUtil.encodeUtf8(records)));
        // Strips the 'statUrl?' prefix so the signed query string becomes the POST body; this
        // relies on UrlBuilder.build and US.signUrl keeping that prefix at the start.
        signUrl = signUrl.substring((StatisticUtil.statUrl + "?").length());
        try {
            // Errors are printed and not rethrown, so a flush continues with its next batch.
            NetUtils.post(StatisticUtil.statUrl, signUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the record's content into pendingRecords and recycles the record, so the message's obj
     * must not be used after this call.
     */
    private void handleImmediateExposure(Message message) {
        InfoFlowExposureRecord infoFlowRecord = (InfoFlowExposureRecord) message.obj;
        String str = infoFlowRecord.exposureContent;
        if (!TextUtils.isEmpty(str)) {
            addPending(str);
        }
        infoFlowRecord.recycle();
    }

    /**
     * The first time a channel (its 'ch' field) appears, its show is handled inline, releasing
     * that channel's cached info-flow exposures; then the normal exposure is built and started.
     */
    private void handleNormalExposure(Message message) {
        String statistic = (String) message.obj;
        if (!TextUtils.isEmpty(statistic)) {
            try {
                JSONObject input = NBSJSONObjectInstrumentation.init(statistic);
                String channelStatistic = input.optString("ch");
                if (!sentChannels.contains(channelStatistic)) {
                    Message showMessage = Message.obtain();
                    showMessage.obj = channelStatistic;
                    handleChannelShow(showMessage);
                    // Also covers an empty 'ch', which handleChannelShow skips without marking it
                    // as sent.
                    sentChannels.add(channelStatistic);
                }
                // Every field except src and the channel is UTF-8 encoded; missing keys come
                // through optString as empty strings.
                NormalExposure.newNormalExposure()
                        .addDocID(StatisticUtil.encodeUtf8(input.optString("id")))
                        .addPosition(StatisticUtil.encodeUtf8(input.optString("rnum")))
                        .addChannelStatistic(channelStatistic)
                        .addEditorType(StatisticUtil.encodeUtf8(input.optString("reftype")))
                        .addRecomToken(StatisticUtil.encodeUtf8(input.optString("recomToken")))
                        .addSimid(StatisticUtil.encodeUtf8(input.optString("simid")))
                        .addBsId(StatisticUtil.encodeUtf8(input.optString("bsId")))
                        .addSrc(input.optString("src"))
                        .addShowtype(StatisticUtil.encodeUtf8(input.optString("showtype")))
                        .addPayload(StatisticUtil.encodeUtf8(input.optString("payload")))
                        .addPagetype(StatisticUtil.encodeUtf8(input.optString("pagetype")))
                        .addXtoken(StatisticUtil.encodeUtf8(input.optString("xtoken")))
                        .start();
            } catch (JSONException e) {
                // Invalid JSON is printed and that statistic is dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores a string already waiting, and flushes everything, including the cache file, once 20
     * are waiting.
     */
    private void addPending(String str) {
        if (!pendingRecords.contains(str)) {
            pendingRecords.add(str);
            if (pendingRecords.size() >= 20) {
                loadPendingFromFile();
            }
        }
    }

    /**
     * Holds the exposure until the channel's show arrives, then (re)starts a 10-minute timer whose
     * code is fixed per channel. Each new exposure removes the earlier timer first, so the cache
     * is dropped 10 minutes after the channel's latest exposure; e.g. exposures at 0 and 4 minutes
     * keep it until 14 minutes.
     */
    private void cacheExposure(Message message) {
        InfoFlowExposureRecord recordBean = (InfoFlowExposureRecord) message.obj;
        HashMap<String, String> map = channelExposureMap.get(recordBean.channelStatistic);
        if (map == null) {
            map = new HashMap<String, String>();
        }
        String exposure = recordBean.exposureContent;
        if (!TextUtils.isEmpty(exposure)) {
            if (!map.containsKey(recordBean.docID)) {
                map.put(recordBean.docID, exposure);
                channelExposureMap.put(recordBean.channelStatistic, map);
            }
            Message myMessage = handler.obtainMessage();
            if (channelMessageWhat.containsKey(recordBean.channelStatistic)) {
                myMessage.what = channelMessageWhat.get(recordBean.channelStatistic);
            } else {
                // A channel's first exposure takes the next code: 100, then 101, and so on.
                myMessage.what = nextMessageWhat;
                channelMessageWhat.put(recordBean.channelStatistic, nextMessageWhat++);
            }
            myMessage.obj = recordBean.channelStatistic;
            handler.removeMessages(myMessage.what);
            handler.sendMessageDelayed(myMessage, 10 * 60 * 1000);
            recordBean.recycle();
        }
    }

    /**
     * Appends each pending string as one line to info_flow_record in the cache directory, the
     * format loadPendingFromFile reads back, then empties the list even if writing failed.
     */
    private void saveToFile() {
        File file;
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            file = new File(IfengNewsApp.getInstance().getCacheDir(), "info_flow_record");
            if (!file.exists()) file.createNewFile();
            // Append mode keeps lines saved by earlier calls.
            fileOutputStream = new FileOutputStream(file, true);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            for (String str : pendingRecords) {
                bufferedWriter.write(str);
                bufferedWriter.newLine();
            }
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
            IOUtils.closeQuietly(outputStreamWriter);
            IOUtils.closeQuietly(bufferedWriter);
            pendingRecords.clear();
        }
    }

    /**
     * Runs once per channel until sentChannels is cleared: marks it sent, moves its cached
     * exposures to pendingRecords and cancels the channel's timeout. Removing the code mapping
     * means a later cache for the same channel gets a new code.
     */
    private void handleChannelShow(Message message) {
        String channelStatistic = (String) message.obj;
        if (!sentChannels.contains(channelStatistic) && !TextUtils.isEmpty(channelStatistic)) {
            sentChannels.add(channelStatistic);
            HashMap<String, String> map = channelExposureMap.get(channelStatistic);
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Each add may trigger a full flush once 20 entries are waiting.
                    addPending(entry.getValue());
                }
            }
            channelExposureMap.remove(channelStatistic);
            if (channelMessageWhat.containsKey(channelStatistic)) {
                handler.removeMessages(channelMessageWhat.get(channelStatistic));
            }
            channelMessageWhat.remove(channelStatistic);
        }
    }

    /**
     * Re-posts what 6 itself, so docIds is cleared every 12 minutes for as long as the looper
     * runs.
     */
    private void resetDocIds() {
        docIds.clear();
        handler.sendEmptyMessageDelayed(6, 720000L);
    }

    public boolean isChannelAllowed(String channelId) {
        return channelIds == null || channelIds.contains(channelId);
    }

    public boolean isDocAllowed(String docId) {
        return docIds == null || docIds.contains(docId);
    }

    /**
     * Returns the live set, not a copy; what a caller adds is seen by isDocAllowed until the next
     * 12-minute reset.
     */
    public HashSet<String> getDocIds() {
        return docIds;
    }

    /**
     * Returns the live set; this class clears it only in release.
     */
    public HashSet<String> getChannelIds() {
        return channelIds;
    }

    /**
     * An empty path gives an empty string; otherwise DeepLinkRouter's type code picks a page type
     * name, e.g. code 64 or 534 gives pic, and any unlisted code gives other.
     */
    public static String getPageType(String path) {
        String pageType = "";
        if (TextUtils.isEmpty(path)) return pageType;
        pageType = StatisticUtil.StatisticPageType.other.toString();
        switch (DeepLinkRouter.getTypeCode(path)) {
            case 16:
                pageType = StatisticUtil.StatisticPageType.article.toString();
                break;
            case 33:
                pageType = StatisticUtil.StatisticPageType.sportslive.toString();
                break;
            case 64:
            case 534:
                pageType = StatisticUtil.StatisticPageType.pic.toString();
                break;
            case 96:
            case 112:
            case 320:
            case 512:
            case 513:
                pageType = StatisticUtil.StatisticPageType.video.toString();
                break;
            case 128:
            case 272:
                pageType = StatisticUtil.StatisticPageType.topic.toString();
                break;
            case 406:
                pageType = StatisticUtil.StatisticPageType.set.toString();
                break;
            case 409:
            case 536:
                pageType = StatisticUtil.StatisticPageType.zzplay.toString();
                break;
            case 514:
            case 515:
                pageType = StatisticUtil.StatisticPageType.fmpg.toString();
                break;
            case 519:
            case 520:
            case 537:
            case 544:
                pageType = StatisticUtil.StatisticPageType.sub.toString();
                break;
            case 521:
            case 528:
                pageType = StatisticUtil.StatisticPageType.ch.toString();
                break;
            case 529:
                pageType = StatisticUtil.StatisticPageType.ph.toString();
                break;
            case 546:
            case 549:
            case 550:
                pageType = StatisticUtil.StatisticPageType.newsgroup.toString();
                break;
            case 547:
                pageType = StatisticUtil.StatisticPageType.sv.toString();
                break;
            default:
                pageType = StatisticUtil.StatisticPageType.other.toString();
                break;
        }
        return pageType;
    }

    /**
     * Maps the item's view style to a layout label, e.g. 'titleimg_right' gives 'pictxt'; a
     * missing style gives '' and an unlisted view is returned unchanged.
     */
    public static String getImageStyle(ChannelItemBean channelItemBean) {
        String image = "";
        if (channelItemBean.getStyle() == null || TextUtils.isEmpty(channelItemBean.getStyle().getView())) {
            return image;
        }
        image = channelItemBean.getStyle().getView();
        if (TextUtils.equals(image, "singletitle")) {
            return "nopic";
        } else if (TextUtils.equals(image, "slideimg")) {
            return "3pic";
        } else if (TextUtils.equals(image, "titleimg") || TextUtils.equals(image, "titleimg_right")) {
            return "pictxt";
        } else if (TextUtils.equals(image, "bigimg") || TextUtils.equals(image, "videobigimg") || TextUtils.equals(image, "video")) {
            return "hdpic";
        }
        return image;
    }

    /**
     * A subscribe block with a type decides alone: its cateid is used only for category types,
     * otherwise the result is '' even if a phvideo column id exists. The phvideo column id is used
     * only when subscribe is missing or has an empty type.
     */
    public static String getCateId(ChannelItemBean channelItemBean) {
        String cateid = "";
        if (channelItemBean.getSubscribe() != null && !TextUtils.isEmpty(channelItemBean.getSubscribe().getType())) {
            if (SubscribeManager.isCategoryType(channelItemBean.getSubscribe().getType()) && !TextUtils.isEmpty(channelItemBean.getSubscribe().getCateid())) {
                cateid = channelItemBean.getSubscribe().getCateid();
            }
        } else if (channelItemBean.getPhvideo() != null && !TextUtils.isEmpty(channelItemBean.getPhvideo().getColumnid())) {
            cateid = channelItemBean.getPhvideo().getColumnid();
        }
        return cateid;
    }

    /**
     * Runs on the worker thread and returns true for every message.
     */
    class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes from 100 up are per-channel timeouts that drop the cached exposures
            if (msg.what >= 100 && msg.obj != null && msg.obj instanceof String) {
                String k = (String) msg.obj;
                channelExposureMap.remove(k);
            } else {
                switch (msg.what) {
                    case 1:
                        InfoFlowExposureRecord recordBean = (InfoFlowExposureRecord) msg.obj;
                        // Channels already shown send the record to pendingRecords; others wait in
                        // the per-channel cache.
                        if (sentChannels.contains(recordBean.channelStatistic)) {
                            handleImmediateExposure(msg);
                        } else {
                            cacheExposure(msg);
                        }
                        break;
                    case 10:
                        // Forgets which channels were shown, so later exposures are cached again
                        // until a new show.
                        sentChannels.clear();
                        break;
                    case 9:
                        handleNormalExposure(msg);
                        break;
                    case 3:
                        saveToFile();
                        break;
                    case 4:
                        // Removing any queued what 4 first keeps a single flush timer; the next
                        // flush is posted 30 s ahead before this one runs.
                        handler.removeMessages(4);
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        handler.sendMessageDelayed(message, 30000L);
                        loadPendingFromFile();
                        break;
                    case 8:
                        InfoFlowExposureRecord infoFlowRecord = (InfoFlowExposureRecord) msg.obj;
                        // An empty channel can never be shown, so such records go to
                        // pendingRecords at once.
                        if (sentChannels.contains(infoFlowRecord.channelStatistic) || TextUtils.isEmpty(infoFlowRecord.channelStatistic)) {
                            handleImmediateExposure(msg);
                        } else {
                            cacheExposure(msg);
                        }
                        break;
                    case 6:
                        resetDocIds();
                        break;
                    case 5:
                        handleChannelShow(msg);
                        break;
                    case 7:
                        release();
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    }

    /**
     * When the worker dies from an uncaught exception, a new thread and handler are built;
     * messages queued on the old looper stay there, while this object's fields such as
     * pendingRecords are kept.
     */
    class ThreadRecoveryHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            startWorker();
        }
    }
}
