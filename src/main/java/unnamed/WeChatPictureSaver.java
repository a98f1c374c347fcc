/*
 * Builds a watermarked copy of a remote picture and hands it, with a saved file Uri, to a
 * listener. setBean stores the description and builds the HTTP client, so it must come before
 * start. start fetches bean.imgUrl asynchronously; the OkHttp callback then decodes the image,
 * draws each watermark on a mutable copy, writes a JPEG and posts the result to the Activity's UI
 * thread. Failures are logged or dropped, and the listener is then not called.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.bean.PictureToWeChatBean;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class WeChatPictureSaver {

    private PictureToWeChatBean bean;
    private OnPictureReadyListener listener;
    private Context context;

    private OkHttpClient httpClient;

    public WeChatPictureSaver(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new client using the socket factory from
     * SmsLoginController.createSslSocketFactory.
     */
    public void setBean(PictureToWeChatBean bean) {
        this.bean = bean;
        this.httpClient = NBSOkHttp3Instrumentation.builderInit().
                sslSocketFactory(SmsLoginController.createSslSocketFactory()).build();
    }

    public void setListener(OnPictureReadyListener listener) {
        this.listener = listener;
    }

    /**
     * 开始走流程
     */
    public void start() {
        //1.下载原始图片
        downloadImage();
        //2.添加水印
        //3.保存图片

    }

    private void downloadImage() {
        // With no bean or no image URL nothing is requested, which also covers calling start
        // before setBean.
        if (null == bean || TextUtils.isEmpty(bean.imgUrl)) {
            return;
        }
        String imgUrl = bean.imgUrl;

        final Request request = new Request.Builder().get().url(imgUrl).build();
        final Call call = httpClient instanceof OkHttpClient
                ? NBSOkHttp3Instrumentation.newCall(httpClient, request) : httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("tag", "onFilure ==" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so the watermark step may block on further
                // downloads.
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(response.body().byteStream());
                response.close();
                if (bitmap == null) {
                    return;
                }
                // Decoded bitmaps are immutable and a Canvas needs a mutable one, so drawing
                // happens on an ARGB_8888 copy.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
                final Bitmap bitmapWaterMark = addWatermarks(bitmap);
                // Watermarks have already been drawn; the file is saved and the listener called
                // only when context is a non-finishing Activity and a listener is set.
                if (context == null || !(context instanceof Activity) || listener == null || ((Activity) context).isFinishing()) {
                    return;
                }
                final Uri uri = saveBitmap(context, bitmapWaterMark);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // uri is null if saving failed.
                        listener.onPictureReady(bitmapWaterMark, uri);
                    }
                });
            }
        });
    }


    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 保存临时图片 微信版
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        // Writes to the external cache directory when storage is mounted, else to the internal
        // one. The name is "pic" plus a random UUID plus ".jpg", so each call makes a new file.
        // Returns null on IOException.
        String fileName = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileName = AppConfig.cacheTempDir.getAbsolutePath() + File.separator + "pic";
        } else {
            fileName = AppConfig.internalCacheDir.getAbsolutePath() + File.separator + "pic";
        }

        File file;
        try {
            file = new File(fileName + generateUuid() + ".jpg");
            if (!file.exists()) {
                // Creates missing parent directories first, since createNewFile needs them.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Draws on the bitmap it is given and returns that same bitmap. Marks are drawn in list order,
     * so later ones paint over earlier ones; types other than text, qrcode and image are skipped.
     */
    private Bitmap addWatermarks(Bitmap bitmap) {
        //1.添加文字水印
        //2.添加二维码水印
        //3.添加图片水印
        if (null == bitmap || bean == null || bean.watermark == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < bean.watermark.size(); i++) {

            PictureToWeChatBean.WaterMark mark = bean.watermark.get(i);
            if ("text".equals(mark.type)) {
                drawTextMark(canvas, bean.watermark.get(i));
            } else if ("qrcode".equals(mark.type)) {
                drawQrCodeMark(canvas, bean.watermark.get(i));
            } else if ("image".equals(mark.type)) {
                drawImageMark(canvas, bean.watermark.get(i));
            }
        }
        canvas.save();

        return bitmap;
    }


    /**
     * drawText takes y as the baseline, so adding the measured height puts the text's top near
     * mark.top. fontColor must be a string Color.parseColor accepts, such as "#RRGGBB", or it
     * throws IllegalArgumentException.
     */
    private void drawTextMark(Canvas canvas, PictureToWeChatBean.WaterMark mark) {
        String title = mark.title;
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        paint.setTextSize(mark.fontSize);
        paint.setColor(Color.parseColor(mark.fontColor));
        Rect rect = new Rect();
        paint.getTextBounds(title, 0, title.length(), rect);
        canvas.drawText(title, mark.left, mark.top + rect.height(), paint);
    }

    private void drawQrCodeMark(Canvas canvas, PictureToWeChatBean.WaterMark mark) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        // Requests a square code, qrCodeSize on each side; it is drawn only if a bitmap comes
        // back.
        Bitmap bitmap = QrCodeBitmaps.encodeQrCodeWithMargin(mark.url, mark.qrCodeSize, mark.qrCodeSize, 0);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, mark.left, mark.top, paint);
        }
    }

    /**
     * Fetches mark.img synchronously on the calling thread. An empty URL, an undecodable body or
     * an IOException leaves the canvas unchanged.
     */
    private void drawImageMark(Canvas canvas, PictureToWeChatBean.WaterMark mark) {

        if (TextUtils.isEmpty(mark.img)) {
            return;
        }
        Request request = new Request.Builder().get().url(mark.img).build();
        Call call = httpClient instanceof OkHttpClient
                ? NBSOkHttp3Instrumentation.newCall(httpClient, request) : httpClient.newCall(request);
        try {
            Response response = call.execute();
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(response.body().byteStream());
            response.close();
            if (bitmap == null) {
                return;
            }
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
            Paint paint = new Paint();
            paint.setStrokeWidth(3);
            canvas.drawBitmap(bitmap, mark.left, mark.top, paint);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called on the UI thread with the watermarked bitmap and the saved file's Uri.
     */
    public interface OnPictureReadyListener {
        void onPictureReady(Bitmap bitmap, Uri uri);
    }
}
