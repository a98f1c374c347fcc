package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

/**
 * Numbers the rows of a recommendation list for the statistics: buildIndex numbers the rows the
 * list holds; markItems numbers newly loaded rows by where they go: a pull "down" puts them on top
 * (from 0), any other load after the rows already there.
 */
public class RecommendDataHelper {

    public static void buildIndex(List<ChannelItemBean> items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ChannelItemBean item = items.get(i);
            if (item != null) {
                item.setIndex(i);
            }
        }
    }

    public static void markItems(List<ChannelItemBean> newItems, String action, List<ChannelItemBean> items) {
        if (newItems == null) {
            return;
        }
        int start = "down".equals(action) || items == null ? 0 : items.size();
        for (int i = 0; i < newItems.size(); i++) {
            ChannelItemBean item = newItems.get(i);
            if (item != null) {
                item.setIndex(start + i);
                item.setStatisticPostion(start + i);
            }
        }
    }
}
