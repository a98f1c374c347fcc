package com.tortemex.news2.hotsell;

import com.tortemex.news2.fragment.NormalChannelFragment;

/**
 * The "sale" channel of goods on sale, listed as NormalChannelFragment lists the channel of the
 * argument "extra.com.ifeng.news2.channel"; a goods item opens HotSellSpecialActivity.
 */
public class HotSellFragment extends NormalChannelFragment {
}
