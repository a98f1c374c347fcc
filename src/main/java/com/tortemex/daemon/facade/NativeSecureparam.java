package com.tortemex.daemon.facade;

/**
 * The secure parameters (public keys and salts of the red packet and user credit requests) kept
 * in the native library; they are read from there only.
 */
public class NativeSecureparam {

    public static native String readPacketPublicKey();

    public static native String readUserCreditPublicKey();

    public static native String readPacketSalt();

    public static native String readUserCreditSalt();

    static {
        // A failed load is only logged; a later read then throws UnsatisfiedLinkError, which the
        // callers catch.
        try {
            System.loadLibrary("secureparam");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
