/*
 * Posts shared content to the WeChat timeline through the open SDK. The caller first gives the
 * ShareInfo to setParams, which also passes it to ShareDispatcher2, and then calls share, which
 * picks a mode from the info's extra field: "default" sends a web page, or plain text when there
 * is no URL, and "image" sends the thumbnail bitmap. Every send goes through the IWXAPI client
 * made in the constructor, and the boolean it returns is kept in sent. A refused send calls
 * start() on the ShareTask handed to share, and a missing or too old WeChat app calls finish() on
 * it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatCircleShare implements ShareChannel {
    /**
     * Whether the latest sendReq was accepted; share resets it to false before each attempt.
     */
    boolean sent = false;
    Activity activity;
    ShareResultListener callback;
    ShareInfo shareData;

    /**
     * IWXAPI 是第三方app和微信通信的openapi接口
     */
    IWXAPI api;

    public WeChatCircleShare(Activity activity) {
        this.activity = activity;
        // In a constructor the field is still null, so the client is always created here; the
        // false argument turns off the SDK's signature check.
        if (null == api) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        }
    }

    @Override
    public void share(final ShareTask callback) {
        // shareData is read without a guard, so setParams must run before share or this throws
        // NullPointerException.
        final String url = shareData.getUrl();
        sent = false;
        // 检测是否安装了微信
        if ((api.isWXAppInstalled()) && (api.getWXAppSupportAPI() >= 553779201)) {
            // Only the "default" and "image" extras send anything; any other value, null included,
            // returns without touching the callback.
            if ("default".equals(shareData.getExtra())) {
                if (null != url) {
                    // With an image URL the image is downloaded to a file first, and both the
                    // success and the failure callbacks send the same web page, so a failed
                    // download still shares.
                    if (!TextUtils.isEmpty(shareData.getImageUrl())) {
                        IfengNewsApp.getNetManager().downloadToFile(new ImageRequest(shareData.getImageUrl(), new RequestCallback<String>() {
                            @Override
                            public void onLoadFinish(ImageRequest<?, ?, String> request) {
                            }

                            @Override
                            public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                                sent = shareWebpage(url, shareData.getTitle(), shareData.getContent(), shareData.getImageUrl());
                                if (!sent) {
                                    callback.start();
                                }
                            }

                            @Override
                            public void onLoadFail(ImageRequest<?, ?, String> request) {
                                sent = shareWebpage(url, shareData.getTitle(), shareData.getContent(), shareData.getImageUrl());
                                if (!sent) {
                                    callback.start();
                                }
                            }
                        }, String.class, 258));
                    } else {
                        // With no image URL the page is sent at once, and a refused send is
                        // reported through start() as in the download path.
                        sent = shareWebpage(url, shareData.getTitle(), shareData.getContent(), shareData.getImageUrl());
                        if (!sent) {
                            callback.start();
                        }
                    }
                } else {
                    // A null URL turns the share into a text post of the title; its result goes
                    // into sent, and no callback runs either way.
                    sent = shareText(shareData.getTitle());
                }
            } else if ("image".equals(shareData.getExtra())) {
                // A null thumbnail leaves sent false, so it is reported through start() just as a
                // refused send is.
                if (shareData.getThumbnail() != null) {
                    sent = shareImage(shareData.getThumbnail());
                }
                if (!sent) {
                    callback.start();
                }
            }
        } else {
            // Reached when WeChat is not installed or reports an API level below the required
            // minimum.
            callback.finish();
        }
    }

    @Override
    public String getName() {
        return "wxcircle";
    }

    @Override
    public Boolean isAvailable() {
        // Always true for this channel; the installed-app check only happens inside share.
        return true;
    }

    @Override
    public void setParams(ShareInfo data) {
        // The data is dispatched before it is stored, so getParams returns the new info only once
        // this call has finished.
        new ShareDispatcher2().dispatchShare(getName(), data, activity);
        this.shareData = data;
    }

    @Override
    public ShareInfo getParams() {
        return this.shareData;
    }

    @Override
    public ShareTask getListener() {
        return this.callback;
    }

    @Override
    public void setListener(ShareTask listener) {
        // The cast throws ClassCastException for a ShareTask that is not a ShareResultListener;
        // share itself uses its own argument, not this field.
        this.callback = (ShareResultListener) listener;
    }

    @Override
    public void shareTo(ShareTask listener, boolean isCancel) {

    }

    @Override
    public void dispatchResult(ShareTask callback) {
    }

    private boolean shareText(String text) {
        boolean ret = false;
        // Null or empty text sends nothing and returns false.
        if ((text != null) && (text.length() != 0)) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // appendTimestamp builds the transaction tag from the type prefix, giving each request
            // its own tag.
            req.transaction = ShareImageUtil2.appendTimestamp("text");
            req.message = msg;
            // WXSceneTimeline sends the message to the timeline rather than to a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            ret = api.sendReq(req);
        }
        return ret;
    }

    private boolean shareWebpage(String url, String desc, String title, String imgUri) {
        WXWebpageObject wpo = new WXWebpageObject();
        wpo.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(wpo);
        msg.title = title;
        msg.description = desc;

        // The preview bytes are built from the image URL by getShareThumbBytes; in the no-image
        // branch of share that URL is empty.
        byte[] thumbData = ShareImageUtil2.getShareThumbBytes(imgUri, activity);

        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil2.appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        return api.sendReq(req);
    }

    private boolean shareImage(Bitmap bm) {
        WXWebpageObject wpo = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(wpo);

        // The bitmap is compressed into thumbnail bytes for the preview, and the full bitmap then
        // becomes the media object, replacing the web page object given to the constructor.
        byte[] thumbData = ShareImageUtil2.compressThumbBytes(bm, activity);

        msg.thumbData = thumbData;
        WXImageObject imgObj = new WXImageObject(bm);
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil2.appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        return api.sendReq(req);
    }
}
