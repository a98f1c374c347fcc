package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * Subscriptions to columns, we-media accounts and users as the list and detail screens see them:
 * the follow state and the server requests come from AppBadgeManager, the columns kept on the
 * device are AppConfig.subscriptionItems, and a follow button shows the state (pulsing while a
 * request runs).
 */
public class SubscribeManager {

    /**
     * Hears how a subscribe or unsubscribe ended; a failure is ignored unless overridden.
     */
    public abstract static class SubscribeCallback implements AppBadgeManager.FollowCallback {

        @Override
        public abstract void loadComplete();

        @Override
        public void loadFail() {
        }
    }

    /**
     * An item that takes the place of a just-followed one in a recommendation row, when there is
     * one.
     */
    public static ChannelItemBean subscribedChannel;

    /**
     * Whether a row of a subscription list goes away once it is unsubscribed.
     */
    public static boolean removeUnsubscribed = false;

    public static boolean isSubscribed(String id) {
        return !TextUtils.isEmpty(id) && AppBadgeManager.isFollowed(id);
    }

    public static boolean isSubscribed(String id, String type) {
        return isSubscribed(id);
    }

    public static void subscribe(String id, boolean push, String type, SubscribeCallback callback) {
        AppBadgeManager.follow(id, push, type, callback);
    }

    public static void subscribe(Context context, String id, boolean push, String type, SubscribeCallback callback) {
        subscribe(id, push, type, callback);
    }

    public static void unsubscribe(String id, boolean push, String type, SubscribeCallback callback) {
        AppBadgeManager.unfollow(id, push, type, callback);
    }

    /**
     * Keeps the column on the device's subscription list (its name is not kept).
     */
    public static void subscribe(String cateId, String cateName) {
        addLocalSubscription(cateId);
    }

    public static synchronized void addLocalSubscription(String id) {
        if (TextUtils.isEmpty(id) || findLocal(id) != null) {
            return;
        }
        AppConfig.subscriptionItems.add(new SubscriptionItem(id));
    }

    public static synchronized void removeLocalSubscription(String id) {
        SubscriptionItem item = findLocal(id);
        if (item != null) {
            AppConfig.subscriptionItems.remove(item);
        }
    }

    private static SubscriptionItem findLocal(String id) {
        for (SubscriptionItem item : AppConfig.subscriptionItems) {
            if (item != null && TextUtils.equals(id, item.getColumnId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The device's entry of a subscribed column that got new content, null when there is none.
     */
    public static synchronized SubscriptionItem getNewUpdate(String id) {
        SubscriptionItem item = findLocal(id);
        return item != null && item.getUpdateTime() > 0 ? item : null;
    }

    public static boolean shouldRemoveUnsubscribed() {
        return removeUnsubscribed;
    }

    /**
     * Forgets all subscriptions kept on the device, e.g. on logout.
     */
    public static synchronized void reset(Context context, SubscribeCallback callback) {
        AppConfig.subscriptionItems.clear();
        AppBadgeManager.reset();
        subscribedChannel = null;
        if (callback != null) {
            callback.loadComplete();
        }
    }

    /**
     * A column-like subscription (anything but a user) that opens its own subscription page.
     */
    public static boolean isCategoryType(String type) {
        return !TextUtils.isEmpty(type) && !"user".equals(type);
    }

    public static boolean isWeMediaType(String type) {
        return "weMedia".equals(type);
    }

    /**
     * Which share title a subtitle asks for: its number, -1 when it is none.
     */
    public static int getShareTitleType(String subtitle) {
        if (TextUtils.isEmpty(subtitle) || !TextUtils.isDigitsOnly(subtitle)) {
            return -1;
        }
        try {
            return Integer.parseInt(subtitle);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Shows the followed or the not-followed icon (night icons while AppConfig.isNightMode);
     * while loading the button pulses and takes no clicks.
     */
    public static void updateFollowView(ImageView view, boolean followed, boolean loading) {
        if (view == null) {
            return;
        }
        if (followed) {
            view.setImageResource(AppConfig.isNightMode ? R.drawable.icon_followed_night : R.drawable.icon_followed_normal);
        } else {
            view.setImageResource(AppConfig.isNightMode ? R.drawable.icon_follow_night : R.drawable.icon_follow_normal);
        }
        if (loading) {
            AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
            pulse.setDuration(400);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            view.startAnimation(pulse);
            view.setEnabled(false);
        } else {
            view.clearAnimation();
            view.setEnabled(true);
        }
    }
}
