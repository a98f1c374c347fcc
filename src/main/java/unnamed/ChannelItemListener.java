package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * Told about the items of a sectioned channel block: one came into view, was clicked, or the block
 * was slid past its left end. subListItem is the item inside a section's sub list, if any.
 */
public interface ChannelItemListener {

    void onItemExposure(int sectionPosition, int positionInSection, Channel channel, ChannelItemBean subListItem,
                        ChannelItemBean item);

    void onItemClick(Context context, int sectionPosition, int positionInSection, Channel channel,
                     ChannelItemBean subListItem, ChannelItemBean item);

    void onLeftSlip(Context context, Channel channel, ChannelItemBean item);
}
