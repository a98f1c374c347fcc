package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the image captcha dialog (CaptchaDialogHelper type 1), loads the captcha picture from
 * AppConfig.urlHome ("getIconCaptchaUrl") and hands the typed code back as the request key.
 * The picture is fetched with the client of the caller, so the captcha cookie reaches the
 * later SMS request.
 */
public class CaptchaHelper {

    /** Receives the code typed into the captcha dialog; the caller retries with it. */
    public interface CaptchaListener {
        void onCaptchaResult(String reqKey);
    }

    private final Activity activity;
    private final OkHttpClient httpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CaptchaDialogHelper dialog;
    private CaptchaListener listener;

    public CaptchaHelper(Activity activity, OkHttpClient httpClient) {
        this.activity = activity;
        this.httpClient = httpClient;
        this.dialog = new CaptchaDialogHelper(activity, okClickListener, closeClickListener, refreshClickListener);
    }

    /** Opens the dialog and starts loading a fresh picture. */
    public void show(CaptchaListener listener) {
        this.listener = listener;
        if (activity.isFinishing()) {
            return;
        }
        dialog.show(1);
        loadImage();
    }

    public void dismiss() {
        dialog.dismissDialog();
    }

    /** Fetches a new picture on a worker thread and puts it into the dialog on the main thread. */
    public void loadImage() {
        final String url = AppConfig.urlHome;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    Request request = new Request.Builder().url(UrlBuilder.toServer(url)).build();
                    response = httpClient.newCall(request).execute();
                    if (response.body() == null) {
                        return;
                    }
                    InputStream in = response.body().byteStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setCaptchaImage(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }).start();
    }

    private final View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String code = dialog.getInputCode();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            dialog.dismissDialog();
            if (listener != null) {
                listener.onCaptchaResult(code);
            }
        }
    };

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismissDialog();
        }
    };

    private final View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadImage();
        }
    };
}
