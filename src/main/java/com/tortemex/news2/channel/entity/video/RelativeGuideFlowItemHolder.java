/*
 * Holds the three views of the guide-flow video row. They are looked up once in initViews and then
 * reused through the view tag by RelativeGuideFlowVideoItem.
 */
package com.tortemex.news2.channel.entity.video;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

import unnamed.ChannelItemBinder;

public class RelativeGuideFlowItemHolder {
    public TextView mVideoChannel;
    public AutoSplitTextView mVideoTitle;
    public ImageView mVideoThumbnail;

    public void initViews(View convertView){
        mVideoChannel = (TextView) convertView.findViewById(R.id.channel_left_message);
        mVideoTitle = (AutoSplitTextView) convertView.findViewById(R.id.channel_left_text_video);
        // Reserves at least two lines for the title, so rows keep the same height even when the
        // title is short.
        mVideoTitle.setMinLines(2);
        // Devices flagged by isMi2Device get a fixed 16.5 size in place of the layout's title
        // size.
        if (ChannelItemBinder.isMi2Device) {
            mVideoTitle.setTextSize(16.5f);
        }
        mVideoThumbnail = (ImageView) convertView.findViewById(R.id.channel_right_image);
        // A transparent colour clears any layout background on the title.
        mVideoTitle.setBackgroundColor(Color.TRANSPARENT);
    }
}
