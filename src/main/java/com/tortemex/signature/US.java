package com.tortemex.signature;

/**
 * Signs request urls with the key kept in the native signature library. Where that library is not
 * loaded the url goes out unsigned.
 */
public class US {

    private static boolean loaded;

    static {
        try {
            System.loadLibrary("signature");
            loaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The url with its signature appended; a null url gives null.
     */
    public static String signUrl(String url) {
        if (url == null || !loaded) {
            return url;
        }
        try {
            return sign(url);
        } catch (Throwable e) {
            e.printStackTrace();
            return url;
        }
    }

    private static native String sign(String url);
}
