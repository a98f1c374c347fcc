/*
 * Shares a web page to the Alipay app through its share SDK, using a ShareInfo supplied earlier by
 * setParams. The SDK handle is created in the constructor. share() checks that the app is
 * installed and recent enough. Then, only when the ShareInfo's extra is "default", it downloads
 * the image and sends the page whether the download succeeds or fails. If the SDK reports that the
 * request was not sent, the task passed to share() gets start().
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

public class AlipayLifeShare implements ShareChannel {
    private IAPApi api;
    Activity activity;
    ShareResultListener callback;
    ShareInfo shareInfo;
    /**
     * Reset at the start of each share() and afterwards holds whether the last request was sent.
     */
    boolean sharing = false;

    public AlipayLifeShare(Activity activity) {
        this.activity = activity;
        if (api == null)
            api = APAPIFactory.createZFBApi(activity, "YOUR_ALIPAY_APP_ID", false);
    }

    @Override
    public String getName() {
        return "life";
    }

    @Override
    public Boolean isAvailable() {
        return true;
    }

    @Override
    public void share(ShareTask callback) {
        sharing = false;
        if (!api.isZFBAppInstalled()) {
            Toast.makeText(activity, R.string.zfb_uninstall_fail,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // An installed app whose version code is below 84 is refused with a toast before any
        // download starts.
        if (api.getZFBVersionCode() < 84) {
            Toast.makeText(activity, R.string.life_unsupport,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Also requires extra "default", the value ShareDispatcher.shareToQq sets for this
        // channel; any other extra ends share() with no send and no callback. shareInfo must not
        // be null here, so setParams has to run first.
        if (api.isZFBAppInstalled() && api.getZFBVersionCode() >= 84
                && "default".equals(shareInfo.getExtra())) {
            // Both outcomes send the page, so a failed image download does not stop the share. The
            // callback used inside is the share() parameter, which shadows the field.
            IfengNewsApp.getNetManager().downloadToFile(new ImageRequest(shareInfo.getImageUrl(), new RequestCallback<String>() {
                @Override
                public void onLoadFinish(ImageRequest<?, ?, String> imageRequest) {
                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, String> imageRequest) {
                    sharing = sendWebpage(shareInfo.getUrl(), shareInfo.getContent(), shareInfo.getTitle(),  shareInfo.getImageUrl());
                    if (!sharing) {
                        callback.start();
                    }
                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, String> imageRequest) {
                    sharing = sendWebpage(shareInfo.getUrl(), shareInfo.getContent(), shareInfo.getTitle(), shareInfo.getImageUrl());
                    if (!sharing) {
                        callback.start();
                    }
                }
            }, String.class, 258));
        }
    }

    @Override
    public void shareTo(ShareTask callback, boolean isDest) {

    }

    @Override
    public void setParams(ShareInfo shareInfo) {
        // Hands the info to ShareDispatcher2 under the name "life", then keeps it for share() and
        // getParams.
        new ShareDispatcher2().dispatchShare(getName(), shareInfo, activity);
        this.shareInfo = shareInfo;
    }

    @Override
    public ShareInfo getParams() {
        return shareInfo;
    }

    @Override
    public ShareTask getListener() {
        return callback;
    }

    @Override
    public void setListener(ShareTask callback) {
        // Any ShareTask that is not a ShareResultListener makes this cast throw
        // ClassCastException.
        this.callback = (ShareResultListener) callback;
    }

    @Override
    public void dispatchResult(ShareTask callback) {

    }

    /**
     * Builds a web page message with the title, a description and a thumbnail that ShareImageUtil2
     * makes from the image url. Returns sendReq's result, which is false when the SDK did not send
     * the request.
     */
    private boolean sendWebpage(String url, String text, String title, String imageUrl) {
        APWebPageObject webPageObject = new APWebPageObject();
        webPageObject.webpageUrl = url;
        APMediaMessage msg = new APMediaMessage();
        msg.mediaObject = webPageObject;
        msg.title = title;
        msg.description = text;
        msg.thumbData = ShareImageUtil2.getShareThumbBytes(imageUrl, activity);

        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = msg;
        req.transaction = ShareImageUtil2.appendTimestamp("webpage");
        req.scene = 1;
        return api.sendReq(req);
    }
}
