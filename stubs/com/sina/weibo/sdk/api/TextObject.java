// Stand-in for the Sina Weibo SDK: a shared text (field names as the SDK ships them).
package com.sina.weibo.sdk.api;

public class TextObject {

    public String g;
}
