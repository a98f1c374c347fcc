/*
 * Sends a ShareInfo to DingTalk through its share SDK as a webpage card, a plain text message or
 * an image. setParams hands the info to ShareDispatcher2 and stores it, and share reads it back,
 * so setParams must come first. When a send returns false the task is started again through
 * task.start(), and with no usable client it is finished. The Activity is held weakly, and
 * thumbnail and image bytes are built only while it is still alive.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.tortemex.news2.IfengNewsApp;

import java.lang.ref.WeakReference;

public class DingdingShareChannel implements ShareChannel {

    private final long appId = 543548;

    /**
     * Built in the constructor; notifyIfUnavailable creates it again only if it is null.
     */
    public IDDShareApi api;
    /**
     * Held weakly so the channel does not keep the Activity alive; each use checks that it is
     * still there.
     */
    WeakReference<Activity> activityRef;
    ShareInfo params;
    ShareResultListener listener;
    /**
     * Result of the last send, reset at the start of each share and also set inside the download
     * callbacks.
     */
    boolean sent = false;

    public DingdingShareChannel(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        if(api==null){
            api = DDShareApiFactory.createDDShareApi(activity,
                    "YOUR_DINGTALK_APP_ID",
                    false
            );
        }
    }

    @Override
    public String getName() {
        return "dingding";
    }

    @Override
    public Boolean isAvailable() {
        return true;
    }

    @Override
    public void share(final ShareTask task) {
        // params must have been set by setParams before this call.
        final String url = params.getUrl();
        sent = false;
        if (api.isDDAppInstalled() && api.isDDSupportAPI()) {
            // A "default" extra sends a webpage when a url is present and text when it is absent;
            // an "image" extra sends the thumbnail; any other extra sends nothing and calls
            // neither start nor finish.
            if ("default".equals(params.getExtra())) {
                if(!TextUtils.isEmpty(url)) {
                    // The success and failure callbacks both send the same webpage, so the share
                    // goes ahead whatever the download's outcome, and a false send calls
                    // task.start().
                    IfengNewsApp.getNetManager().downloadToFile(new ImageRequest(params.getImageUrl(), new RequestCallback<String>() {
                        @Override
                        public void onLoadFinish(ImageRequest<?, ?, String> apiRequest) {

                        }

                        @Override
                        public void onLoadSuccess(ImageRequest<?, ?, String> apiRequest) {
                            sent = sendWebpage(url, params.getContent(), params.getTitle(), params.getImageUrl());
                            if(!sent){
                                task.start();
                            }
                        }

                        @Override
                        public void onLoadFail(ImageRequest<?, ?, String> apiRequest) {
                            sent = sendWebpage(url, params.getContent(), params.getTitle(), params.getImageUrl());
                            if(!sent){
                                task.start();
                            }
                        }
                    }, String.class, 258));
                }else{
                    sent = sendText(params.getTitle());
                }
            } else if ("image".equals(params.getExtra())) {
                if(params.getThumbnail()!=null){
                    sent = sendImage(params.getThumbnail());
                }
                // A missing thumbnail leaves sent false and so also reaches task.start().
                if(!sent){
                    task.start();
                }
            }
        }else{
            // Without an installed, supported client, the task is finished at once.
            task.finish();
        }
    }

    @Override
    public void setParams(ShareInfo param) {
        // The dispatch happens only while the Activity is alive, but params is stored either way.
        if(activityRef!=null&&activityRef.get()!=null) {
            new ShareDispatcher2().dispatchShare(getName(), param, activityRef.get());
        }
        params = param;
    }

    @Override
    public ShareInfo getParams() {
        return params;
    }

    @Override
    public ShareTask getListener() {
        return listener;
    }

    @Override
    public void setListener(ShareTask param) {
        // The task must be a ShareResultListener, or this cast throws.
        listener = (ShareResultListener)param;
    }

    @Override
    public void shareTo(ShareTask param, boolean succeed) {
        // The succeed flag is not read; this only stores the listener and shows the unavailable
        // notice when needed.
        listener = (ShareResultListener)param;
        if(activityRef!=null&&activityRef.get()!=null){
            notifyIfUnavailable(activityRef.get(),(ShareResultListener)param);
        }
    }

    @Override
    public void dispatchResult(ShareTask sParam) {
        release();
    }

    private boolean sendText(String text) {
        // Null or empty text returns false without building a request.
        if (text == null || text.length() == 0) {
            return false;
        }

        DDTextMessage textObject = new DDTextMessage();
        textObject.mText = text;

        DDMediaMessage msg = new DDMediaMessage();
        msg.mMediaObject = textObject;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = msg;

        return api.sendReq(req);
    }


    private boolean sendWebpage(String shareUrl, String content, String title, String imageUrl) {
        DDWebpageMessage webpage = new DDWebpageMessage();
        // The parameter is appended with '&' when a query exists, e.g. "a?id=1" becomes
        // "a?id=1&_dt_no_comment=false", and with '?' otherwise.
        webpage.mUrl = shareUrl + (shareUrl.contains("?") ? "&" : "?") + "_dt_no_comment=false";
        DDMediaMessage msg = new DDMediaMessage();
        msg.mMediaObject = webpage;
        msg.mTitle = title;
        msg.mContent = content;
        // Thumbnail bytes are attached only while the Activity is alive; otherwise the card has no
        // thumbnail.
        if(activityRef!=null&&activityRef.get()!=null){
            msg.mThumbData = ShareImageUtil2.getShareThumbBytes(imageUrl, activityRef.get());
        }
        // 构造一个Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = msg;
        return api.sendReq(req);
    }

    private boolean sendImage(Bitmap imgObj) {
        DDImageMessage image = new DDImageMessage();
        // Without a live Activity, mImageData is left unset.
        if(activityRef!=null&&activityRef.get()!=null) {
            image.mImageData = ShareImageUtil2.compressBitmapBytes(imgObj, activityRef.get());
        }

        DDMediaMessage msg = new DDMediaMessage();
        msg.mMediaObject = image;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = msg;
        return api.sendReq(req);
    }

    public void notifyIfUnavailable(Activity activity, ShareResultListener listener){
        if(api==null){
            api = DDShareApiFactory.createDDShareApi(activity,
                    "YOUR_DINGTALK_APP_ID",
                    false
            );
        }
        // When the client is missing or does not support the API, a toast is shown and
        // listener.prepare runs with the Activity.
        if (!(api.isDDAppInstalled() && api.isDDSupportAPI())) {
            Toast.makeText(activity, "你未安装钉钉客户端，或者你安装的钉钉客户端版本太低", Toast.LENGTH_SHORT).show();// 如果用户未安装com.android.dingtalk或者版本不支持则提示
            listener.prepare(activity);
        }
    }
    public void release(){
    }
}
