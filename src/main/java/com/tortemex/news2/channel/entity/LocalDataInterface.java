package com.tortemex.news2.channel.entity;

public interface LocalDataInterface {
    String getLat();

    String getLng();

    String getLocationName();

    String getTitle();

    String getSubTitle();

    boolean isShowIcon();

    int getItemType();

    int getResId();
}
