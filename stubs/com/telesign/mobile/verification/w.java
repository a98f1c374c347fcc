// Stand-in for the Telesign mobile verification SDK: the exception for a request that failed (name as the SDK ships it).
package com.telesign.mobile.verification;

public class w extends Exception {

    public w(String message) {
        super(message);
    }
}
