/*
 * A placeholder row that shows the loading layout in the video list. It is disabled, binds nothing
 * beyond its inflated layout, and ignores clicks. Its Integer data is only passed to the
 * superclass.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.AbsVideoListItem;

import unnamed.VideoViewHolder;

public class LoadingItem extends AbsVideoListItem<Integer> {

    public LoadingItem(Integer data) {
        super(data);
    }

    @Override
    public int getResource() {
        return R.layout.load_item_loading;
    }

    @Override
    public int getItemViewType() {
        return ItemType.LOADING_MODULE;
    }

    @Override
    public int getModuleID() {
        return 600;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * The loading layout is static, so there is nothing to bind per row.
     */
    @Override
    public void renderConvertView(View convertView, VideoViewHolder videoViewHolder, int position, String channelId) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


}
