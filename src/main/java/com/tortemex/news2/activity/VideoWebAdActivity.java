package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * The landing page of a video ad: the ad's link page, shown as MallDetailActivity shows a web page.
 * Extras: "URL", "title", "extra.com.ifeng.news2.channel", "show_video" (false for the
 * "newvideoh5" style).
 */
public class VideoWebAdActivity extends MallDetailActivity {

    public static void start(Context context, ChannelItemBean channelItem, Channel channel, boolean showVideo) {
        if (channelItem.getLink() == null) {
            return;
        }
        Intent intent = new Intent(context, VideoWebAdActivity.class);
        intent.putExtra("URL", channelItem.getLink().getUrl());
        intent.putExtra("title", channelItem.getTitle());
        intent.putExtra("show_video", showVideo);
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
            intent.putExtra("ifeng.page.attribute.ref", channel.getId());
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
