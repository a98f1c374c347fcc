package com.tortemex.news2.hotsell;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The goods items of a hot-sell (热卖) slider: itself the list of channel items the focus adapter shows.
 */
public class HotSellListUnits extends ArrayList<ChannelItemBean> implements Serializable {
}
