// Stand-in for the Alipay share SDK: a shared image.
package com.alipay.share.sdk.openapi;

import android.graphics.Bitmap;

public class APImageObject {

    public Bitmap bitmap;

    public APImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
