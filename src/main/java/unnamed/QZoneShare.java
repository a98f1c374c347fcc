/*
 * Sends a QZone post built from the ShareInfo title, content, link and image URL list, and reports
 * the outcome to a ShareResultListener on the UI thread. setParams must run before share, and
 * share must run before onActivityResult so that uiListener is set when request code 10104
 * arrives.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享到QQ空间
 */
public class QZoneShare implements ShareChannel {

    ShareTask listener;
    Activity activity;
    ShareInfo shareInfo;

    protected Tencent tencent;

    private QZoneShareUiListener uiListener;

    public QZoneShare(Activity activity) {
        this.activity = activity;

        if (null == tencent) {
            // The handle gets the activity itself and, unlike the QQ channel, no stored session is
            // loaded.
            tencent = Tencent.a("YOUR_QQ_APP_ID", activity);
        }
    }

    @Override
    public String getName() {
        return "tenqz";
    }

    @Override
    public Boolean isAvailable() {
        // Always available; no authorization check is made.
        return true;
    }

    @Override
    public void share(ShareTask listener) {
        // Only the "default" extra sends anything; other values just replace the listener.
        uiListener = new QZoneShareUiListener((ShareResultListener) listener, shareInfo.getUrl());
        if ("default".equals(shareInfo.getExtra())) {
            shareImages();
        }
    }

    @Override
    public void setParams(ShareInfo params) {
        new ShareDispatcher2().dispatchShare(getName(), params, activity);
        this.shareInfo = params;
    }

    @Override
    public ShareInfo getParams() {
        return this.shareInfo;
    }

    @Override
    public ShareTask getListener() {
        return listener;
    }

    @Override
    public void setListener(ShareTask listener) {
        this.listener = listener;
    }

    /**
     * shareTo and dispatchResult do nothing for this channel.
     */
    @Override
    public void shareTo(ShareTask listener, boolean shareAfterAuth) {

    }

    @Override
    public void dispatchResult(ShareTask listener) {

    }

    private void shareImages() {
        Bundle params = new Bundle();
        // The images go in as a list under imageUrl, while title holds the content and summary
        // holds the title.
        params.putStringArrayList("imageUrl", shareInfo.getImageUrls());
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getContent());
        params.putString("summary", shareInfo.getTitle());
        params.putString("targetUrl", shareInfo.getUrl());

        tencent.b(activity, params, uiListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10104) {
            // Both static handlers receive the same data and listener, in this order.
            Tencent.a(requestCode, resultCode, data, uiListener);
            Tencent.a(data, uiListener);
        }
    }

    class QZoneShareUiListener implements IUiListener {

        ShareResultListener callback;

        public QZoneShareUiListener(ShareResultListener callback, String tag) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Object response) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.setContent(shareInfo);
                }
            });
        }

        @Override
        public void onError(final UiError uiError) {
            // Any value other than -6 is reported as start and -6 as finish, while cancel reports
            // cancel, each on the UI thread.
            if (uiError.a != -6) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.start();
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.finish();
                    }
                });
            }
        }

        @Override
        public void onCancel() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.cancel();
                }
            });
        }
    }
}
