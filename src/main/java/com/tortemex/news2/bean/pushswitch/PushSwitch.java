/*
 * Groups three push prompt configurations, each a Push, read from JSON under the keys push,
 * openpushdoc and subscribe. A key absent from the response leaves its field null, so each
 * getter's result needs a null check before use.
 */
package com.tortemex.news2.bean.pushswitch;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PushSwitch implements Serializable {

    private static final long serialVersionUID = -4116644410554432557L;

    @SerializedName("push")
    private Push mPush;

    @SerializedName("openpushdoc")
    private Push mOpenPushDoc;

    @SerializedName("subscribe")
    private Push mSubscribe;

    public Push getPush() {
        return mPush;
    }

    public void setPush(Push push) {
        mPush = push;
    }

    public Push getOpenPushDoc() {
        return mOpenPushDoc;
    }

    public void setOpenPushDoc(Push openPushDoc) {
        mOpenPushDoc = openPushDoc;
    }

    public Push getSubscribe() {
        return mSubscribe;
    }

    public void setSubscribe(Push subscribe) {
        mSubscribe = subscribe;
    }
}
