package com.tortemex.news2.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tortemex.news2.bean.Channel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.NetworkUtils;

/**
 * The object a web page of the app talks to (added to the WebView under the names the page uses):
 * the page's calls become messages to the host's handler or calls on the host's listeners, and the
 * host's events (resume, pause, network, payment, permission results, comment input) go back to
 * the page as JavaScript calls.
 */
public class JsBridge {

    public static final int VERTICAL_FLAG = 0;
    public static final int HORIZONTAL_FLAG = 1;

    private static final int PERMISSION_REQUEST_CODE = 4660;

    private final Context context;
    private final Channel channel;
    private final WebView webView;
    private Handler outHandler;
    private Object permissionObject;
    private String pageRef;
    private String url;
    private String inputCallback;
    private String permissionCallback;

    private DispatchListener dispatchListener;
    private VideoAudioDispatchListener videoAudioDispatchListener;
    private ZhiZhiPageStatsDispatchListener pageStatsDispatchListener;
    private ZhiZhiPurchaseOrderStatusListener purchaseOrderStatusListener;
    private DispatchH5ViewPageHeightListener h5ViewPageHeightListener;

    public JsBridge(Context context, Channel channel, WebView webView) {
        this.context = context;
        this.channel = channel;
        this.webView = webView;
    }

    // ---- set up by the host

    public void setOutHandler(Handler outHandler) {
        this.outHandler = outHandler;
    }

    /** The activity or fragment that asks for permissions on the page's behalf. */
    public void setPermissionObject(Object permissionObject) {
        this.permissionObject = permissionObject;
    }

    public void setDispatchListener(DispatchListener listener) {
        this.dispatchListener = listener;
    }

    public void setVideoAudioDispatchListener(VideoAudioDispatchListener listener) {
        this.videoAudioDispatchListener = listener;
    }

    public void setZhiZhiPageStatsDispatchListener(ZhiZhiPageStatsDispatchListener listener) {
        this.pageStatsDispatchListener = listener;
    }

    public void setZhiZhiPurchaseOrderStatusListener(ZhiZhiPurchaseOrderStatusListener listener) {
        this.purchaseOrderStatusListener = listener;
    }

    public void setDispatchH5ViewPageHeightListener(DispatchH5ViewPageHeightListener listener) {
        this.h5ViewPageHeightListener = listener;
    }

    public void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }

    public String getPageRef() {
        return pageRef;
    }

    public void setURL(String url) {
        this.url = url;
    }

    // ---- host events to the page

    /** Tells the page the current network type ("wifi", "mobile" or "none"). */
    public void setNetWorkType() {
        String type = !NetworkUtils.isNetworkConnected() ? "none" : NetworkUtils.isWifi() ? "wifi" : "mobile";
        callPage("ifeng.setNetworkType('" + type + "')");
    }

    public void setWxPayCallback(boolean success) {
        callPage("ifeng.wxPayCallback(" + (success ? 1 : 0) + ")");
    }

    public void onWebViewResume() {
        callPage("ifeng.onResume && ifeng.onResume()");
    }

    public void onWebViewPause() {
        callPage("ifeng.onPause && ifeng.onPause()");
    }

    public void onWebViewDestroy() {
        outHandler = null;
        dispatchListener = null;
        videoAudioDispatchListener = null;
        pageStatsDispatchListener = null;
        purchaseOrderStatusListener = null;
        h5ViewPageHeightListener = null;
        permissionObject = null;
    }

    /** Hands the comment the user wrote (as JSON) to the callback the page named. */
    public void performInputCallBack(String json) {
        if (!TextUtils.isEmpty(inputCallback)) {
            callPage(inputCallback + "(" + JSONObject.quote(json) + ")");
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || TextUtils.isEmpty(permissionCallback)) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        callPage(permissionCallback + "(" + (granted ? 1 : 0) + ")");
    }

    /** Turns the page's activity upright (VERTICAL_FLAG) or sideways (HORIZONTAL_FLAG). */
    @JavascriptInterface
    public void rotate(int flag) {
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        final int orientation = flag == HORIZONTAL_FLAG ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setRequestedOrientation(orientation);
            }
        });
    }

    // ---- page calls

    @JavascriptInterface
    public void dispatch(String type, String url, String category, String fallbackUrl, String documentId) {
        if (dispatchListener != null) {
            dispatchListener.onDispatch(type, url, category, fallbackUrl, documentId);
            dispatchListener.dispatch(type, url, category, fallbackUrl, documentId);
        }
    }

    @JavascriptInterface
    public void dispatchWithParams(String json) {
        Map<String, String> map = toMap(json);
        if (dispatchListener != null && map != null) {
            dispatchListener.onDispatch(map);
            dispatchListener.dispatchWithParams(map);
        }
    }

    @JavascriptInterface
    public void stopLocation() {
        if (dispatchListener != null) {
            dispatchListener.stopLocation();
        }
    }

    @JavascriptInterface
    public void switchVideoAudio() {
        if (videoAudioDispatchListener != null) {
            videoAudioDispatchListener.onDispatch();
        }
    }

    @JavascriptInterface
    public void pageStat(String json) {
        Map<String, String> map = toMap(json);
        if (pageStatsDispatchListener != null && map != null) {
            pageStatsDispatchListener.onPageStat(map);
        }
    }

    @JavascriptInterface
    public void purchaseOrderStatus(String status) {
        if (purchaseOrderStatusListener != null) {
            purchaseOrderStatusListener.onPurchaseOrderStatus(status);
        }
    }

    @JavascriptInterface
    public void setHeaderHeight(int height) {
        if (h5ViewPageHeightListener != null) {
            h5ViewPageHeightListener.setHeaderHeight(height);
        }
    }

    @JavascriptInterface
    public void setHotZone(int start, int end, int total) {
        if (h5ViewPageHeightListener != null) {
            h5ViewPageHeightListener.onHotZoneChanged(start, end, total);
        }
    }

    /** Asks the host to request a permission; the page's callback hears 1 (granted) or 0. */
    @JavascriptInterface
    public void requestPermission(String permission, String callback) {
        permissionCallback = callback;
        String[] permissions = new String[]{permission};
        if (permissionObject instanceof Fragment) {
            ((Fragment) permissionObject).requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        } else if (permissionObject instanceof Activity) {
            ((Activity) permissionObject).requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @JavascriptInterface
    public void loadError() {
        send(1, null);
    }

    @JavascriptInterface
    public void reload() {
        send(2, null);
    }

    @JavascriptInterface
    public void close() {
        send(4097, null);
    }

    @JavascriptInterface
    public void setIcon(String iconUrl) {
        send(4098, iconUrl);
    }

    @JavascriptInterface
    public void setShareVisible(int visibility) {
        Message msg = Message.obtain();
        msg.what = 4099;
        msg.arg1 = visibility;
        send(msg);
    }

    @JavascriptInterface
    public void shareTemplate(String json) {
        send(4100, json);
    }

    @JavascriptInterface
    public void shareArticle(String json) {
        send(4101, json);
    }

    @JavascriptInterface
    public void shareButton(String json) {
        send(4102, json);
    }

    @JavascriptInterface
    public void requestAuth(String json) {
        send(4103, json);
    }

    @JavascriptInterface
    public void completeWithSubscriptions(String json) {
        send(4104, json);
    }

    @JavascriptInterface
    public void subscribeWithoutTopBar(String json) {
        send(4105, json);
    }

    @JavascriptInterface
    public void subscribe(String json) {
        send(4112, json);
    }

    @JavascriptInterface
    public void comment(String json) {
        send(4113, json);
    }

    @JavascriptInterface
    public void shareInfo(String json) {
        send(4114, json);
    }

    @JavascriptInterface
    public void shareCallback(String json) {
        send(4115, json);
    }

    @JavascriptInterface
    public void updateBackButton() {
        send(4116, null);
    }

    @JavascriptInterface
    public void back() {
        send(4117, null);
    }

    /** Opens the comment input; what the user writes goes to the callback the page names. */
    @JavascriptInterface
    public void showCommentInput(String json) {
        try {
            inputCallback = new JSONObject(json).optString("callback", null);
        } catch (Exception e) {
            inputCallback = null;
        }
        send(4118, json);
    }

    @JavascriptInterface
    public void needRefresh() {
        send(4121, null);
    }

    @JavascriptInterface
    public void hideTopBar() {
        send(4122, null);
    }

    @JavascriptInterface
    public void showTopBar() {
        send(4123, null);
    }

    @JavascriptInterface
    public void setTitle(String title) {
        send(4124, title);
    }

    @JavascriptInterface
    public String getChannelId() {
        return channel == null ? "" : channel.getId();
    }

    @JavascriptInterface
    public String getURL() {
        return url == null ? "" : url;
    }

    // ---- helpers

    private void send(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        send(msg);
    }

    private void send(Message msg) {
        Handler handler = outHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    private void callPage(final String script) {
        if (webView == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + script);
            }
        });
    }

    private static Map<String, String> toMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hears the page's requests to open something. Hosts take the form they handle: a typed
     * target (type, url and, by host, category / fallback / document id or aid / count / guid), or
     * a map of parameters; and the request to stop locating.
     */
    public interface DispatchListener {

        default void onDispatch(String type, String url, String category, String fallbackUrl, String documentId) {
        }

        default void onDispatch(Map<String, String> data) {
        }

        default void dispatch(String type, String url, String aid, String count, String guid) {
        }

        default void dispatchWithParams(Map<String, String> map) {
        }

        default void stopLocation() {
        }
    }

    /** Hears the page's request to switch between the video and the audio of a programme. */
    public interface VideoAudioDispatchListener {

        default void onDispatch() {
        }
    }

    /** Hears the page statistics the paid-content pages report. */
    public interface ZhiZhiPageStatsDispatchListener {

        void onPageStat(Map<String, String> map);
    }

    /** Hears the status of a paid-content order the page reports. */
    public interface ZhiZhiPurchaseOrderStatusListener {

        default void onPurchaseOrderStatus(String status) {
        }
    }

    /** Hears the heights the page reports: its pull-down header, or its hot zone. */
    public interface DispatchH5ViewPageHeightListener {

        default void setHeaderHeight(int height) {
        }

        default void onHotZoneChanged(int hotZoneStart, int hotZoneEnd, int hotZoneTotal) {
        }
    }

    /** The header height listener under the name some hosts use. */
    public interface H5ViewPageHeightListener extends DispatchH5ViewPageHeightListener {
    }
}
