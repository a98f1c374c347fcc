/*
 * Turns the share content held by BaseShareUtil into a ShareInfo for one platform at a time and
 * hands it to the ShareManager singleton. Each method selects a platform by name with setPlatform,
 * calls share with a ShareResultListener for the same name, and records a statistic key. needLogin
 * is passed as the listener's notifyEvent flag. The platform does not follow the method name:
 * prepareShare goes to "sina", shareToWeixin to "tenqq", shareToWeibo to "zfb", shareToQq to
 * "life", shareToQzone to "dingding" and shareToCopyLink to "wxprogram". In each method the
 * inherited content becomes the title and the inherited title becomes the content.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tortemex.news2.share.BaseShareUtil;

public class ShareDispatcher extends BaseShareUtil {
    /**
     * Sent as the thumbnail by every route except "life" and "wxprogram", which pass imageUrls
     * instead.
     */
    Bitmap bitmap;

    public ShareDispatcher(Context context, Bitmap bitmap, ShareCallbackFactory factory) {
        super(context,factory);
        this.bitmap = bitmap;
    }

    @Override
    public void prepareShare() {
        ShareManager shareManager = ShareManager.getInstance();
        // context must be an Activity or this cast throws. Every method here calls setPlatform
        // before share.
        shareManager.setPlatform("sina",(Activity)context);
        ShareInfo shareInfo = new ShareInfo();
        // Each route that passes the bitmap sets extra "image"; the two that pass imageUrls set
        // "default".
        shareInfo.setExtra("image");
        shareInfo.setTitle(content);
        shareInfo.setContent(title);
        shareInfo.setUrl(url);
        shareInfo.setThumbnail(bitmap);
        shareInfo.setTag(customText);
        shareInfo.setEnabled(sharable);
        // The page type is stored as the page url. ShareResultListener compares it with the
        // snapshot page type to choose the credit type, and falls back to it for the reward id.
        shareInfo.setPageUrl(pageType);
        shareManager.share(shareInfo,new ShareResultListener(context,"sina",needLogin));
        recordStatistic("swb");
    }

    @Override
    public void loadShareImage() {
    }

    @Override
    public void shareToWeixin() {
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform("tenqq",(Activity)context);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setExtra("image");
        shareInfo.setTitle(content);
        shareInfo.setContent(title);
        shareInfo.setUrl(url);
        shareInfo.setThumbnail(bitmap);
        shareInfo.setPageUrl(pageType);
        shareInfo.setTag(customText);
        shareInfo.setEnabled(sharable);
        shareManager.share(shareInfo,new ShareResultListener(context,"tenqq",needLogin));
        recordStatistic("qq");
    }


    @Override
    public void shareLocal(){
          super.shareLocal();
    }

    @Override
    public void shareByDefaultSms(){
        super.shareByDefaultSms();
    }


    @Override
    public void shareToWeibo() {
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform("zfb",(Activity)context);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setExtra("image");
        shareInfo.setTitle(content);
        shareInfo.setContent(title);
        shareInfo.setUrl(url);
        shareInfo.setThumbnail(bitmap);
        shareInfo.setTag(customText);
        shareInfo.setEnabled(sharable);
        shareInfo.setPageUrl(pageType);
        shareManager.share(shareInfo,new ShareResultListener(context,"zfb",needLogin));
        recordStatistic("ali");
    }

    @Override
    public void shareToQq() {
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform("life",(Activity)context);
        ShareInfo shareInfo = new ShareInfo();

        // "default" is the extra AlipayLifeShare requires before it sends anything, so this route
        // has to keep it.
        shareInfo.setExtra("default");
        shareInfo.setArticleType(articleType);
        shareInfo.setTitle(content);
        shareInfo.setContent(title);
        shareInfo.setUrl(url);
        shareInfo.setImageUrls(imageUrls);
        shareInfo.setPageUrl(pageType);
        shareInfo.setTag(customText);
        shareInfo.setEnabled(sharable);
        shareManager.share(shareInfo,new ShareResultListener(context,"life",needLogin));
        recordStatistic("alipay");
    }

    @Override
    public void shareToQzone() {
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform("dingding",(Activity)context);
        // Tag, enabled flag and page type are not set for this route, so the listener takes its
        // reward id from the url's aid parameter when there is one.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setExtra("image");
        shareInfo.setArticleType(articleType);
        shareInfo.setTitle(content);
        shareInfo.setContent(title);
        shareInfo.setUrl(url);
        shareInfo.setThumbnail(bitmap);
        // The empty anonymous subclass behaves exactly like ShareResultListener.
        shareManager.share(shareInfo, new ShareResultListener(context, "dingding", needLogin) {
        });
        recordStatistic("dingd");
    }

    @Override
    public void shareWithLogin(boolean toChat) throws Exception {
        // toChat true picks "wxchat" and false picks "wxcircle"; the two builds are otherwise
        // identical.
        if (toChat) {
            ShareManager shareManager = ShareManager.getInstance();
            shareManager.setPlatform("wxchat",(Activity)context);
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setExtra("image");
            shareInfo.setTitle(content);
            shareInfo.setContent(title);
            shareInfo.setUrl(url);
            shareInfo.setThumbnail(bitmap);
            shareInfo.setTag(customText);
            shareInfo.setEnabled(sharable);
            shareInfo.setPageUrl(pageType);
            // extraParam becomes the source. fromNotification both hides the image and switches
            // the statistic key from "wxgf" to "smallcx".
            shareInfo.setSource(extraParam);
            shareInfo.setHideImage(fromNotification);
            shareManager.share(shareInfo,new ShareResultListener(context,"wxchat",needLogin));
            if (fromNotification) {
                recordStatistic("smallcx");
            } else {
                recordStatistic("wxgf");
            }
        } else {
            ShareManager shareManager = ShareManager.getInstance();
            shareManager.setPlatform("wxcircle",(Activity)context);
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setExtra("image");
            shareInfo.setTitle(content);
            shareInfo.setContent(title);
            shareInfo.setUrl(url);
            shareInfo.setTag(customText);
            shareInfo.setEnabled(sharable);
            shareInfo.setThumbnail(bitmap);
            shareInfo.setPageUrl(pageType);
            shareInfo.setSource(extraParam);
            shareInfo.setHideImage(fromNotification);
            shareManager.share(shareInfo,new ShareResultListener(context,"wxcircle",needLogin));
            if (fromNotification) {
                recordStatistic("smallcx");
            } else {
                recordStatistic("wxgf");
            }
        }
    }

    @Override
    public void shareToCopyLink() {
        ShareManager shareManager = ShareManager.getInstance();
        // Unlike the WeChat routes, this one records "smallcx" whatever fromNotification is, and
        // it sets no tag, enabled flag or page type.
        shareManager.setPlatform("wxprogram",(Activity)context);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setExtra("default");
        shareInfo.setArticleType(articleType);
        shareInfo.setTitle(content);
        shareInfo.setContent(title);
        shareInfo.setUrl(url);
        shareInfo.setImageUrls(imageUrls);
        shareInfo.setSource(extraParam);
        shareInfo.setHideImage(fromNotification);
        shareManager.share(shareInfo, new ShareResultListener(context, "wxprogram", needLogin) {
        });
        recordStatistic("smallcx");
    }
}
