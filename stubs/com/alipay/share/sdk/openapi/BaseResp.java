// Stand-in for the Alipay share SDK: base of a response from the Alipay app.
package com.alipay.share.sdk.openapi;

public abstract class BaseResp {

    public int errCode;
}
