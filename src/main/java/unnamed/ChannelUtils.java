package unnamed;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.util.ChannelUtils.ChannelId;

/**
 * Channel checks of the head channel list that ChannelFragmentFactory does not hold.
 */
public class ChannelUtils {

    /**
     * The recommend channel is the one with id rcmd.
     */
    public static boolean isRecommendChannel(Channel channel) {
        return channel != null && ChannelId.rcmd.toString().equals(channel.getId());
    }
}
