package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tortemex.news2.plutus.advertsdk.ifadvertsdk.IFAdvertTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one queued ad report off the main thread: a "get" task requests its URL, a "post" task
 * posts the fields packed after its URL ("url$#$adid$#$pid$#$start$#$end$#$value$#$wifi") as a
 * form. The callback hears the outcome on the main thread.
 * Called as execute(config, task, callback).
 */
public class AdvertRequestTask extends AsyncTask<Object, Void, Boolean> {

    public interface TaskCallback {
        void onSuccess(Object result);

        void onFailure(Object result);
    }

    private static final String[] POST_FIELDS = {"adid", "pid", "starttime", "endtime", "value", "wifi"};

    private IFAdvertTask task;
    private TaskCallback callback;

    @Override
    protected Boolean doInBackground(Object... params) {
        AdvertConfig config = (AdvertConfig) params[0];
        task = (IFAdvertTask) params[1];
        callback = (TaskCallback) params[2];
        if (task == null || TextUtils.isEmpty(task.taskUrl)) {
            return false;
        }
        try {
            if ("post".equals(task.type)) {
                String[] parts = task.taskUrl.split("\\$#\\$");
                StringBuilder body = new StringBuilder();
                for (int i = 1; i < parts.length && i <= POST_FIELDS.length; i++) {
                    appendField(body, POST_FIELDS[i - 1], parts[i]);
                }
                appendField(body, "imei", config.imei);
                appendField(body, "appversion", config.appVersion);
                appendField(body, "osversion", config.osVersion);
                appendField(body, "platform", config.platform);
                appendField(body, "screen", config.screenSize);
                return send(parts[0], body.toString());
            }
            return send(task.taskUrl, null);
        } catch (IOException e) {
            return false;
        }
    }

    private static void appendField(StringBuilder body, String name, String value) {
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(name).append('=').append(UrlEncodeUtil.encodeOrEmpty(value == null ? "" : value));
    }

    private static boolean send(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(form.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback == null) {
            return;
        }
        if (success != null && success) {
            callback.onSuccess(task);
        } else {
            callback.onFailure(task);
        }
    }
}
