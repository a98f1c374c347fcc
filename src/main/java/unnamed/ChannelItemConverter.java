package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel list helper: a working copy of a unit's items.
 */
public class ChannelItemConverter {

    /**
     * A new list with the same items, so filtering it leaves the parsed unit untouched; null gives
     * an empty list.
     */
    public static ArrayList<ChannelItemBean> convert(List<ChannelItemBean> items) {
        ArrayList<ChannelItemBean> result = new ArrayList<ChannelItemBean>();
        if (items != null) {
            result.addAll(items);
        }
        return result;
    }
}
