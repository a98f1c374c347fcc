/*
 * Wraps a Comment as a clickable row that the holder renders together with an optional Channel.
 * When the row is tapped, the comment is forwarded to the UI Handler inside a Bundle.
 */
package com.tortemex.news2.channel.entity.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.channel.entity.AbsVideoListItem;

import unnamed.VideoViewHolder;

public class CommentItem extends AbsVideoListItem<Comment> {
	
	private boolean isEnabled = true;

    private Channel mChannel;

	/**
	 * This constructor leaves mChannel null, so bindComment receives a null channel for items
	 * built this way.
	 */
	public CommentItem(Comment data, Handler UIhandler) {
		super(data, UIhandler);
	}

    /**
     * This constructor sets no handler, so clicks on items built this way send nothing.
     */
    public CommentItem(Comment data, Channel mChannel) {
        super(data);
        this.mChannel = mChannel;
    }

    @Override
	public int getResource() {
		return R.layout.channel_list_video_comment;
	}

	@Override
	public int getItemViewType() {
		return ItemType.TYPE_COMMENT;
	}
	
	@Override
	public int getModuleID() {
		return ModuleID.COMMENT_MODULE;
	}

	@Override
	public boolean isEnabled() {
		return isEnabled;
	}
	
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	@Override
	public void renderConvertView(View convertView, VideoViewHolder videoViewHolder, int position, String from) {
		videoViewHolder.bindComment(convertView, getData(), mChannel);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Message.obtain reuses a pooled Message. The comment travels under the key "ITEM" with
		// code 5, and the receiving handler has to read the same key and code.
		Message message = Message.obtain();
		final String dataKey = "ITEM";
		final int what = 5;
		Bundle data = new Bundle();
		data.putSerializable(dataKey, getData());
		message.setData(data);
		message.what = what;
		Handler handler = getHandler();
		if (handler != null) {
			handler.sendMessage(message);
		}
	}
}
