package com.tortemex.news2.channel.entity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public abstract class AbsListItem<T> {
    protected Handler mUIHandler;
    private T data;

    public AbsListItem(T data, Handler handler) {
        this.data = data;
        this.mUIHandler = handler;
    }

    public T getData() {
        return data;
    }

    public Handler getHandler() {
        return mUIHandler;
    }

    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

    public abstract boolean isEnabled();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public abstract int getItemViewType();
}
