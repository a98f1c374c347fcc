package com.tortemex.news2.channel.entity;

import android.widget.AdapterView;

public abstract class AbsListItem<T> {
    public void onItemClick(AdapterView<?> p0) {
    }
}
