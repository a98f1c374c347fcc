package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DynamicChannel;
import com.tortemex.news2.bean.SubscriptionBean;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The dynamic (local) channel of the subscriptions: added once at the configured position, and
 * switched to another city in place.
 */
public class ChannelAddHelper {

    public interface ChannelAddCallback {
        DynamicChannel createDynamicChannel();

        boolean onDynamicChannelAdded(DynamicChannel channel);
    }

    public static void addDynamicChannel(Context context, ChannelAddCallback callback) {
        SubscriptionBean bean = AppConfig.subscriptionBean;
        if (bean == null || callback == null) {
            return;
        }
        DynamicChannel dynamicChannel = callback.createDynamicChannel();
        if (dynamicChannel == null || dynamicChannel.getChannel() == null) {
            return;
        }
        bean.setDynamicChannels(dynamicChannel);
        bean.insertOrderChannel(dynamicChannel.getChannel(), AppConfig.dynamicChannelPosition);
        callback.onDynamicChannelAdded(dynamicChannel);
    }

    /**
     * Makes the dynamic channel show another city, keeping its place among the subscriptions.
     */
    public static void switchDynamicChannel(Context context, String type, String name, String id) {
        SubscriptionBean bean = AppConfig.subscriptionBean;
        if (bean == null || bean.getDynamicChannel() == null || TextUtils.isEmpty(name)) {
            return;
        }
        Channel channel = bean.getDynamicChannel().getChannel();
        if (channel == null) {
            return;
        }
        ArrayList<String> order = bean.getDefaultOrderMenuItems();
        int position = order != null ? order.indexOf(channel.getName()) : -1;
        bean.removeOrderByChannelName(channel.getName());
        channel.setName(name);
        channel.setName(name);
        channel.setChoicetype(type);
        channel.setId(id);
        channel.setId(id);
        String url = channel.getApi();
        if (!TextUtils.isEmpty(url)) {
            int cut = url.indexOf("choicetype=");
            String base = cut >= 0 ? url.substring(0, cut) : url + (url.contains("?") ? "&" : "?");
            channel.setApi(base + "choicetype=" + URLEncoder.encode(type == null ? "" : type)
                    + "&choicename=" + URLEncoder.encode(name));
        }
        bean.insertOrderChannel(channel, position);
        if (context != null) {
            context.sendBroadcast(new Intent("action.com.ifeng.news.updatechannelui"));
        }
    }
}
