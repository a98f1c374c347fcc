package com.tortemex.news2.bean;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.LocalDataInterface;
import java.io.Serializable;

public class Location implements LocalDataInterface, Serializable {
    private String address;
    private String lat;
    private String lng;
    private String name;

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        return address;
    }

    @Override
    public String getLocationName() {
        return name;
    }

    @Override
    public boolean isShowIcon() {
        return false;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getResId() {
        return R.layout.location_list_item;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
