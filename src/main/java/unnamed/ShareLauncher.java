/*
 * Builds and sends share requests for one article to a series of platforms, each through the
 * singleton ShareManager. Each overridden platform method keeps the same order: choose a platform
 * key with setPlatform on the context cast to Activity, fill a new ShareInfo from fields inherited
 * from BaseShareUtil, call share with a ShareResultListener for the same key and needLogin, then
 * record a statistic tag. The method names do not match the keys they use; for example
 * shareToQzone sends to "dingding" and prepareShare sends to "zfb". A static helper captures the
 * current window and opens ShareScreenActivity with that image.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.tortemex.news2.activity.ShareScreenActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

public class ShareLauncher extends BaseShareUtil {

    public ShareLauncher() {
    }

    /**
     * Forwards to BaseShareUtil with null for customContent and x. Only the longer constructors
     * pass real values for those two arguments.
     */
    public ShareLauncher(Context context, String url, String content, String title, ArrayList<String> imageUrls,
                         String guid, StatisticUtil.StatisticPageType astype, BaseShareUtil.ArticleType atType, StatisticUtil
                                 .TagId tagType, Channel channel, String extra) {
        super(context, url, content, title, imageUrls, guid, astype, atType, tagType, channel, null, null, extra);
    }

    public ShareLauncher(Context context, String url, String content, String title, ArrayList<String> imageUrls,
                         String guid, StatisticUtil.StatisticPageType astype, BaseShareUtil.ArticleType atType, StatisticUtil
                                 .TagId tagType, Channel channel, String
                                 customContent, String x, String extra) {
        super(context, url, content, title, imageUrls, guid, astype, atType, tagType, channel, customContent, x,
                extra);
    }

    public ShareLauncher(Context context, String url, String content, String title, ArrayList<String> imageUrls,
                         String guid, StatisticUtil.StatisticPageType astype,
                         BaseShareUtil.ArticleType atType, StatisticUtil
                                 .TagId tagType, Channel channel, String
                                 customContent, String x, String extra, boolean isNeedLogin, String source) {
        // Also forwards isNeedLogin and source. needLogin reaches every ShareResultListener, and source
        // is put into ShareInfo for the mini-program and WeChat shares.
        super(context, url, content, title, imageUrls, guid, astype, atType, tagType, channel, customContent, x,
                extra, isNeedLogin, source);
    }

    /**
     * 微博分享
     */
    @Override
    public void shareToWeibo() {
        ShareManager shareManager = ShareManager.getInstance();
        // setPlatform is called on the shared ShareManager before share. The cast throws
        // ClassCastException when context is not an Activity, and the same cast appears in every
        // platform method.
        shareManager.setPlatform("sina", (Activity) context);
        ShareInfo params = new ShareInfo();
        params.setExtra("default");
        params.setArticleType(articleType);
        // As in every share method here, the title slot receives the content field and the content
        // slot receives title. The screenshot intent swaps them in the same way.
        params.setTitle(content);
        params.setContent(title);
        params.setUrl(url);
        // The Weibo share sets a tag but no enabled flag from sharable, unlike the tenqz, tenqq,
        // zfb, life and WeChat shares.
        params.setTag(customText);
        params.setImageUrls(imageUrls);
        // The anonymous body overrides nothing, so result handling is only what ShareResultListener does
        // for the "sina" key.
        shareManager.share(params, new ShareResultListener(context, "sina", needLogin) {
        });
        // recordStatistic runs right after share returns and does not depend on the listener's
        // outcome. Its tag differs from the platform key, here "swb" for "sina".
        recordStatistic("swb");
    }

    /**
     * 钉钉分享
     */
    @Override
    public void shareToQzone() {
        ShareManager shareManager = ShareManager.getInstance();
        // The "dingding" share sets no tag and no enabled flag. It fills only extra, article type,
        // title, content, URL and images.
        shareManager.setPlatform("dingding", (Activity) context);
        ShareInfo pa = new ShareInfo();
        pa.setExtra("default");
        pa.setArticleType(articleType);
        pa.setTitle(content);
        pa.setContent(title);
        pa.setUrl(url);
        pa.setImageUrls(imageUrls);
        shareManager.share(pa, new ShareResultListener(context, "dingding", needLogin) {
        });
        recordStatistic("dingd");
    }

    /**
     * 微信小程序分享
     */
    @Override
    public void shareToCopyLink() {
        ShareManager shareManager = ShareManager.getInstance();
        // Apart from the wxchat and wxcircle branches, only this share passes source and
        // hideImage.
        shareManager.setPlatform("wxprogram", (Activity) context);
        ShareInfo params = new ShareInfo();
        params.setExtra("default");
        params.setArticleType(articleType);
        params.setTitle(content);
        params.setContent(title);
        params.setUrl(url);
        params.setImageUrls(imageUrls);
        // The mini-program share receives extraParam as its source and hides the image when
        // fromNotification is set.
        params.setSource(extraParam);
        params.setHideImage(fromNotification);
        shareManager.share(params, new ShareResultListener(context, "wxprogram", needLogin) {
        });
        // Recorded as "smallcx", the same tag that shareWithLogin records for notification shares.
        recordStatistic("smallcx");
    }

    /**
     * QQ空间分享
     */
    @Override
    public void loadShareImage() {
        ShareManager shareManager = ShareManager.getInstance();
        // Despite its name, this override shares to "tenqz" and records "qzone".
        shareManager.setPlatform("tenqz", (Activity) context);
        ShareInfo params = new ShareInfo();
        params.setExtra("default");
        params.setArticleType(articleType);
        params.setTitle(content);
        params.setContent(title);
        params.setUrl(url);
        params.setTag(customText);
        params.setEnabled(sharable);
        params.setImageUrls(imageUrls);
        shareManager.share(params, new ShareResultListener(context, "tenqz", needLogin) {
        });
        recordStatistic("qzone");

    }

    /**
     * 手机QQ分享
     */
    @Override
    public void shareToQq() {
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform("tenqq", (Activity) context);
        ShareInfo params = new ShareInfo();
        // Extra comes from getSharePosition() instead of the "default" literal used by most other platforms.
        params.setExtra(getSharePosition());
        params.setArticleType(articleType);
        params.setTitle(content);
        params.setContent(title);
        params.setUrl(url);
        params.setTag(customText);
        params.setEnabled(sharable);
        params.setImageUrls(imageUrls);
        shareManager.share(params, new ShareResultListener(context, "tenqq", needLogin) {
        });
        recordStatistic("qq");
    }

    @Override
    public void shareLocal() {
        // Delegates unchanged to BaseShareUtil. In this class, neither local nor SMS sharing goes
        // through ShareManager.
        super.shareLocal();
    }


    @Override
    public void shareByDefaultSms() {
        super.shareByDefaultSms();
    }


    /**
     * 微信分享
     *
     * @param isFriends : 是否分享给微信好友，否则分享到朋友圈
     */
    @Override
    public void shareWithLogin(boolean isFriends) throws Exception {
        // true selects the "wxchat" key and false selects "wxcircle". The branches differ only in
        // extra: getSharePosition() for chat, "default" for circle.
        if (isFriends) {
            ShareManager shareManager = ShareManager.getInstance();
            shareManager.setPlatform("wxchat", (Activity) context);
            ShareInfo params = new ShareInfo();
            params.setExtra(getSharePosition());
            params.setArticleType(articleType);
            params.setTitle(content);
            params.setContent(title);
            params.setUrl(url);
            params.setTag(customText);
            params.setEnabled(sharable);
            // Only the wxchat and wxcircle branches set a subtitle, which comes from
            // getShareSource().
            params.setSubtitle(getShareSource());
            params.setSource(extraParam);
            params.setHideImage(fromNotification);
            params.setImageUrls(imageUrls);
            if (customText != null) {
                params.setTag(customText);
            }
            shareManager.share(params, new ShareResultListener(context, "wxchat", needLogin) {
            });

            // In both branches, a share coming from a notification is counted under "smallcx" and
            // any other share under "wxgf".
            if (fromNotification) {
                recordStatistic("smallcx");
            } else {
                recordStatistic("wxgf");
            }
        } else {
            ShareManager shareManager = ShareManager.getInstance();
            shareManager.setPlatform("wxcircle", (Activity) context);
            ShareInfo params = new ShareInfo();
            params.setExtra("default");
            params.setArticleType(articleType);
            params.setTitle(content);
            params.setContent(title);
            params.setUrl(url);
            params.setTag(customText);
            params.setEnabled(sharable);
            params.setSubtitle(getShareSource());
            params.setSource(extraParam);
            params.setHideImage(fromNotification);
            params.setImageUrls(imageUrls);
            if (customText != null) {
                params.setTag(customText);
            }
            shareManager.share(params, new ShareResultListener(context, "wxcircle", needLogin) {
            });
            if (fromNotification) {
                recordStatistic("smallcx");
            } else {
                recordStatistic("wxgf");
            }
        }
    }

    /**
     * 支付宝分享
     */
    @Override
    public void prepareShare() {
        ShareManager shareManager = ShareManager.getInstance();
        // This override sends to "zfb" and records "ali".
        shareManager.setPlatform("zfb", (Activity) context);
        ShareInfo params = new ShareInfo();
        params.setExtra("default");
        params.setArticleType(articleType);
        params.setTitle(content);
        params.setContent(title);
        params.setUrl(url);
        params.setTag(customText);
        params.setEnabled(sharable);
        params.setImageUrls(imageUrls);
        shareManager.share(params, new ShareResultListener(context, "zfb", needLogin) {
        });
        recordStatistic("ali");
    }

    /**
     * 生活圈分享
     */
    @Override
    public void shareToWeixin() {
        ShareManager shareManager = ShareManager.getInstance();
        // Sends to "life" and records "alipay", a tag that differs from the "ali" recorded for the
        // "zfb" share.
        shareManager.setPlatform("life", (Activity) context);
        ShareInfo params = new ShareInfo();
        params.setExtra("default");
        params.setArticleType(articleType);
        params.setTitle(content);
        params.setContent(title);
        params.setUrl(url);
        params.setTag(customText);
        params.setEnabled(sharable);
        params.setImageUrls(imageUrls);
        shareManager.share(params, new ShareResultListener(context, "life", needLogin) {
        });
        recordStatistic("alipay");
    }

    /**
     * 截屏分享
     */
    public static void shareScreenshotPage(String url, String content, String title, Activity activity) {
        // Captures the decor view through its drawing cache, crops off the status bar and hands
        // the result to ShareScreenActivity. Because it touches views, it must run on the UI
        // thread after the window is laid out.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = view.getDrawingCache();

        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // frame.top is the first row below the status bar, and it serves as the vertical crop
        // offset.
        int statusBarHeight = frame.top;

        // Crops from that row to the display height at display width. For example, top 72 on a
        // 1080x1920 display gives a 1080x1848 bitmap. createBitmap throws IllegalArgumentException
        // if the region extends past the captured bitmap.
        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, activity.getWindowManager().getDefaultDisplay()
                .getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);
        view.destroyDrawingCache();

        Intent intent = new Intent(activity, ShareScreenActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", content);
        intent.putExtra("content", title);
        // The screenshot is handed over through the static AppConfig.shareScreenBitmap, not the
        // intent. It is assigned before startActivity so ShareScreenActivity can read it.
        AppConfig.shareScreenBitmap = bitmap;
        activity.startActivity(intent);
    }
}
