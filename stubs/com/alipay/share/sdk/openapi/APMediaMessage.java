// Stand-in for the Alipay share SDK: a shared message.
package com.alipay.share.sdk.openapi;

public class APMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public Object mediaObject;
}
