package com.tortemex.news2.video_module.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.fragment.NormalChannelFragment;

import unnamed.AppConfig;

/**
 * The selected (TV) page of the video tab: the video list of its channel, listed as
 * NormalChannelFragment lists a channel. HomeVideoFragment tells it the orientation.
 */
public class TVFragment extends NormalChannelFragment {

    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public static TVFragment create(String type, String channelId) {
        Channel channel = new Channel("", AppConfig.adWeight + "?listtype=list&typeid=" + channelId, channelId);
        channel.setType(type);
        channel.setChVideo("chvideo");
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
        bundle.putBoolean("from.video.tab", true);
        bundle.putBoolean("KEY_IS_FROM_VIDEO_MODULE", true);
        bundle.putBoolean("video_list_from_video_module", true);
        TVFragment fragment = new TVFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Keeps the orientation the video tab now has. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
