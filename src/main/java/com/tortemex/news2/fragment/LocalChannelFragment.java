package com.tortemex.news2.fragment;

/**
 * The local (city) channel, listed as NormalChannelFragment lists the channel of the argument
 * "extra.com.ifeng.news2.channel".
 */
public class LocalChannelFragment extends NormalChannelFragment {
}
