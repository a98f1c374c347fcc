/*
 * Builds one tall share image by stacking bitmaps captured from views with logo strips.
 * composeShareImage drives the flow. It captures an optional header view from the hosting Activity
 * and stamps a logo along its bottom, takes an optional footer view from AggregateContentActivity
 * and the passed view itself, and generates a footer with a logo on a background color. It then
 * draws the parts top to bottom into one RGB_565 bitmap as wide as the view's measured width. The
 * helpers capture through each view's drawing cache, scale to the target width with the aspect
 * ratio kept, and choose night or day logos from AppConfig.isNightMode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AggregateContentActivity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成分享图片的工具类
 */
@NBSInstrumented
public class ShareImageUtil {

    /**
     * Activity中的view生成bitmap
     * @param context context
     * @param viewId viewId
     * @param mWidth 宽度
     * @return Bitmap
     */
    private static Bitmap getActivityViewBitmap(Context context, int viewId, int mWidth) {
        // Returns null when the context is not an Activity or the id is not found in its layout.
        // The drawing cache is enabled here and turned off again once the bitmap is scaled.
        Bitmap bitmap = null;
        View view = null;
        if (context instanceof Activity) {
            view = ((Activity) context).findViewById(viewId);
            if (view != null) {
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                bitmap = view.getDrawingCache();
            }
        }
        if (bitmap != null) {
            // A uniform scale keeps the aspect ratio: a 540x960 capture at mWidth 1080 gives a
            // factor of 2.0 and a 1080x1920 result.
            float scaleX = (float) mWidth / (float) bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleX);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (view != null) {
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;

    }


    /**
     * 给传入的bitmap画上logo
     * @param bitmap bitmap
     * @param mWidth 宽度
     * @return Bitmap
     */
    private static  Bitmap drawLogoOnBitmap(Bitmap bitmap, int mWidth) {
        // Draws into the passed bitmap itself, so the caller's bitmap is changed and then
        // returned.
        Canvas mCanvas = new Canvas(bitmap);
        Resources resources = IfengNewsApp.getInstance().getResources();

        Bitmap mBitmap;
        if(AppConfig.isNightMode){

            mBitmap =
                    NBSBitmapFactoryInstrumentation.decodeResource(resources,
                            R.drawable.share_logo_round_corner_black);
        }else{

            mBitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources,
                    R.drawable.share_logo_round_corner);
        }
        // If the logo cannot be decoded, the bitmap comes back without a logo.
        if (mBitmap != null) {
            // Example: a 360x60 logo at mWidth 1080 scales by 3 to 1080x180 and is drawn at y =
            // height - 180, covering the bottom strip of the header.
            float scaleX = (float) mWidth / mBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleX);
            Bitmap newBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
                    mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            Paint mPaint = new Paint();
            mCanvas.drawBitmap(newBitmap, 0, bitmap.getHeight()
                    - newBitmap.getHeight(), mPaint);
            mCanvas.save();
        }
        return bitmap;
    }

    /**
     * 截取View截屏，将其按照宽度放大缩小，然后返回bitmap
     * @param view View
     * @param mWidth 宽度
     * @return Bitmap
     */
    private static Bitmap captureScaledView(View view, int mWidth) {
        // Unlike getActivityViewBitmap, the view is passed in directly, and a null view returns
        // null before the cache is touched.
        if (view == null)
            return null;
        Bitmap bitmap = null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        bitmap = view.getDrawingCache();
        if (bitmap != null) {
            float scaleX = (float) mWidth / (float) bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleX);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /**
     * 把view截屏放到图片中，然后按比例放大缩小成putWidth
     *
     * @param view     view
     * @param headResId 把headView所对应的id传过来
     * @param footResId 大于0时拼接AggregateContentActivity的footView
     * @return Bitmap
     */
    public static Bitmap composeShareImage(View view, int headResId,
                                           int footResId) {
        Bitmap threadHeadBmp = null;
        Bitmap threadFootBmp = null;

        // The header, the footer view and the logo footer are scaled to or generated at this
        // width, and the canvas uses it too; the body capture keeps its own size.
        int putWidth = view.getMeasuredWidth();

        // The order of this list sets the stacking order: header, AggregateContentActivity footer
        // view, body capture, then the generated logo footer.
        List<Bitmap> bmpList = new ArrayList<Bitmap>();

        int totalHeight = 0;
        // An id of zero or less skips the header; a missing view or a context that is not an
        // Activity also leaves it out.
        if (headResId > 0) {
            Context context = view.getContext();
            Bitmap headbmp = getActivityViewBitmap(context,
                    headResId, putWidth);
            if (headbmp != null) {
                threadHeadBmp = drawLogoOnBitmap(headbmp, putWidth);
                bmpList.add(threadHeadBmp);
                totalHeight += threadHeadBmp.getHeight();
            }
        }

        // footResId acts only as a switch; the footer view comes from
        // AggregateContentActivity.getFootView, so any other host skips it.
        if (footResId > 0) {
            Context context = view.getContext();
            if (context != null && context instanceof AggregateContentActivity) {
                AggregateContentActivity activity = (AggregateContentActivity) context;
                threadFootBmp = captureScaledView(activity.getFootView(), putWidth);
                if (threadFootBmp != null) {
                    bmpList.add(threadFootBmp);
                    totalHeight += threadFootBmp.getHeight();
                }
            }
        }

        // captureView leaves the drawing cache enabled; it is turned off only at the end of this
        // method, after the body has been drawn.
        Bitmap bodybmp = captureView(view);

        if (bodybmp != null) {
            bmpList.add(bodybmp);
            totalHeight += bodybmp.getHeight();
        }

        Bitmap footBitmap = createFooterBitmap(putWidth);
        if(footBitmap != null){
            bmpList.add(footBitmap);
            totalHeight += footBitmap.getHeight();
        }

        // The height is the sum of all the parts collected above, and the RGB_565 format stores no
        // alpha channel.
        Bitmap tmpPutBmp = Bitmap.createBitmap(putWidth, totalHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(tmpPutBmp);
        Paint mPaint = new Paint();
        int mCurrentH = 0;
        // mCurrentH advances by the height of each drawn part, so the parts sit edge to edge. Each
        // part is recycled right after it is drawn and cannot be used afterwards.
        for (int i = 0; i < bmpList.size(); i++) {
            Bitmap tmpBmp = bmpList.get(i);
            if (tmpBmp != null && !tmpBmp.isRecycled()) {
                canvas.drawBitmap(tmpBmp, 0, mCurrentH, mPaint);
                mCurrentH += tmpBmp.getHeight();
                tmpBmp.recycle();
            }
        }
        view.setDrawingCacheEnabled(false);
        return tmpPutBmp;
    }

    /**
     * 截取View
     * @param view View
     * @return Bitmap
     */
    private static Bitmap captureView(View view) {
        // Returns the view's own drawing cache, not a copy, and leaves the cache enabled for the
        // caller to turn off.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    private static Bitmap createFooterBitmap(int width) {
        Bitmap logoBitmap = null;
        Resources resources = IfengNewsApp.getInstance().getResources();
        if(AppConfig.isNightMode){
            logoBitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.share_logo_new_night);
        }else{
            logoBitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.share_logo_new);
        }
        if (logoBitmap != null) {
            // Example: a 540x100 logo at width 1080 scales to 1080x200, which gives a 1080x225
            // footer.
            float scaleX = (float) width / (float) logoBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleX);
            logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(),
                    logoBitmap.getHeight(), matrix, true);
        }

        // logo上方留出25像素的间距
        int mHeight = logoBitmap.getHeight() + 25;
        Bitmap putBitmap = Bitmap.createBitmap(width, mHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(putBitmap);
        Paint paint = new Paint();

        int color = getBackgroundColor();
        // The background fill covers the 25-pixel gap and any area the logo leaves transparent.
        canvas.drawColor(color);

        canvas.drawBitmap(logoBitmap, 0, 25, paint);
        canvas.save();
        // The logo is recycled once drawn, because its pixels now live in putBitmap.
        logoBitmap.recycle();

        return putBitmap;
    }

    private static int getBackgroundColor() {
        // Light gray #f2f4f6 by default and dark #242424 when AppConfig.isNightMode is set.
        int color = Color.parseColor("#f2f4f6");
        if(AppConfig.isNightMode){
            color = Color.parseColor("#242424");
        }
        return color;
    }
}
