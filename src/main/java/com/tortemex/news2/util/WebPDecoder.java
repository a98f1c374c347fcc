package com.tortemex.news2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Recognises WebP images and decodes them where the platform cannot decode every WebP kind itself
 * (before Android 4.3 lossless and transparent WebP are not supported): the bundled native decoder
 * is used when it is loaded, BitmapFactory otherwise.
 */
public class WebPDecoder {

    /** Whether BitmapFactory decodes every WebP kind on this device. */
    public static final boolean systemSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    private static WebPDecoder instance;
    private static boolean nativeLoaded;

    static {
        if (!systemSupported) {
            try {
                System.loadLibrary("webp");
                nativeLoaded = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized WebPDecoder getInstance() {
        if (instance == null) {
            instance = new WebPDecoder();
        }
        return instance;
    }

    /** Whether the data starts like a WebP file: "RIFF", four length bytes, "WEBP". */
    public static boolean isWebp(byte[] data) {
        return data != null && data.length > 12
                && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F'
                && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P';
    }

    /** The decoded image, or null when the data cannot be decoded. */
    public Bitmap decode(byte[] data) {
        if (data == null) {
            return null;
        }
        if (nativeLoaded) {
            try {
                int[] size = new int[2];
                int[] pixels = decodeARGB(data, data.length, size);
                if (pixels != null && size[0] > 0 && size[1] > 0) {
                    return Bitmap.createBitmap(pixels, size[0], size[1], Bitmap.Config.ARGB_8888);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The pixels of the image; its width and height go to size[0] and size[1]. */
    private static native int[] decodeARGB(byte[] data, int length, int[] size);
}
