package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tortemex.news2.bean.UserAccountCallbackUnit;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Account requests of the user pages: a plain request (method 0 GET, 1 POST) whose JSON answer is
 * read as the given class, and the upload of a picture (the avatar) with the user's token as a
 * multipart POST. Results reach the Callback on the main thread.
 */
public class NetworkRequester {

    /**
     * Hears how a request goes; override what is needed. An account answer (UserAccountCallbackUnit)
     * with code 1 is a success with its message, any other code a failure; other answers are a
     * success with the parsed object.
     */
    public abstract static class Callback {
        public void onStart() {
        }

        public void onProgress(String progress) {
        }

        /** Any answer that could be read, before success or failure. */
        public void onResult(Object result) {
        }

        public void onSuccess(Object data) {
        }

        public void onSuccess(String message) {
        }

        public void onFailure(String message) {
        }

        public void onError(String error) {
        }

        public void onError(Object result) {
        }

        public void onFinish() {
        }
    }

    private static NetworkRequester instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized NetworkRequester getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkRequester();
        }
        return instance;
    }

    public void request(int method, String url, Callback callback, Class<?> resultClass) {
        Request.Builder builder = new Request.Builder();
        if (method == 1) {
            int query = url.indexOf('?');
            FormBody.Builder body = new FormBody.Builder();
            if (query >= 0) {
                for (String pair : url.substring(query + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        body.addEncoded(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                url = url.substring(0, query);
            }
            builder.url(url).post(body.build());
        } else {
            builder.url(url);
        }
        send(builder.build(), callback, resultClass);
    }

    public void upload(int requestCode, String url, Callback callback, Class<?> resultClass, String filePath,
                       String token) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.exists()) {
            deliverError(callback, "file not found");
            return;
        }
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        send(new Request.Builder().url(url).post(body).build(), callback, resultClass);
    }

    private void send(Request request, final Callback callback, final Class<?> resultClass) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        HttpClientManager.getInstance().getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                if (!response.isSuccessful()) {
                    deliverError(callback, "statusCode: " + response.code());
                    return;
                }
                Object result;
                try {
                    result = new Gson().fromJson(text, resultClass);
                } catch (Exception e) {
                    deliverError(callback, e.getMessage());
                    return;
                }
                deliverResult(callback, result);
            }
        });
    }

    private void deliverResult(final Callback callback, final Object result) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
                if (result instanceof UserAccountCallbackUnit) {
                    UserAccountCallbackUnit unit = (UserAccountCallbackUnit) result;
                    if (unit.getCode() == 1) {
                        callback.onSuccess(unit.getMessage());
                    } else {
                        callback.onFailure(unit.getMessage());
                    }
                } else if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError("empty answer");
                }
                callback.onFinish();
            }
        });
    }

    private void deliverError(final Callback callback, final String message) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message);
                callback.onError((Object) message);
                callback.onFinish();
            }
        });
    }
}
