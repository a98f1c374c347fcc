// Stand-in for the Sina Weibo SDK: a shared image (member names as the SDK ships them).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap bitmap;

    public void b(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
