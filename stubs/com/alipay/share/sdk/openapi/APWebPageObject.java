// Stand-in for the Alipay share SDK: a shared web page.
package com.alipay.share.sdk.openapi;

public class APWebPageObject {

    public String webpageUrl;
}
