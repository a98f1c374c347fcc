package com.tortemex.news2.video_module.fragment;

import android.os.Bundle;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.fragment.NormalChannelFragment;

import unnamed.AppConfig;

/**
 * A we-media page of the video tab: the video list of its channel, listed as NormalChannelFragment
 * lists a channel.
 */
public class VideoModuleChannelFragment extends NormalChannelFragment {

    public static VideoModuleChannelFragment newInstance(String channelId) {
        Channel channel = new Channel("", AppConfig.adWeight + "?listtype=list&typeid=" + channelId, channelId);
        channel.setChVideo("chvideo");
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
        bundle.putBoolean("from.video.tab", true);
        bundle.putBoolean("KEY_IS_FROM_VIDEO_MODULE", true);
        bundle.putBoolean("video_list_from_video_module", true);
        VideoModuleChannelFragment fragment = new VideoModuleChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
