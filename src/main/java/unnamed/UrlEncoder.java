package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * The ad positions of each channel, as the ad configuration stored them in the app preferences
 * under "ad_list_", "ad_focus_" and "ad_preload_" plus the channel id, and the ad parameters
 * added to the URL of an ad web page.
 */
public class UrlEncoder {

    private static String getPosition(String prefix, String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return "";
        }
        return AppPrefs.getString(IfengNewsApp.getInstance(), prefix + channelId, "");
    }

    /**
     * The list (in-feed) ad position of a channel, "" when it has none.
     */
    public static String getListAdPosition(String channelId) {
        return getPosition("ad_list_", channelId);
    }

    public static boolean hasListAds(String channelId) {
        return !TextUtils.isEmpty(getListAdPosition(channelId));
    }

    /**
     * The focus (carousel) ad position of a channel, "" when it has none.
     */
    public static String getFocusAdSite(String channelId) {
        return getPosition("ad_focus_", channelId);
    }

    /**
     * The position whose ads are loaded ahead, before the channel is opened.
     */
    public static String getPreloadPosition(String channelId) {
        return getPosition("ad_preload_", channelId);
    }

    /**
     * A row standing for an ad position that got no material: it only carries the position id.
     */
    public static ChannelItemBean getPlaceholderAd(String pid) {
        ChannelItemBean item = new ChannelItemBean();
        item.setPid(pid);
        item.setAdId(pid);
        return item;
    }

    /**
     * Adds the common request parameters an ad page expects.
     */
    public static String appendParams(String url) {
        return UrlBuilder.build(url);
    }
}
