/*
 * Static helpers that turn share images into bitmaps, files or size-capped JPEG byte arrays. The
 * URL-based methods load a drawable only when the network is up and the URL is non-empty. On any
 * miss or exception they fall back to the bundled default image, so they yield an image unless the
 * default itself fails to decode. The byte methods encode at JPEG quality 100, then either shrink
 * once to 75x75 or lower the quality in steps of 5 until a byte cap is met, switching to
 * getDefaultBytes at a quality floor. Several methods recycle the bitmaps they encode, including
 * caller-supplied inputs in compressBitmapBytes and overlayBitmap.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@NBSInstrumented
public class ShareImageUtil2 {
    /**
     * Tag for the debug logs of the quality loops.
     */
    private static String logTag = ShareImageUtil2.class.getSimpleName();

    /**
     * CookieSyncManager is created first because older Android releases require it to exist before
     * CookieManager is used. removeAllCookie then clears every WebView cookie of the app.
     */
    public static void clearCookies(Activity activity) {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Returns the path of the written PNG, for example <storage>/newsapp/<millis>.png. It returns
     * null when the bitmap is null, external storage is not writable, or writing fails.
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        //创建目录
        String path = null;
        if (bitmap != null) {
            File externalStorage = null;
            if (DeviceUtils2.isExternalStorageWritable()) {
                externalStorage = Environment.getExternalStorageDirectory();
            }
            if (externalStorage != null) {
                String rootPath = externalStorage.getPath() + "/newsapp";
                path = rootPath + "/" + System.currentTimeMillis() + ".png";
                File file = null;
                try {
                    file = new File(rootPath);
                    // File.delete removes a directory only when it is empty, so earlier images
                    // stay and mkdir then just returns false because the folder still exists.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.mkdir();

                    File picFile = new File(path);
                    if (picFile.exists()) {
                        picFile.delete();
                    }
                    FileOutputStream out = new FileOutputStream(picFile);
                    if (out != null) {
                        try {
                            // PNG is lossless, so the quality argument of 90 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    path = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    path = null;
                }
            }
        }
        return path;
    }

    /**
     * At most one 32 KiB check is applied. A 120x120 JPEG over 32768 bytes is cut to 75x75 and
     * re-encoded once, and that second result is returned without another check.
     */
    public static byte[] getShareThumbBytes(String imgurl, Context context) {
        Bitmap shareThumb = null;
        if (NetworkUtils.isNetworkConnected()) {
            try {
                if (!TextUtils.isEmpty(imgurl)) {
                    Drawable drawable = ImageUrlUtil.loadDrawable(IfengNewsApp.getInstance(), imgurl);
                    if (drawable != null) {
                        // extractThumbnail scales, then center-crops to 120x120. A 640x360 image
                        // is scaled to 213x120, and its middle 120x120 is kept.
                        shareThumb = ThumbnailUtils.extractThumbnail(LetterLogoGenerator.drawableToBitmap(drawable), 120, 120);
                    }
                }
            } catch (Exception e) {
                // Any load or conversion error is logged and leads to the default image below.
                AppLogger2.debug("Other", "BaseShareUtil exception:" + e.getMessage());
                shareThumb = null;
            }
        }

        if (shareThumb == null) {
            shareThumb = getDefaultBitmap(context);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        shareThumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        if (b.length > 32 * 1024) {
            shareThumb = ThumbnailUtils.extractThumbnail(shareThumb, 75, 75);
            baos.reset();
            shareThumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            b = baos.toByteArray();
        }
        shareThumb.recycle();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Decodes a new bitmap of the bundled default image on each call. The caller owns it, and
     * several callers recycle it after encoding.
     */
    public static Bitmap getDefaultBitmap(Context context) {

        return NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.weixin_default);
    }

    /**
     * Applies the same size rule as getShareThumbBytes, but to a bitmap already in hand.
     * extractThumbnail returns null for a null source, which selects the default image. The
     * caller's own bitmap is not recycled here.
     */
    public static byte[] compressThumbBytes(Bitmap shareImg, Context context) {
        Bitmap shareThumb = null;

        shareThumb = ThumbnailUtils.extractThumbnail(shareImg, 120, 120);
        if (shareThumb == null) {
            shareThumb = getDefaultBitmap(context);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        shareThumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        if (b.length > 32 * 1024) {
            shareThumb = ThumbnailUtils.extractThumbnail(shareThumb, 75, 75);
            baos.reset();
            shareThumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            b = baos.toByteArray();
        }
        shareThumb.recycle();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 在传入参数后面添加时间戳
     */
    public static String appendTimestamp(String text) {
        // A null text yields only the millisecond value; otherwise the value is appended with no
        // separator.
        if (text == null) {
            text = String.valueOf(System.currentTimeMillis());
        } else {
            text = text + System.currentTimeMillis();
        }
        return text;
    }


    /**
     * Returns the view's own drawing cache, so the bitmap belongs to the view and changes or goes
     * away when that cache is rebuilt or destroyed.
     */
    public static Bitmap captureView(View v) {
        // 设置 view 的 layoutParams
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(720, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        v.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED lets the view take the size it wants, and layout gives it
        // that size. Without these steps, a view that was never laid out has zero size and
        // getDrawingCache returns null.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();

        return v.getDrawingCache();
    }


    /**
     * Uses the same load and fallback as getShareThumbBytes, but returns the 120x120 thumbnail
     * unencoded and leaves it for the caller to recycle.
     */
    public static Bitmap getShareThumb(Context context, String imgurl) {
        Bitmap downloadShareThumb = null;
        if (NetworkUtils.isNetworkConnected()) {
            try {
                if (!TextUtils.isEmpty(imgurl)) {
                    Drawable drawable = ImageUrlUtil.loadDrawable(IfengNewsApp.getInstance(), imgurl);
                    if (drawable != null) {
                        downloadShareThumb = ThumbnailUtils.extractThumbnail(LetterLogoGenerator.drawableToBitmap(drawable), 120, 120);
                    }
                }
            } catch (Exception e) {
                AppLogger2.debug("Other", "BaseShareUtil exception:" + e.getMessage());
                downloadShareThumb = null;
            }
        }

        if (downloadShareThumb == null) {
            downloadShareThumb = getDefaultBitmap(context);
        }
        return downloadShareThumb;
    }


    /**
     * Caps the output at 400,000 bytes, a decimal limit. Each pass re-encodes at a quality 5
     * lower, so the tries run 95, 90, ... 45; once the pass at 40 runs, its bytes are replaced by
     * getDefaultBytes. The caller's bitmap is recycled in finally, and an exception in the first
     * encode leaves the result null.
     */
    public static byte[] compressBitmapBytes(Bitmap shareImage, Context context) {
        ByteArrayOutputStream baos = null;
        byte[] b = null;
        try {
            baos = new ByteArrayOutputStream();
            shareImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            b = baos.toByteArray();
            int quality = 100;
            while (b.length > 400 * 1000) {
                // 循环判断如果压缩后图片是否大于400kb,大于继续缩小
                baos = new ByteArrayOutputStream();
                // 这里压缩options，把压缩后的数据存放到baos中
                shareImage.compress(Bitmap.CompressFormat.JPEG, quality -= 5, baos);
                b = baos.toByteArray();
                if (quality <= 40) {
                    b = getDefaultBytes(context);
                    break;
                }
                AppLogger2.debug(logTag, "in getBytes b.length is " + b.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            shareImage.recycle();
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return b;
    }

    /**
     * 获取可播放的带有播放图标的bitmap字节流
     */
    public static byte[] createPlayBitmapBytes(String imgUrl, Context context) {
        // Builds a video-style preview: the downloaded image with a 100x100 play icon on top,
        // encoded under a 31,000-byte cap. Quality steps down by 5 from 95, and the pass at 10
        // swaps in getDefaultBytes. When offline, with an empty URL, or on any error, the result
        // is the default image without the icon.
        Bitmap oldBitmap = null;
        Bitmap resultBitmap = null;
        Bitmap playIcon = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                R.drawable.ivideo_start);
        if (NetworkUtils.isNetworkConnected()) {
            try {
                if (!TextUtils.isEmpty(imgUrl)) {
                    Drawable drawable = ImageUrlUtil.loadDrawable(IfengNewsApp.getInstance(), imgUrl);
                    if (drawable != null) {
                        oldBitmap = LetterLogoGenerator.drawableToBitmap(drawable);
                        Bitmap newPlayIcon = Bitmap.createScaledBitmap(playIcon, 100, 100, true);
                        // overlayBitmap recycles both oldBitmap and the scaled icon, so the later
                        // recycle of oldBitmap has no further effect.
                        resultBitmap = overlayBitmap(oldBitmap, newPlayIcon);
                    }
                }
            } catch (Exception e) {
                AppLogger2.debug("Other", "BaseShareUtil exception:" + e.getMessage());
                resultBitmap = null;
            }
        }

        if (resultBitmap == null) {
            resultBitmap = getDefaultBitmap(context);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        int quality = 100;
        while (b.length > 31 * 1000) {
            // 循环判断如果压缩后图片是否大于31kb,大于继续缩小
            baos = new ByteArrayOutputStream();
            // 这里压缩options，把压缩后的数据存放到baos中
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality -= 5, baos);
            b = baos.toByteArray();
            if (quality <= 10) {
                b = getDefaultBytes(context);
                break;
            }
            AppLogger2.debug(logTag, "in createPlayBitmapForWXF b.length is " + b.length);
        }

        try {
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }

            if (resultBitmap != null) {
                resultBitmap.recycle();
            }

            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Always encodes the bundled default image, shrinking it once to 75x75 when the full-size JPEG
     * exceeds 32768 bytes, and recycles the bitmap before returning.
     */
    public static byte[] getDefaultBytes(Context context) {
        byte[] b;
        Bitmap resultBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.weixin_default);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        b = baos.toByteArray();
        if (b.length > 32 * 1024) {
            resultBitmap = ThumbnailUtils.extractThumbnail(resultBitmap, 75, 75);
            baos.reset();
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            b = baos.toByteArray();
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        if (baos != null) {
            try {
                baos.close();
            } catch (Exception e) {
            }
        }
        return b;
    }

    /**
     * 合成图
     */
    public static Bitmap overlayBitmap(Bitmap imgurl, Bitmap first) {
        // Draws first over a new ARGB_8888 copy of the base imgurl, centered vertically and moved
        // 20 px left of horizontal center. For a 640x360 base and a 100x100 icon, left =
        // (640-100)/2-20 = 250 and top = (360-100)/2 = 130. A null base returns null; both inputs
        // are recycled, so callers cannot draw them afterwards.
        Bitmap bitmap = null;
        if (imgurl != null) {
            int width = imgurl.getWidth();
            int height = imgurl.getHeight();
            int left = (imgurl.getWidth() - first.getWidth()) / 2 - 20;
            int top = (imgurl.getHeight() - first.getHeight()) / 2;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            PaintFlagsDrawFilter pfdFilter = new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfdFilter);
            canvas.drawBitmap(imgurl, 0, 0, null);
            canvas.drawBitmap(first, left, top, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            imgurl.recycle();
            first.recycle();
        }
        return bitmap;
    }

    /**
     * 获取分享图片
     * 注意:b.length < 128 * 1024
     */
    public static byte[] getUnthumbnailBytes(String imgurl, Context context) {
        // Encodes the full-size image, not a thumbnail, under 125 * 1024 = 128000 bytes, which
        // keeps it below the 128 KiB noted above. Quality steps from 95 down to 45, and the pass
        // at 40 swaps in getDefaultBytes.
        Bitmap shareImg = null;
        byte[] b = null;
        if (NetworkUtils.isNetworkConnected()) {
            try {
                if (!TextUtils.isEmpty(imgurl)) {
                    Drawable drawable = ImageUrlUtil.loadDrawable(IfengNewsApp.getInstance(), imgurl);
                    if (drawable != null) {
                        shareImg = LetterLogoGenerator.drawableToBitmap(drawable);
                    }
                }
            } catch (Exception e) {
                AppLogger2.debug("Other", "getUnthumbnailImgBytes exception:" + e.getMessage());
                shareImg = null;
            }
        }

        if (shareImg == null) {
            shareImg = getDefaultBitmap(context);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        shareImg.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        b = baos.toByteArray();
        while (b.length > 125 * 1024) {
            // 循环判断如果压缩后图片是否大于125kb,大于继续缩小
            baos = new ByteArrayOutputStream();
            // 这里压缩options，把压缩后的数据存放到baos中
            shareImg.compress(Bitmap.CompressFormat.JPEG, quality -= 5, baos);
            b = baos.toByteArray();
            if (quality <= 40) {
                b = getDefaultBytes(context);
                break;
            }
            AppLogger2.debug(logTag, "in getUnthumbnailImgBytes b.length is " + b.length);
        }

        try {
            shareImg.recycle();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
}
