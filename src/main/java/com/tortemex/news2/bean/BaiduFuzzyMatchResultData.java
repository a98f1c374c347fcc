package com.tortemex.news2.bean;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.LocalDataInterface;
import java.io.Serializable;

public class BaiduFuzzyMatchResultData implements LocalDataInterface, Serializable {
    private String city;
    private String district;
    private Location location;
    private String name;

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        return (city == null ? "" : city) + (district == null ? "" : district);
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

    @Override
    public String getLat() {
        return location == null ? null : location.getLat();
    }

    @Override
    public String getLng() {
        return location == null ? null : location.getLng();
    }

    public Location getLocation() {
        return location;
    }
}
