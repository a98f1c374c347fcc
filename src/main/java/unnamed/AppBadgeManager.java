package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FollowAndFansChannelInfo;
import com.tortemex.news2.bean.FollowItemBean;

import java.util.HashSet;
import java.util.List;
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
    private static final int PAGE_SIZE = 20;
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
     * Reads the followed ids kept on the device; with a user signed in, then asks the server what the
     * user follows (all pages) and keeps that on the device. Where the server can't be reached the
     * device's ids stay and the callback hears loadFail.
     */
    public static synchronized void load(Context context, FollowCallback callback) {
        followed.clear();
        followed.addAll(prefs(context).getStringSet("ids", new HashSet<String>()));
        loaded = true;
        if (UserAccountStore.getInstance().isLoggedIn()) {
            loadPage(context.getApplicationContext(), "user_" + UserAccountStore.getInstance().getString("uid"), 1,
                    new HashSet<String>(), callback);
        } else {
            tell(callback, true);
        }
    }

    /**
     * Asks the server for one page of what the user (loginId) follows and adds its ids; after the last
     * page keeps them as the device's record.
     */
    private static void loadPage(final Context context, final String loginId, final int page, final Set<String> ids,
                                 final FollowCallback callback) {
        String url = AppConfig.draftVote + Uri.encode(loginId) + "&page=" + page + "&pagesize=" + PAGE_SIZE;
        ImageRequest<String, RequestCallback<FollowAndFansChannelInfo>, FollowAndFansChannelInfo> request =
                new ImageRequest<>(UrlBuilder.build(url), new RequestCallback<FollowAndFansChannelInfo>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, FollowAndFansChannelInfo> request) {
                        if (request.getResult() != null && request.getResult().getData() == null) {
                            request.setResult(null);
                        }
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, FollowAndFansChannelInfo> request) {
                        List<FollowItemBean> items = request.getResult().getData();
                        for (FollowItemBean item : items) {
                            ids.add(item.getId());
                        }
                        // a full page: the next one may hold more
                        if (items.size() >= PAGE_SIZE) {
                            loadPage(context, loginId, page + 1, ids, callback);
                            return;
                        }
                        synchronized (AppBadgeManager.class) {
                            followed.clear();
                            followed.addAll(ids);
                            prefs(context).edit().putStringSet("ids", new HashSet<String>(ids)).apply();
                        }
                        tell(callback, true);
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, FollowAndFansChannelInfo> request) {
                        tell(callback, false);
                    }
                }, FollowAndFansChannelInfo.class, ApiUrls.followAndFansChannelParser(), 257);
        request.setCacheable(false);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Tells the callback, where there is one, how the load ended.
     */
    private static void tell(FollowCallback callback, boolean complete) {
        if (callback != null && complete) {
            callback.loadComplete();
        } else if (callback != null) {
            callback.loadFail();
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
