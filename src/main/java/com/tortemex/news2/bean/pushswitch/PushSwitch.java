package com.tortemex.news2.bean.pushswitch;

import java.io.Serializable;

import unnamed.JsonKey;

public class PushSwitch implements Serializable {

    private static final long serialVersionUID = -4116644410554432557L;

    /**
     * Three independent Push configurations, read from the keys "push", "openpushdoc" and
     * "subscribe". Any key missing from the response leaves its field null.
     */
    @JsonKey(name = "push")
    private Push mPush;

    @JsonKey(name = "openpushdoc")
    private Push mOpenPushDoc;

    @JsonKey(name = "subscribe")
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
