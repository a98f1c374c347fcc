/*
 * Prunes marquee content from a channel list in place. It scans the units from the end and stops
 * at the last one typed "list". In that unit, each horizontal-list item has its marquee entries
 * removed when their document id is in ChannelFragmentFactory.subscribedChannelIds. An item whose
 * marquee is absent or ends up empty is dropped as well.
 */
package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Removes marquee documents whose ids are in ChannelFragmentFactory.subscribedChannelIds.
 */
public class ChannelListFilter {
    /**
     * 在最后一个 list 单元中，移除跑马灯里已记录的文档，跑马灯为空时移除该条目
     */
    public static void removeMarqueeDocuments(ChannelListUnits dataList) {
        ChannelListUnit listUnit = null;
        // Walks backwards, so the unit nearest the end with type "list" wins; listUnit stays null
        // only when dataList is empty.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            listUnit = dataList.get(i);
            if ("list".equals(listUnit.getType())) {
                break;
            }
        }
        if (listUnit == null) {
            return;
        }
        ArrayList<ChannelItemBean> items = listUnit.getItem();
        if (items == null || items.isEmpty()) {
            return;
        }
        // Removal goes through the iterator so the list can shrink while it is walked, without a
        // ConcurrentModificationException.
        Iterator<ChannelItemBean> itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            ChannelItemBean item = itemIterator.next();
            // Only horizontal-list items carry a marquee, so every other adapter type is kept
            // untouched.
            if (item.getAdapterType() == ChannelItemBean.TYPE_HORIZONTAL_LIST_ITEM) {
                if (item.getMarqueeList() == null || item.getMarqueeList().isEmpty()) {
                    itemIterator.remove();
                    continue;
                }
                Iterator<ChannelItemBean> marqueeIterator = item.getMarqueeList().iterator();
                while (marqueeIterator.hasNext()) {
                    if (ChannelFragmentFactory.subscribedChannelIds.contains(marqueeIterator.next().getDocumentId())) {
                        marqueeIterator.remove();
                    }
                }
                // An item whose entries were all filtered out is dropped too. For example, a
                // marquee of two documents that are both in the set ends up empty, and the item
                // goes.
                if (item.getMarqueeList().isEmpty()) {
                    itemIterator.remove();
                }
            }
        }
    }
}
