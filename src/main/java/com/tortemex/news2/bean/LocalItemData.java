package com.tortemex.news2.bean;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.LocalDataInterface;
import com.tortemex.news2.fragment.FreshNewsFragment;
import java.io.Serializable;

public class LocalItemData implements LocalDataInterface, Serializable {
    /**
     * The row of the city the user is in; it carries no point of its own.
     */
    @Override
    public String getLat() {
        return null;
    }

    @Override
    public String getLng() {
        return null;
    }

    @Override
    public String getTitle() {
        return FreshNewsFragment.localCity;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getLocationName() {
        return FreshNewsFragment.localCity;
    }

    @Override
    public boolean isShowIcon() {
        return true;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getResId() {
        return R.layout.location_list_item;
    }
}
