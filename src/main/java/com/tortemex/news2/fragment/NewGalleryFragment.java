package com.tortemex.news2.fragment;

/**
 * The photo channel: its galleries listed as NormalChannelFragment lists the channel of the
 * argument "extra.com.ifeng.news2.channel"; a gallery opens in SlideActivity.
 */
public class NewGalleryFragment extends NormalChannelFragment {
}
