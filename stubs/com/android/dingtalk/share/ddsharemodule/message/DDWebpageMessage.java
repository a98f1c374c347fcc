// Stand-in for the DingTalk share SDK: a shared web page.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage {

    public String mUrl;
}
