// Stand-in for the Tencent QQ open SDK (not served): an error of a QQ call (field names as the SDK ships them: a is the code).
package com.tencent.tauth;

public class UiError {

    public int a;
    public String b;
    public String c;

    public UiError(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }
}
