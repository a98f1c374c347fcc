package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tortemex.news2.util.WebPDecoder;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.loader.Request;

@NBSInstrumented
public class BitmapRequest extends Request<Bitmap> {
    /**
     * Key cache, filled on the first getKey call.
     */
    private String url;
    /** Lock to serialize image decoding */
    private static final Object LOCK = new Object();

    protected BitmapRequest() {
        super(null, null);
    }

    @Override
    public String getKey() {
        // The host is normalized only if the network is 2G at the first call; later network
        // changes do not alter the cached key.
        if(url == null){
            String tmp = getUrl();
            if(NetworkUtils.is2GNetwork()){
                url = ImageUrlUtil.normalizeHost(tmp);
            }else{
                url = tmp;
            }
        }
        return url;
    }

    @Override
    public Response2<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        synchronized (LOCK) {
            try {
                return decodeResponse(response);
            } catch (OutOfMemoryError e) {
                // OOM is logged and swallowed; the method then returns null like any other parse
                // failure.
                AppLogger2.error("newsapp", String.format("Caught OOM for %d byte image, url=%s", response.data.length, getTask().getUrl()));
            } catch (Exception e) {
                Log.w("newsapp", "Exception occur while parsing network response for image",e);
            }
        }
        return null;
    }
    /**
     * Zero in both means decode at natural size; the WebP branch resizes only when both are
     * positive.
     */
    private int maxWidth;
    private int maxHeight;
    private Bitmap.Config config;
    /**
     * The real guts of parseNetworkResponse.
     */
    private Response2<Bitmap> decodeResponse(NetworkResponse response) {
        Bitmap bitmap = null;
        byte[] data = response.data;
        // Under 100 bytes is rejected with a null return. A failed decode later still returns a
        // Response holding a null bitmap.
        if (data.length < 100) {
            return null;
        }

        boolean isWebpFile = WebPDecoder.isWebp(data);
        Log.d(BitmapRequest.class.getSimpleName(), "isWebp:"+isWebpFile);
        // The bundled decoder is used only when the platform cannot decode WebP; otherwise every
        // format, WebP included, goes through BitmapFactory.
        if (!WebPDecoder.systemSupported && isWebpFile) {
            bitmap = WebPDecoder.getInstance().decode(data);
            Log.i(BitmapRequest.class.getSimpleName(), "decode webp file");
            if (bitmap != null && maxWidth > 0 && maxHeight > 0) {
                int realWidth = bitmap.getWidth();
                int realHeight = bitmap.getHeight();
                int desiredWidth = computeTargetDimension(maxWidth, maxHeight, realWidth, realHeight);
                int desiredHeight = computeTargetDimension(maxHeight, maxWidth, realHeight, realWidth);
                if (realWidth > desiredWidth || realHeight > desiredHeight) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
                    bitmap.recycle();
                    bitmap = scaledBitmap;
                }
            }
        }
        else{
            Log.i(BitmapRequest.class.getSimpleName(), "decode jpg file");
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        if (maxWidth == 0 && maxHeight == 0) {
            // config is applied only on this unscaled path.
            decodeOptions.inPreferredConfig = config;
            bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, decodeOptions);
        } else {
            // If we have to resize this image, first get the natural bounds.
            decodeOptions.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            // Images narrower or shorter than 10 px, or with unreadable bounds, are rejected.
            if (10 > actualWidth || 10 > actualHeight) {
                return null;
            }

            // Then compute the dimensions we would ideally like to decode to.
            int desiredWidth = computeTargetDimension(maxWidth, maxHeight, actualWidth, actualHeight);
            int desiredHeight = computeTargetDimension(maxHeight, maxWidth, actualHeight, actualWidth);

            // Decode to the nearest power of two scaling factor.
            decodeOptions.inJustDecodeBounds = false;
            // Coarse power-of-two sampling comes first, then an exact rescale below if the result
            // is still larger than desired.
            decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, desiredWidth, desiredHeight);
            Bitmap tempBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, decodeOptions);
            // 当decodeByteArray解析的bitmap为null时,不能再继续执行tempBitmap的getWidth()和getHeight()方法,否则会出现空指针异常.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }
        }

        if (bitmap == null) {
            Log.w("newsapp", "failed to parse image data!!!");
        }

        return new Response2<Bitmap>(bitmap, response.data);
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     *
     * @param maxPrimary Maximum size of the primary dimension (i.e. width for
     *        max width), or zero to maintain aspect ratio with secondary
     *        dimension
     * @param maxSecondary Maximum size of the secondary dimension, or zero to
     *        maintain aspect ratio with primary dimension
     * @param actualPrimary Actual size of the primary dimension
     * @param actualSecondary Actual size of the secondary dimension
     */
    private static int computeTargetDimension(final int maxPrimary, final int maxSecondary, final int actualPrimary,
            final int actualSecondary) {

        // If no dominant value at all, just return the actual.
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            return maxPrimary;
        }

        // Fits within both limits while keeping the aspect ratio. Example: max 200x200 and actual
        // 800x400 give width 200; the height call has ratio 2, giving 200/2 = 100, so the result
        // is 200x100.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }
    
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double inSampleSize while the halved size still exceeds the requested size.
            if (reqHeight > 2000 || reqWidth > 2000) {
                // Above 2000 on either requested side, doubling continues while either half
                // exceeds its limit; otherwise it stops once either side fits.
                while ((halfHeight / inSampleSize) > reqHeight || (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            } else {
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }

            // Example: 4000x3000 requested at 200x100 leaves inSampleSize 16 above. That gives
            // 46875 pixels against a cap of 40000, so one more doubling yields 32.
            long totalPixels = width * height / (inSampleSize * inSampleSize);
            final long maxTotalPixels = reqWidth * reqHeight * 2;

            // Each doubling cuts the pixel count by four.
            while (totalPixels > maxTotalPixels) {
               totalPixels /= 4;
               inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
	
}
