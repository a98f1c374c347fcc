package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Collects statistics records (a type and a JSON text) and sends them, in one POST to the
 * statistics API (AppConfig.urlStatApi), when flush is called. Records stay queued while no API
 * is configured or the sending fails.
 */
public class StatisticsSender {

    private static final List<String[]> pending = new ArrayList<String[]>();

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void report(Context context, String type, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        synchronized (pending) {
            pending.add(new String[]{type, json});
        }
    }

    public static void flush(Context context) {
        final String url = AppConfig.urlStatApi;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final List<String[]> records;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            records = new ArrayList<String[]>(pending);
            pending.clear();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder body = new FormBody.Builder();
                for (String[] record : records) {
                    body.add("type", record[0] == null ? "" : record[0]);
                    body.add("data", record[1]);
                }
                OkHttpClient client = HttpClientManager.getInstance().getClient();
                Request request = new Request.Builder().url(url).post(body.build()).build();
                try {
                    Response response = client.newCall(request).execute();
                    boolean ok = response.isSuccessful();
                    response.close();
                    if (ok) {
                        return;
                    }
                } catch (Exception e) {
                    // queued again below
                }
                synchronized (pending) {
                    pending.addAll(0, records);
                }
            }
        });
    }
}
