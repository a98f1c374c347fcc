package com.tortemex.signature.v2;

/**
 * Computes the signature of a goods code with the key kept in the native signature library.
 * Without that library there is no signature (null), so no goods code verifies.
 */
public class Sign2Utils {

    private static boolean loaded;

    static {
        try {
            System.loadLibrary("signature2");
            loaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getGoodsSign(String id, String param) {
        if (!loaded) {
            return null;
        }
        try {
            return goodsSign(id, param);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private native String goodsSign(String id, String param);
}
