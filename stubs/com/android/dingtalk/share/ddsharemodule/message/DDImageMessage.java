// Stand-in for the DingTalk share SDK: a shared image.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDImageMessage {

    public byte[] mImageData;
}
