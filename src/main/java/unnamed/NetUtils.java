package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.util.StatisticUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects statistic records ("time#action#value") and sends them to the statistics server in
 * batches: when ten are pending, on flush, and when the app is left.
 */
public class NetUtils {

    private static final int BATCH = 10;

    /**
     * Per document: the highest screen count read so far, and the record that goes with it.
     */
    public static final Map<String, String> upScreenPsnums = new ConcurrentHashMap<String, String>();
    public static final Map<String, String> upScreenRecords = new ConcurrentHashMap<String, String>();

    private static final List<String> pending = new ArrayList<String>();
    private static NetUtils instance;

    private final Context context;

    private NetUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetUtils(context);
        }
        return instance;
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * The record as it is sent, without storing it.
     */
    public static String fetchRecord(String action, String value) {
        return getCurrentTime() + "#" + action + "#" + value;
    }

    public static void record(String action, String value) {
        boolean full;
        synchronized (pending) {
            pending.add(fetchRecord(action, value));
            full = pending.size() >= BATCH;
        }
        if (full) {
            getInstance(IfengNewsApp.getInstance()).flush();
        }
    }

    /**
     * Sends the pending records, each as the session of one request, on a worker thread.
     */
    public void flush() {
        final List<String> records;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            records = new ArrayList<String>(pending);
            pending.clear();
        }
        final String base = UrlBuilder.build(StatisticUtil.statUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String record : records) {
                    try {
                        HttpClientManager.getInstance().getAsync(base + "&session=" + URLEncoder.encode(record, "UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Sends what is pending; called as the app is left.
     */
    public static void release() {
        getInstance(IfengNewsApp.getInstance()).flush();
    }

    /**
     * Whether this run is the first after the app was installed or updated to a new version;
     * decided once per process.
     */
    public synchronized boolean isUpdated() {
        if (updated == null) {
            SharedPreferences sp = context.getSharedPreferences("net_utils", Context.MODE_PRIVATE);
            int now = DeviceInfo.getVersionCode(context);
            updated = sp.getInt("version_code", -1) != now;
            if (updated) {
                sp.edit().putInt("version_code", now).apply();
            }
        }
        return updated;
    }

    private Boolean updated;

    /**
     * Posts the form body to url and returns the answer, or null when the request failed.
     */
    public static byte[] post(String url, String body) {
        return HttpClientManager.getInstance().postForm(url, body);
    }
}
