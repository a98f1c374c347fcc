/*
 * Builds explicit intents for the article, sport live, video, home, policy web page and picture
 * lightbox screens and starts them from the given context, while extension and short news
 * navigation is handed to DeepLinkRouter with its extras packed into a Bundle. startDocDetail,
 * startSportLive and startVideoDetail cast the context to Activity without a check so they can
 * apply the slide-in-from-right transition, so they need an Activity. startHome and startPolicy
 * also accept other contexts by adding FLAG_ACTIVITY_NEW_TASK, and startBeautyImage applies the
 * transition only when the context is an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityLauncher {

    /**
     * 展示新闻正文
     */
    public static void startDocDetail(Context context, String docId, String thumbnail,
                                      String introduction, Channel channel, String action) {
        Intent intentDocDetail = new Intent(context, DocDetailActivity.class);
        if (context != null) {
            intentDocDetail.putExtra("start_context", context.getClass().getSimpleName());
        }
        // The caller's action is set as given, so a null action leaves the intent without one.
        intentDocDetail.setAction(action);
        // The same document id goes under two keys, the long prefixed one and plain "id".
        intentDocDetail.putExtra("extra.com.ifeng.news2.id", docId);
        intentDocDetail.putExtra("id", docId);
        intentDocDetail.putExtra("start_context", context.getClass().getSimpleName());
        if (channel != null) {
            intentDocDetail.putExtra("extra.com.ifeng.news2.channel", channel);
        }
        intentDocDetail.putExtra("extra.com.ifeng.news2.thumbnail", thumbnail);
        intentDocDetail.putExtra("extra.com.ifeng.news2.introduction", introduction);
        if (channel != null) {
            String channelName = channel.getName();
            // The channel name is compared with an app string resource, and only on a match is the
            // fixed topic extra added.
            if (channelName != null && channelName.equals(context.getString(R.string.txt_hourse_estates))) {
                intentDocDetail.putExtra("extra.com.ifeng.news2.topic_sports", "10000083");
            }
        }

        ((Activity) context).startActivity(intentDocDetail);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Back to the main tab screen: a page opened from outside (push, link, widget) returns there.
     */
    public static void startHome(Context context) {
        Intent intent = new Intent(context, IfengTabMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing main screen in the
        // task and hands this intent to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a context that is not an Activity, such as the application or
        // a service, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The comment rules page, shown in the app's web page.
     */
    public static void startPolicy(Context context) {
        Intent intent = new Intent(context, MallDetailActivity.class);
        intent.putExtra("URL", "https://comment.news.example/policy");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startSportLive(Context context, String docOrExtId) {
        Intent intent = new Intent(context, DocDetailActivity.class);
        if (context != null) {
            intent.putExtra("start_context", context.getClass().getSimpleName());
        }
        intent.putExtra("extra.com.ifeng.news2.id", docOrExtId);
        // Channel.NULL is passed rather than null, so the channel extra is always present for this
        // action.
        intent.putExtra("extra.com.ifeng.news2.channel", Channel.NULL);
        intent.setAction("ifeng.news.action.sport_live");
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void startVideoDetail(Context context, HashMap<String, String> extras, Bundle extraBundle,
                                        Channel channel, String action, String play_history) {
        Intent intent = new Intent();
        intent.setClassName(context, VideoDetailActivity.class.getName());
        if (context != null) {
            intent.putExtra("start_context", context.getClass().getSimpleName());
        }
        // Extras are layered in order: map entries as strings, then the bundle, then the ref and
        // channel keys. A later put on the same key wins, so a "ifeng.page.attribute.ref" entry in
        // the map or bundle is replaced by the channel id.
        if (extras != null && !extras.isEmpty()) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                intent.putExtra(key, extras.get(key));
            }
        }
        if (extraBundle != null && !extraBundle.isEmpty()) {
            intent.putExtras(extraBundle);
        }
        // Without a channel the ref is the empty string and the channel extra is null.
        intent.putExtra("ifeng.page.attribute.ref", channel != null ? channel.getId() : "");
        intent.putExtra("extra.com.ifeng.news2.channel", channel);
        intent.setAction(action);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void startVideoDetailWithBundle(Context context, Bundle extraBundle,
                                                  Channel channel, String action, String play_history) {
        // Passes no map, so the bundle is the only source of caller extras.
        startVideoDetail(context, null, extraBundle, channel, action,play_history);
    }


    /**
     * Opens what the extension points at, with the given values as extras of the page (text as
     * strings, other serializable values as they are).
     */
    public static boolean startExtension(Context context, Extension extension, int from, Channel channel,
                                         Map<String, ?> extras) {
        Bundle bundle = new Bundle();
        if (extras != null) {
            for (Map.Entry<String, ?> entry : extras.entrySet()) {
                Object value = entry.getValue();
                // Strings are stored as strings and other Serializable values as serializable;
                // null and non-serializable values are dropped without notice.
                if (value instanceof String) {
                    bundle.putString(entry.getKey(), (String) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(entry.getKey(), (Serializable) value);
                }
            }
        }
        return DeepLinkRouter.startExtension(context, extension, from, channel, bundle);
    }

    /**
     * Opens a short news page by its url; ref is the page it was opened from.
     */
    public static boolean startUrl(Context context, String url, String ref, Channel channel) {
        Extension extension = new Extension();
        // A throwaway Extension of type "shortNews" carries the url, and the ref goes in the
        // bundle under the same ref key that startVideoDetail sets.
        extension.setType("shortNews");
        extension.setUrl(url);
        Bundle extras = new Bundle();
        extras.putString("ifeng.page.attribute.ref", ref);
        return DeepLinkRouter.startExtension(context, extension, 256, channel, extras);
    }

    /**
     * Shows the picture of a beauty item full screen.
     */
    public static void startBeautyImage(Context context, BeautyItemBean item, String id) {
        // With no item or an empty image url nothing is started.
        if (item == null || android.text.TextUtils.isEmpty(item.getContentImageUrl())) {
            return;
        }
        Intent intent = new Intent(context, DetailPopupLightbox.class);
        // The lightbox gets a one-element image array and starts at index 0 without its guide.
        intent.putExtra("imgUrls", new String[]{item.getContentImageUrl()});
        intent.putExtra("curerntPosition", 0);
        intent.putExtra("need_show_guide", false);
        intent.putExtra("ifeng.page.attribute.id", id);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
