package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;

/**
 * Tells a channel that a search subscribed (flag 2, see ChannelManager.createSearchChannel) from
 * the program's own channels, by its name; the statistics report those as search keywords.
 */
public class ChannelNames {

    public static boolean isSearchChannel(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        Channel channel = new ChannelManager().getChannelByName(name);
        return channel != null && channel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE;
    }
}
