package com.tortemex.news2.fragment;

/**
 * The TV channel (phtv) and the video tab's TV pages: the channel's videos listed as
 * NormalChannelFragment lists the channel of the argument "extra.com.ifeng.news2.channel".
 */
public class VideoChannelFragment extends NormalChannelFragment {
}
