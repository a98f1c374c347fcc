/*
 * Runs account HTTP POST requests and image downloads on AsyncTask workers, and reports each
 * outcome to a callback supplied by the caller on the UI thread. A public loadImage or request
 * call stores the account type on the instance, then starts a task. The task's background step
 * calls openStream/decodeDrawable or sendRequest, and its post-execute step picks the callback
 * method from the result. Session cookies live in a private SharedPreferences file held in static
 * fields, so all instances share it. The key comes from the current type, so the type set by the
 * latest call decides which stored session is read or written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserAccountImageCallback;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

@NBSInstrumented
public class AccountManager2 {

    /**
     * Static and filled lazily by init, so every instance reuses the first application context and
     * preferences object it obtained.
     */
    private static Context context;
    private static SharedPreferences preferences;
    /**
     * Account type from the most recent loadImage or request call. getSidKey reads it when the
     * background task runs, so two calls on one instance before a task finishes both use the later
     * value.
     */
    private int type;

    private AccountManager2() {
        init();
    }

    /**
     * The context must be set before preferences, because the preferences file is opened from it.
     */
    void init() {
        if (context == null) {
            context = IfengNewsApp.getInstance();
        }

        if (preferences == null) {
            preferences = context.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        }
    }

    public static AccountManager2 getInstance(Context appContext) {
        return getInstance();
    }

    /**
     * Creates a new instance on every call. The static context and preferences still make all
     * instances share cookie storage. Throws when the application object is not available.
     */
    public static AccountManager2 getInstance() {

        Context con = IfengNewsApp.getInstance();

        if (con == null) {
            throw new NullPointerException("while ifeng-news quit, you cann't use user account manager.");
        }
        return new AccountManager2();
    }


    /**
     * image load
     *
     * @param imageUrl
     * @param target
     * @param callback
     */
    public void loadImage(int type,
                          String imageUrl,
                          ImageView target,
                          ImageLoadCallback2 callback) {
        // The type must be stored before the task starts, because the cookie key it selects is
        // looked up on the worker thread.
        this.type = type;
        new ImageLoadTask(target, callback).execute(imageUrl);
    }

    /**
     * @param url
     * @param listener
     * @param responseType
     * @param useCookie    check if using cookie for api request
     */
    public void request(int type, String url, ResultCallback2 listener, Class<?> responseType/*
                                                                                              * Data
																																																							* type
																																																							* to
																																																							* parse
																																																							*/, boolean useCookie) {
        this.type = type;
        // No upload file and no sid are given, so sendRequest sends a POST with no body.
        new DataLoadTask(listener, responseType, null, useCookie).execute(url);
    }

    public void request(int type, String url, ResultCallback2 listener, Class<?> responseType/*
                                                                                              * Data
																																																							* type
																																																							* to
																																																							* parse
																																																							*/, String filePath, String sid) {
        this.type = type;
        // Upload requests never attach the stored cookie; the session id travels in the multipart
        // body instead.
        new DataLoadTask(listener, responseType, filePath, false, sid).execute(url);
    }

    public void request(int type, String url, ResultCallback2 listener, Class<?> responseType) {
        // Defaults to sending without the stored cookie.
        request(type, url, listener, responseType, false);
    }

    /**
     * Downloads through openStream and wraps the decoded bitmap in a drawable built with the
     * application's resources. Returns null when decoding yields no bitmap. Exceptions propagate
     * to loadDrawable, which turns them into a null result.
     */
    private BitmapDrawable decodeDrawable(String url) throws Exception {
        InputStream in = openStream(url);
        Bitmap b = NBSBitmapFactoryInstrumentation.decodeStream(in);
        BitmapDrawable d = null;
        if (b != null) {
            if (DeviceInfo.isHoneycombOrLater()) {
                d = new BitmapDrawable(context.getResources(), b);
            } else {
                d = new BitmapDrawable(context.getResources(), b);
            }
        }
        in.close();
        return d;
    }

    /**
     * Images are fetched with POST, and any session cookie in the response is saved before the
     * status is checked. On a non-200 status null is returned instead of a stream.
     */
    private InputStream openStream(String imageUrl) throws IOException {
        HttpPost post = new HttpPost(imageUrl);
        HttpResponse response = HttpClientHelper.execute(post);
        saveSessionCookie(response);
        InputStream in = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity entity = response.getEntity();
            in = entity.getContent();
        } else if (response.getEntity() != null) {
            // Drains the error body so the connection can be released.
            response.getEntity().consumeContent();
        }
        return in;
    }

    /**
     * 区分请求类型
     *
     * @param url          ;请求URL
     * @param responseType 传入解析器Model类型
     * @param filePath     若涉及到上传文件，此path为文件完整路径，反之置为null
     * @param useCookie    判断是否使用cookie
     * @return Object interface for all data.
     */
    private Object sendRequest(String url, Class<?> responseType, String filePath, boolean useCookie, String sid) throws IOException {
        // Returns null when executing the POST throws, or when the body is not parsed into one of
        // the two supported types. Any other responseType always yields null.
        Object result = null;
        HttpPost post = new HttpPost(url);
        // A multipart upload body is attached only when a file path is given; otherwise the POST
        // has no entity.
        if (!TextUtils.isEmpty(filePath))
            post.setEntity(buildMultipartEntity(filePath, sid));
        String cookie = getSessionCookie();
        // The Cookie header is sent only when requested and a cookie was saved earlier by
        // saveSessionCookie under the current type's key.
        if (useCookie && !TextUtils.isEmpty(cookie)) {
            post.setHeader("Cookie", cookie);
        }
        // Requests an unencoded response body.
        post.setHeader("Accept-Encoding", "identity");
        HttpResponse response = null;
        try {
            response = HttpClientHelper.execute(post);
        } catch (Exception e) {
            return result;
        }
        InputStream in = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity entity = response.getEntity();
            in = entity.getContent();
        }
        Reader is = new InputStreamReader(StreamUtils.wrapStream(in));
        String resultJson;
        try {
            resultJson = StreamUtils.readString(is);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        try {
            // The parser is chosen by exact class match on responseType.
            if (UserAccountCallbackUnit.class.equals(responseType)) {
                result = ApiUrls.userAccountCallbackParser().parse(
                        resultJson);

            } else if (UserAccountImageCallback.class.equals(responseType)) {
                result = ApiUrls.userAccountImageParser().parse(resultJson);
            }
        } catch (ParseException ex) {
            // A parse failure is logged and leaves result null, which DataLoadTask reports as a
            // failure.
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Builds three parts: sid, a fixed client marker and the file. The MIME type comes from the
     * extension, so "/sdcard/a.png" is sent as "image/png". If encoding fails, the parts already
     * added stay and that entity is returned.
     */
    private MultipartEntity buildMultipartEntity(String filePath, String sid) {
        MultipartEntity mpEntity = new MultipartEntity();

        try {
            mpEntity.addPart("sid", new StringBody(sid));
            mpEntity.addPart("client", new StringBody("mobile"));
            // With no '.', lastIndexOf gives -1 and the whole path becomes the MIME subtype.
            String mpFilePath = filePath.substring(filePath.lastIndexOf(".") + 1);
            mpEntity.addPart("filedata", new FileBody(new File(filePath), "image/" + mpFilePath));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return mpEntity;
    }

    /**
     * save session cookie if its value contains PHPSESSID
     *
     * @param response
     */
    private void saveSessionCookie(HttpResponse response) {
        try {
            String strCookie = null;
            // Only the first Set-Cookie header containing PHPSESSID is kept; later ones are
            // ignored.
            for (Header header : response.getHeaders("Set-Cookie")) {
                String value = header.getValue();
                if (!TextUtils.isEmpty(value)
                        && value.contains("PHPSESSID")) {
                    strCookie = value;
                    break;
                }
            }
            if (!TextUtils.isEmpty(strCookie)) {
                // Keeps only the part before the first ';', e.g. "PHPSESSID=abc; path=/" is stored
                // as "PHPSESSID=abc". If there is no ';', the whole value is stored.
                int offSet = strCookie.indexOf(";");
                String cookieValue = offSet >= 0 ? strCookie.substring(0, offSet) : strCookie;
                preferences.edit().putString(getSidKey(), cookieValue).apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * get session cookie
     */
    private String getSessionCookie() {
        // Returns null when no cookie has been saved under the current type's key.
        return preferences.getString(getSidKey(), null);

    }

    /**
     * Types 1 and 2 get their own keys. Any other value, including the default 0, falls back to
     * "sidValue", so each account kind keeps a separate session cookie.
     */
    private String getSidKey() {
        String key = "sidValue";
        switch (type) {
            case 1:
                key = "mobeil_sidValue";
                break;
            case 2:
                key = "email_sidValue";
                break;
        }
        return key;
    }

    /**
     * @ClassName: ImageLoadTask
     * @Description: 图片加载器
     */
    class ImageLoadTask extends AsyncTask<String, Void, BitmapDrawable> {

        private ImageView imageView;

        private ImageLoadCallback2 callback;

        public ImageLoadTask(ImageView imageView, ImageLoadCallback2 callback) {
            super();
            this.imageView = imageView;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onLoadStart(imageView);
            }
        }

        @Override
        protected BitmapDrawable doInBackground(String... params) {
            return loadDrawable(params);
        }

        protected BitmapDrawable loadDrawable(String... params) {
            BitmapDrawable d = null;
            try {
                // Only the first URL passed to execute is used.
                d = decodeDrawable(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return d;
        }

        @Override
        protected void onPostExecute(BitmapDrawable result) {
            deliverDrawable(result);
        }

        /**
         * A null drawable goes to onLoadFailed and a non-null one to onLoadSuccess, both with the
         * same ImageView.
         */
        protected void deliverDrawable(BitmapDrawable result) {
            super.onPostExecute(result);
            if (callback != null) {
                if (result == null) {
                    AppLogger2.error("lxl","onFail");
                    callback.onLoadFailed(imageView);
                } else {
                    AppLogger2.error("lxl","onDisplay");
                    callback.onLoadSuccess(imageView, result);
                }
            }
        }
    }

    /**
     * @ClassName: DataLoadTask
     * @Description: 数据加载器
     */
    class DataLoadTask extends AsyncTask<String, Integer, Object> {

        Class<?> responseType;
        String filePath;
        boolean useCookie;
        ResultCallback2 listener;
        String sid;

        public DataLoadTask(ResultCallback2 listener, Class<?> responseType,
                            String filePath, boolean useCookie) {
            super();
            this.responseType = responseType;
            this.filePath = filePath;
            this.useCookie = useCookie;
            this.listener = listener;
        }

        public DataLoadTask(ResultCallback2 listener, Class<?> responseType,
                            String filePath, boolean useCookie, String sid) {
            super();
            this.responseType = responseType;
            this.filePath = filePath;
            this.useCookie = useCookie;
            this.listener = listener;
            this.sid = sid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            return requestInBackground(params);
        }

        protected Object requestInBackground(String... params) {
            Object result = null;
            try {
                // Only params[0] is used. An IOException while reading the response is logged and
                // gives a null result, which onPostExecute reports as a failure.
                result = sendRequest(params[0], responseType, filePath,
                        useCookie, sid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (listener != null) {
                if (result == null) {
                    // A null result gets a fixed failure message. It comes from a failed request,
                    // a parse error or an unsupported responseType.
                    listener.onFailure("数据异常");

                } else {
                    if (result instanceof UserAccountImageCallback) {
                        String err = ((UserAccountImageCallback) result).getErr();
                        // An empty or null err means success. Otherwise onFailure receives err and
                        // is followed by onUpdate with the full object.
                        if (TextUtils.isEmpty(err)) {
                            listener.onResult(result);
                        } else {
                            listener.onFailure(err);
                            listener.onUpdate(result);
                        }
                    } else if (result instanceof UserAccountCallbackUnit) {
                        UserAccountCallbackUnit unit = (UserAccountCallbackUnit) result;
                        String message = unit.getMessage();
                        // Code 1 calls onError with the message and then onResult with the object.
                        // Any other code calls onFailure and then onUpdate, so every branch fires
                        // two callbacks in a fixed order.
                        if (unit.getCode() == 1) {
                            listener.onError(message);
                            listener.onResult(result);
                        } else {
                            listener.onFailure(message);
                            listener.onUpdate(result);
                        }
                    }

                }
            }
        }
    }
}
