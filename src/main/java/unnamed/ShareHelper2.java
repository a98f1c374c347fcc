/*
 * Routes each share action of the base share utility to a platform channel through the shared
 * ShareManager singleton. Every handler follows the same order: select the channel by tag, with
 * the current context cast to an Activity, fill a fresh ShareInfo, call share with a
 * ShareResultListener for that same tag, then record a statistic key. Handlers send either the
 * captured bitmap as an image share with page URL "shot", or a link share built from the inherited
 * title, content, URL and image list. Inherited fields such as customText, sharable, articleType,
 * extraParam, fromNotification and needLogin are read at call time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tortemex.news2.share.BaseShareUtil;

import java.util.ArrayList;

public class ShareHelper2 extends BaseShareUtil {
    /**
     * Captured image that the image-mode handlers pass as the thumbnail. ShareManager.destroy
     * recycles the thumbnail of the last share, so this bitmap cannot be drawn again after that.
     */
    Bitmap image;

    /**
     * Only url, content and the image list reach the base constructor, and every other base
     * argument is null. A context that is not an Activity makes every share handler below throw
     * ClassCastException at the setPlatform cast.
     */
    public ShareHelper2(Context context, Bitmap bitmap, String content, String url, ArrayList<String> imageList) {
        super(context, url, content, null, imageList, null, null, null, null, null, null, null, null);
        this.image = bitmap;
    }

    @Override
    public void prepareShare() {
        // setPlatform must run before share because share acts on the channel that the manager
        // holds statically. The channel is rebuilt only when the tag differs from the current one.
        ShareManager manager = ShareManager.getInstance();
        manager.setPlatform("sina", (Activity) context);
        ShareInfo info = new ShareInfo();
        info.setExtra("image");
        info.setThumbnail(image);
        info.setPageUrl("shot");
        info.setTag(customText);
        info.setEnabled(sharable);
        manager.share(info, new ShareResultListener(context, "sina"));
        // The statistic is recorded as soon as share returns, independent of what the listener
        // later reports.
        recordStatistic("swb");
    }

    @Override
    public void loadShareImage() {
        ShareManager manager = ShareManager.getInstance();
        manager.setPlatform("tenqz", (Activity) context);
        ShareInfo info = new ShareInfo();
        // The "default" extra selects a link share: text fields, the URL and the inherited image
        // URL list, with no bitmap.
        info.setExtra("default");
        info.setTitle(this.content);
        info.setContent(this.title);
        info.setUrl(this.url);
        info.setTag(customText);
        info.setEnabled(sharable);
        info.setImageUrls(this.imageUrls);
        // The anonymous subclass overrides nothing, so it behaves like a plain ShareResultListener
        // for this tag.
        manager.share(info, new ShareResultListener(context, "tenqz") {
        });
        recordStatistic("qzone");
    }

    @Override
    public void shareToWeixin() {
        ShareManager manager = ShareManager.getInstance();
        manager.setPlatform("tenqq", (Activity) context);
        ShareInfo info = new ShareInfo();
        info.setExtra("image");
        info.setThumbnail(image);
        info.setTag(customText);
        info.setEnabled(sharable);
        info.setPageUrl("shot");
        manager.share(info, new ShareResultListener(context, "tenqq"));
        recordStatistic("qq");

    }

    @Override
    public void shareLocal() {
        // Delegates unchanged to the base behaviour, as shareByDefaultSms below does too.
        super.shareLocal();
    }

    @Override
    public void shareByDefaultSms() {
        super.shareByDefaultSms();
    }

    @Override
    public void shareToWeibo() {
        ShareManager manager = ShareManager.getInstance();
        manager.setPlatform("zfb", (Activity) context);
        ShareInfo info = new ShareInfo();
        info.setExtra("image");
        info.setThumbnail(image);
        info.setTag(customText);
        info.setEnabled(sharable);
        info.setPageUrl("shot");
        manager.share(info, new ShareResultListener(context, "zfb"));
        recordStatistic("ali");

    }

    @Override
    public void shareToQq() {
        ShareManager manager = ShareManager.getInstance();
        manager.setPlatform("life", (Activity) context);
        ShareInfo info = new ShareInfo();
        info.setExtra("default");
        // Unlike the tenqz link share, this one also passes the inherited articleType.
        info.setArticleType(articleType);
        info.setTitle(this.content);
        info.setContent(this.title);
        info.setUrl(this.url);
        info.setTag(customText);
        info.setEnabled(sharable);
        info.setImageUrls(this.imageUrls);
        manager.share(info, new ShareResultListener(context, "life") {
        });
        recordStatistic("alipay");

    }

    @Override
    public void shareWithLogin(boolean isWXF) throws Exception {
        //微信好友或者朋友圈
        if (isWXF) {
            ShareManager manager = ShareManager.getInstance();

            manager.setPlatform("wxchat", (Activity) context);
            ShareInfo info = new ShareInfo();
            info.setExtra("image");
            info.setThumbnail(image);
            info.setPageUrl("shot");
            info.setTag(customText);
            info.setEnabled(sharable);
            // extraParam and fromNotification are forwarded only on the two WeChat paths and the
            // wxprogram path, and fromNotification also sets the hide-image flag.
            info.setSource(extraParam);
            info.setHideImage(fromNotification);
            manager.share(info, new ShareResultListener(context, "wxchat"));

            // A share started from a notification is counted as smallcx, the same key that the
            // wxprogram handler uses, instead of the per-target friend key.
            if (fromNotification) {
                recordStatistic("smallcx");
            } else {
                recordStatistic("wxgf");
            }
        } else {
            ShareManager manager = ShareManager.getInstance();

            manager.setPlatform("wxcircle", (Activity) context);
            ShareInfo info = new ShareInfo();
            info.setExtra("image");
            info.setThumbnail(image);
            info.setSource(extraParam);
            info.setHideImage(fromNotification);
            info.setPageUrl("shot");
            info.setTag(customText);
            info.setEnabled(sharable);
            manager.share(info, new ShareResultListener(context, "wxcircle"));

            if (fromNotification) {
                recordStatistic("smallcx");
            } else {
                recordStatistic("wxcf");
            }
        }
    }

    @Override
    public void shareToQzone() {
        ShareManager manager = ShareManager.getInstance();
        manager.setPlatform("dingding", (Activity) context);
        ShareInfo info = new ShareInfo();
        // Mixes both modes: the image extra with the captured bitmap plus title, content and URL.
        // It sets neither the tag nor the enabled flag, so those fields stay as a new ShareInfo
        // has them.
        info.setExtra("image");
        info.setArticleType(articleType);
        info.setTitle(this.content);
        info.setContent(this.title);
        info.setUrl(this.url);
        info.setThumbnail(image);
        // needLogin reaches the listener only here and in the wxprogram handler.
        manager.share(info, new ShareResultListener(context, "dingding", needLogin) {
        });
        recordStatistic("dingd");

    }

    @Override
    public void shareToCopyLink() {
        ShareManager manager = ShareManager.getInstance();
        // Link share to the wxprogram channel. Like the dingding handler, it sets no tag and no
        // enabled flag.
        manager.setPlatform("wxprogram", (Activity) context);
        ShareInfo info = new ShareInfo();
        info.setExtra("default");
        info.setArticleType(articleType);
        info.setTitle(this.content);
        info.setContent(this.title);
        info.setUrl(this.url);
        info.setImageUrls(this.imageUrls);
        info.setSource(extraParam);
        info.setHideImage(fromNotification);

        manager.share(info, new ShareResultListener(context, "wxprogram", needLogin) {
        });
        recordStatistic("smallcx");

    }

}
