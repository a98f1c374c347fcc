package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;

import unnamed.AdapterItem;

/**
 * Loading placeholder row. It is not clickable, and renderConvertView binds nothing, so the layout
 * shows exactly as inflated.
 */
public class LoadingItem extends AdapterItem<Integer> {

    public LoadingItem(Integer data) {
        super(data);
    }

    @Override
    public int getResource() {
        return R.layout.load_item_loading;
    }

    @Override
    public int getItemViewType() {
        return 72;
    }

    @Override
    public int getModuleID() {
        return 600;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String channelId) {

    }


}
