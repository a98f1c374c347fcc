package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Which accounts, users, programmes and themes the user follows: asks the server to follow and
 * unfollow, keeps the followed ids on the device, and shows or clears the app badge of the
 * subscriptions.
 */
public class AppBadgeManager {

    /**
     * Hears how a follow, unfollow or load ended.
     */
    public interface FollowCallback {
        void loadComplete();

        void loadFail();
    }

    private static final String PREFS = "followed_ids";
    private static final Set<String> followed = new HashSet<String>();
    private static boolean loaded;

    /**
     * Set when the followed list changed elsewhere and the main screen should read it again.
     */
    public static boolean needUpdate = false;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the followed ids kept on the device.
     */
    public static synchronized void load(Context context, FollowCallback callback) {
        followed.clear();
        followed.addAll(prefs(context).getStringSet("ids", new HashSet<String>()));
        loaded = true;
        if (callback != null) {
            callback.loadComplete();
        }
    }

    public static void update(Context context) {
        load(context, null);
    }

    private static synchronized void ensureLoaded() {
        if (!loaded) {
            load(IfengNewsApp.getInstance(), null);
        }
    }

    public static synchronized boolean isFollowed(String id) {
        ensureLoaded();
        return id != null && followed.contains(id);
    }

    /**
     * Forgets the followed ids, e.g. when another user logs in.
     */
    public static synchronized void reset() {
        followed.clear();
        loaded = true;
        prefs(IfengNewsApp.getInstance()).edit().remove("ids").apply();
    }

    private static synchronized void store(String id, boolean follow) {
        ensureLoaded();
        if (follow) {
            followed.add(id);
        } else {
            followed.remove(id);
        }
        prefs(IfengNewsApp.getInstance()).edit().putStringSet("ids", new HashSet<String>(followed)).apply();
        needUpdate = true;
    }

    public static void follow(String id, boolean push, String type, FollowCallback callback) {
        request(id, true, push, type, callback);
    }

    public static void unfollow(String id, boolean push, String type, FollowCallback callback) {
        request(id, false, push, type, callback);
    }

    private static void request(final String id, final boolean follow, boolean push, String type,
                                final FollowCallback callback) {
        String uid = UserAccountStore.getInstance().getString("uid");
        String url = ApiUrls.buildSubscribeUrl(id, uid == null ? "" : uid, follow ? 1 : 0,
                String.valueOf(System.currentTimeMillis()))
                + "&type=" + (type == null ? "" : type) + "&push=" + (push ? 1 : 0);
        ImageRequest<String, RequestCallback<String>, String> request = new ImageRequest<>(UrlBuilder.build(url),
                new RequestCallback<String>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, String> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                        store(id, follow);
                        if (callback != null) {
                            callback.loadComplete();
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, String> request) {
                        if (callback != null) {
                            callback.loadFail();
                        }
                    }
                }, String.class, ApiUrls.stringParser(), 257);
        request.setCacheable(false);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Shows the followed or the not-followed look on a follow button, fading it in when animate.
     */
    public static void updateFollowButton(ImageView button, boolean followed, boolean animate) {
        if (button == null) {
            return;
        }
        button.setImageResource(followed ? R.drawable.icon_followed_normal : R.drawable.icon_follow_normal);
        if (animate) {
            button.setAlpha(0f);
            button.animate().alpha(1f).setDuration(200).start();
        }
    }

    /**
     * Shows or clears the badge of new subscription content on the app icon.
     */
    public static void setVisible(boolean visible) {
        if (visible) {
            BadgeUtils.showBadge(IfengNewsApp.getInstance());
        } else {
            BadgeUtils.clearBadge(IfengNewsApp.getInstance());
        }
    }
}
