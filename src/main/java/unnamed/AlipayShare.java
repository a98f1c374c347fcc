/*
 * Shares a ShareInfo to the Alipay app through its share SDK. The constructor creates the IAPApi
 * client, and setParams must run before share, because share reads shareContent without a null
 * check. share first checks that the app is installed and supports the API, then picks a path by
 * shareContent's extra. "default" downloads the image and then sends a webpage message, and
 * "image" sends the thumbnail bitmap as an image message. Both send paths store sendReq's boolean
 * result in shared and call task.start() when it is false.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

public class AlipayShare implements ShareChannel {
    ShareInfo shareContent;
    ShareResultListener shareTarget;

    Activity activity;

    private IAPApi api;
    /**
     * Reset to false at the start of each share call and set only from sendReq's result, so it
     * stays false when no send is attempted.
     */
    boolean shared = false;

    public AlipayShare(Activity activity) {
        this.activity = activity;
        // 通过appid得到IAPApi对象
        if (this.api == null) {
            api = APAPIFactory.createZFBApi(activity, "YOUR_ALIPAY_APP_ID", false);
        }
    }

    @Override
    public String getName() {
        return "zfb";
    }

    /**
     * 是否可用，默认可用。
     *
     * @return true为可用，false为不可用
     */
    @Override
    public Boolean isAvailable() {
        return true;
    }

    @Override
    public void share(final ShareTask task) {
        shared = false;
        // When either check fails, the code shows a short toast and returns without sending, and
        // task.start() is not called.
        if (!api.isZFBAppInstalled()) {
            Toast.makeText(activity, R.string.zfb_uninstall_fail, Toast.LENGTH_SHORT).show();
        } else if (!api.isZFBSupportAPI()) {
            Toast.makeText(activity, R.string.zfb_unsupport, Toast.LENGTH_SHORT).show();
        }else if(api.isZFBAppInstalled() && api.isZFBSupportAPI()){
            // An extra value other than "default" or "image" matches neither branch, so nothing is
            // sent and task is not started.
            if("default".equals(shareContent.getExtra())){
                // The success and failure callbacks send the same webpage message, so the
                // download's outcome never changes whether the share is attempted.
                IfengNewsApp.getNetManager().downloadToFile(new ImageRequest(shareContent.getImageUrl(),
                        new RequestCallback<String>() {
                            @Override
                            public void onLoadFinish(ImageRequest<?, ?, String> request) {
                            }

                            @Override
                            public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                                shared = sendWebpage(shareContent.getUrl(), shareContent.getTitle(), shareContent.getContent(),shareContent.getImageUrl());
                                if (!shared) {
                                    task.start();
                                }
                            }

                            @Override
                            public void onLoadFail(ImageRequest<?, ?, String> request) {
                                shared = sendWebpage(shareContent.getUrl(), shareContent.getTitle(), shareContent.getContent(),shareContent.getImageUrl());
                                if (!shared) {
                                    task.start();
                                }
                            }
                        }, String.class, 258));
            }else if ("image".equals(shareContent.getExtra())){
                // With a null thumbnail, shared keeps the false value set at the top of share, so
                // the following check calls task.start().
                if(shareContent.getThumbnail()!=null){
                    shared = sendImage(shareContent.getThumbnail());
                }
                if (!shared) {
                    task.start();
                }
            }
        }
    }

    @Override
    public void setParams(ShareInfo shareInfo) {
        // The dispatch happens before the field is updated, so during dispatchShare shareContent
        // still holds the previous ShareInfo (or null on the first call).
        new ShareDispatcher2().dispatchShare(getName(),shareInfo,activity);
        shareContent = shareInfo;
    }

    @Override
    public ShareInfo getParams() {
        return shareContent;
    }

    @Override
    public void shareTo(ShareTask task, boolean shared) {
    }

    @Override
    public void dispatchResult(ShareTask task) {

    }

    @Override
    public ShareTask getListener() {
        return shareTarget;
    }

    @Override
    public void setListener(ShareTask listener) {
        // The listener must be a ShareResultListener; any other ShareTask throws
        // ClassCastException.
        shareTarget = (ShareResultListener) listener;
    }

    /**
     * Puts url, title and description into a webpage message and takes thumbData from
     * ShareImageUtil2 using the image URL passed as miniPath. The result is sendReq's boolean, and
     * the transaction is a timestamped "webpage" label.
     */
    private boolean sendWebpage(String url, String title, String description, String miniPath){
        //初始化一个APWebPageObject对象，填写url
        APWebPageObject webPage = new APWebPageObject();
        webPage.webpageUrl = url;
        APMediaMessage mediaMessage = new APMediaMessage();
        mediaMessage.mediaObject = webPage;
        mediaMessage.title = title;
        mediaMessage.description = description;
        mediaMessage.thumbData = ShareImageUtil2.getShareThumbBytes(miniPath, activity);
        //构造一个Req
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = mediaMessage;
        req.transaction = ShareImageUtil2.appendTimestamp("webpage");
        // 调用api接口发送数据到支付宝
        return api.sendReq(req);
    }

    /**
     * Sends the bitmap itself as the image payload, with thumbData from compressThumbBytes applied
     * to the same bitmap, and returns sendReq's result.
     */
    private boolean sendImage(Bitmap bitmap) {
        APImageObject imageObject = new APImageObject(bitmap);
        //构造APMediaMessage
        APMediaMessage msg = new APMediaMessage();
        msg.mediaObject = imageObject;
        // 设置缩略图
        msg.thumbData = ShareImageUtil2.compressThumbBytes(bitmap, activity);
        // 构造一个Req
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = msg;
        req.transaction = ShareImageUtil2.appendTimestamp("webpage");
        return api.sendReq(req);
    }
}
