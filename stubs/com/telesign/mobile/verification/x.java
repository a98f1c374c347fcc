// Stand-in for the Telesign mobile verification SDK: the exception for a response other than 200 (name as the SDK ships it).
package com.telesign.mobile.verification;

public class x extends Exception {

    public final Object response;

    public x(Object response) {
        super(String.valueOf(response));
        this.response = response;
    }
}
