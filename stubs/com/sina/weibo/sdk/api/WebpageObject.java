// Stand-in for the Sina Weibo SDK: a shared web page (member names as the SDK ships them).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String a;
    public String c;
    public String d;
    public String e;
    public String g;
    public Bitmap thumb;

    public void a(Bitmap bitmap) {
        this.thumb = bitmap;
    }
}
