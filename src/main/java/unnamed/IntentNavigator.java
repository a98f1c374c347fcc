/*
 * Builds intents and starts screens from a Context: we-media subscription detail, video detail,
 * account login, ads, and URLs in an external viewer. The public methods other than
 * openUrlInBrowser return early on a null context. openAd sends out-type ads to an ACTION_VIEW
 * intent and all other ads to MallDetailActivity. Where the code checks for an Activity, it also
 * applies the slide-in-from-right transition. Extras are passed under fixed string keys, so the
 * spelling of each key must match what the receiving screen reads.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.model.WeMediaList;

public class IntentNavigator {
    public static void openWeMediaDetail(Context context, WeMediaList.WeMediaListEntity entity) {
        if(context == null){
            return;
        }
        // The we-media id goes out twice, as the media id and as the page source attribute. The
        // name goes out both as bannerName and as the media name.
        Intent intent = new Intent(context, SubscriptionDetailNewActivity.class);
        intent.putExtra("ifeng.we.media.cid", entity.getWeMediaID());
        intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.msub.toString());
        intent.putExtra("ifeng.page.attribute.src", entity.getWeMediaID());
        intent.putExtra("bannerName", entity.getName());
        intent.putExtra("ifeng.we.media.name", entity.getName());
        intent.putExtra("ifeng.we.media.desc", entity.getDesc());
        intent.setAction("ifeng.news.action.ifenghot");
        // Nothing starts for a non-Activity context. Request code 1 lets the calling Activity
        // recognise this screen's result in onActivityResult.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public static void openVideoDetail(Context context, VideoItemInfo videoInfo, Channel channel) {
        if(context == null){
            return;
        }
        // The action comes from videoInfo. The page ref is sent as an intent extra and again
        // inside the bundle under its own key.
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.setAction(videoInfo.action);
        intent.putExtra("ifeng.page.attribute.ref", videoInfo.pageRef);

        Bundle bundle = new Bundle();
        // Records the simple class name of the launching context so the video screen can tell
        // where it was opened from.
        bundle.putString("start_context", context.getClass().getSimpleName());
        bundle.putString("extra.com.ifeng.news2.video.id", videoInfo.videoId);
        bundle.putString("extra.com.ifeng.news2.video.id.from", videoInfo.idFrom);
        bundle.putString("extra.com.ifeng.news2.video.title", videoInfo.title);
        bundle.putString("extra.com.ifeng.news2.video.playtime", videoInfo.playTime);

        bundle.putString("extra.com.ifeng.news2.video.column", videoInfo.column);
        bundle.putString("extra.com.ifeng.news2.video.id.type", videoInfo.idType);
    	bundle.putString("extra.com.ifeng.news2.page.ref", videoInfo.pageRef);
    	bundle.putInt("extra.com.ifeng.news2.video.current.position", videoInfo.currentPosition);
    	bundle.putString("extra.com.ifeng.news2.video.desc", videoInfo.desc);
    	bundle.putString("extra.com.ifeng.news2.article_type", videoInfo.articleType);
    	bundle.putString("extra.com.ifeng.news2.video.play.state", videoInfo.playState);
    	// This key always carries the constant "chvideo" rather than a videoInfo field.
    	bundle.putString("extra.com.ifeng.news2.video.play.chvideo", "chvideo");
        bundle.putParcelable("extra.com.ifeng.news2.channel", channel);

        intent.putExtras(bundle);

        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void openLogin(Context context, String pageReferKey) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.putExtra("UserCenter", false);
        intent.putExtra("ifeng.page.attribute.ref", pageReferKey);
        // Nothing starts for a non-Activity context. Request code 101 identifies the login result
        // in the caller's onActivityResult.
        if(context instanceof  Activity){
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            ((Activity) context).startActivityForResult(intent, 101);
        }
    }

    /**
     * Out-type ads open their URL through an ACTION_VIEW intent; all other ads open in
     * MallDetailActivity. A null context, null info or empty click URL does nothing.
     */
    public static void openAd(Context context, AdClickInfo clickInfo){
        if(context == null || clickInfo == null || TextUtils.isEmpty(clickInfo.clickUrl)) {
            return ;
        }
        if(VideoTypeChecker.isOutType(clickInfo)){
            openAdInBrowser(context, clickInfo);
        } else{
            openAdDetail(context, clickInfo);
        }
    }

    /**
     * Any exception from parsing or starting is swallowed, so a link with no handling app simply
     * does nothing.
     */
    private static void openAdInBrowser(Context context, AdClickInfo clickInfo){
        try {
            Intent intent = new Intent();
            // Unlike openUrlInBrowser, no FLAG_ACTIVITY_NEW_TASK is added here.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(clickInfo.clickUrl);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private static void openAdDetail(Context context, AdClickInfo clickInfo){
        Intent intent = new Intent(context, MallDetailActivity.class);
        // The action, page ref, source id and URL come from clickInfo. Its clickable and
        // reportable values travel as the USE_PARAMETER and USE_AD_PARAMETER flags.
        intent.setAction(clickInfo.actionName);
        intent.putExtra("ifeng.page.attribute.ref", clickInfo.pageRefId);
        intent.putExtra("ifeng.page.attribute.src", clickInfo.weMediaId);
        intent.putExtra("URL", clickInfo.clickUrl);
        intent.putExtra("USE_PARAMETER", clickInfo.clickable);
        intent.putExtra("USE_AD_PARAMETER", clickInfo.reportable);
        // Uses plain startActivity with no result requested. A non-Activity context opens nothing.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * An empty or null URL does nothing. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * the viewer. A null context throws inside the try and is caught, so it also does nothing, as
     * does a URL no app can handle.
     */
    public static void openUrlInBrowser(Context context, String urlString) {
        if (!TextUtils.isEmpty(urlString)) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(urlString));
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
