/*
 * A "load more" row in the video channel list. It shows its String data as text, and a tap posts a
 * message to the item's handler with what set to commend and arg1 set to the row position. Clicks
 * are handled by a listener on the row view, and onItemClick is left empty.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.AbsVideoListItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.VideoViewHolder;

/**
 * 视频频道 加载更多
 */
public class LoadMoreItem extends AbsVideoListItem<String> {

    /**
     * Message code chosen by whoever creates the item. It is placed in msg.what so the handler can
     * tell this request apart from others.
     */
    private int commend;

    public LoadMoreItem(String data, int commend, Handler hander) {
        super(data, hander);
        this.commend = commend;
    }

    @Override
    public int getResource() {
        return R.layout.video_load_more_layout;
    }

    @Override
    public int getItemViewType() {
        return ItemType.TYPE_SHOW_MORE;
    }

    @Override
    public int getModuleID() {
        return 500;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void renderConvertView(View convertView, VideoViewHolder videoViewHolder, final int position, String channelId) {
        // The cast assumes the tag is either null or this ViewHolder. A recycled view tagged with
        // any other type would throw ClassCastException.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }
        holder.title.setText(getData());
        renderOnItemClick(convertView, position);
    }

    public void renderOnItemClick(View convertView, final int position) {
        // The listener is set again on every render, so the captured position matches the row the
        // recycled view currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without a handler the tap does nothing.
                if (getHandler() != null) {
                    Message msg = getHandler().obtainMessage();
                    msg.what = commend;
                    msg.arg1 = position;
                    getHandler().sendMessage(msg);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    static class ViewHolder {
        TextView title;
    }


}
