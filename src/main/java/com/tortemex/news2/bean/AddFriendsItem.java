package com.tortemex.news2.bean;

import java.io.Serializable;

public class AddFriendsItem implements Serializable {
    private int adapterItemType = TYPE_PERSON;
    private long guid;
    private int hasSubscribeMe;
    private String introduction;
    private boolean nativeIsTxl;
    private String nativeRealName;
    private String nativeTipText;
    private String nickname;
    private String phone;
    private int relate;
    private String userimg;

    // the view types of unnamed.BaseItemDelegate.forType: 0 the tip delegate, 2 the head delegate
    public static final int TYPE_HEAD = 2;
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_TIP = 0;

    public int getAdapterItemType() {
        return adapterItemType;
    }

    public long getGuid() {
        return guid;
    }

    public int getHasSubscribeMe() {
        return hasSubscribeMe;
    }

    public String getIntroduction() {
        return introduction;
    }

    public boolean isNativeIsTxl() {
        return nativeIsTxl;
    }

    public void setNativeIsTxl(boolean nativeIsTxl) {
        this.nativeIsTxl = nativeIsTxl;
    }

    public String getNativeRealName() {
        return nativeRealName;
    }

    public void setNativeRealName(String nativeRealName) {
        this.nativeRealName = nativeRealName;
    }

    public String getNativeTipText() {
        return nativeTipText;
    }

    public void setNativeTypeTip(String nativeTipText) {
        this.nativeTipText = nativeTipText;
        this.adapterItemType = TYPE_TIP;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public int getRelate() {
        return relate;
    }

    public void setRelate(int relate) {
        this.relate = relate;
    }

    public void setNativeTypeHead() {
        this.adapterItemType = TYPE_HEAD;
    }

    public String getUserimg() {
        return userimg;
    }
}
