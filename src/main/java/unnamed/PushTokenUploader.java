/*
 * Registers or removes this device's push token with a server, and keeps a local copy in
 * preferences only while the server accepts it. The public methods read or store the token under
 * one preference key and pass it, with a method of "put" or "delete", to uploadToken. uploadToken
 * builds a GET URL of device, version, location and platform fields and queues it on the app's
 * HTTP manager. The response callbacks clear the stored token on any failure, so a later
 * uploadStoredToken call finds nothing to resend.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UploadPushTokenBean;

import java.util.HashMap;
import java.util.Map;

public class PushTokenUploader {

    /**
     * Sent as the platform parameter on every request from this instance.
     */
    private String platform = "";

    public PushTokenUploader(String platform) {
        this.platform = platform;
    }


    /**
     * Reads the stored token without clearing it; an empty value makes uploadToken log and return
     * without a request.
     */
    public void deleteStoredToken(Context context) {
        String date = AppPrefs.getString(context, "local_push_client_id_key", "");
        uploadToken(context, date, "delete");
    }

    public void uploadStoredToken(Context context) {
        String date = AppPrefs.getString(context, "local_push_client_id_key", "");
        if (!TextUtils.isEmpty(date)) {
            uploadToken(context, date, "put");
        }
    }

    /**
     * Saves the token before uploading it; a failed or rejected upload later clears it again
     * through the callbacks.
     */
    public void saveAndUploadToken(Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            AppPrefs.putString(context, "local_push_client_id_key", token);
            uploadToken(context, token, "put");
        }
    }


    private void uploadToken(final Context context, String token, String method) {
        if (TextUtils.isEmpty(token)) {
            Log.d("ifengNews", "upload token, token is null");
            return;
        }
        String province = AppPrefs.getString(context, "ifeng_province", "");
        String city = AppPrefs.getString(context, "ifeng_city", "");
        String area = AppPrefs.getString(context, "area", "");

        HashMap<String, String> map = new HashMap<>();
        map.put("bundleId", context.getPackageName());
        map.put("token", token);
        map.put("method", method);
        // Joins province, city and area with commas after passing each through
        // StringUtil.encodeGetParamsByUTF_8; missing values leave empty parts, e.g. ",,".
        map.put("tags",
            StringUtil.encodeGetParamsByUTF_8(province) + ","
                + StringUtil.encodeGetParamsByUTF_8(city) + ","
                + StringUtil.encodeGetParamsByUTF_8(area));
        map.put("deviceId", DeviceInfo.getDeviceId(context));
        map.put("gv", UrlBuilder.getVersion(context));
        map.put("av", UrlBuilder.getVersion());
        // uid carries the same device id as deviceId.
        map.put("uid", DeviceInfo.getDeviceId(context));
        map.put("proid", UrlBuilder.getProductId());
        map.put("os", UrlBuilder.getOs());
        map.put("df", UrlBuilder.getDf());
        map.put("vt", UrlBuilder.getVt());
        map.put("screen", UrlBuilder.getScreen(context));
        map.put("platform", this.platform);

        // The base URL comes from AppConfig.adPreloadFlag unless the test-server flag swaps in the
        // test endpoint.
        String httpUrl = AppConfig.adPreloadFlag;
        if (AppConfig.isTestServer) {
            httpUrl = "http://10.90.9.169/register";
        }
        httpUrl = buildRequestUrl(context, httpUrl, map, 1);
        Log.d("ifengNews", "upload token httpUrl = " + httpUrl);
        // The request is only queued here; the stored token is changed later, by the callbacks
        // below.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(httpUrl, new RequestCallback<UploadPushTokenBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, UploadPushTokenBean> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, UploadPushTokenBean> request) {
                Log.d("ifengNews", "upload token loadComplete");
                UploadPushTokenBean result = request.getResult();
                // A non-null result with errCode "0" is the only outcome that keeps the stored
                // token; a null result, an empty errCode or any other code clears it.
                if (result != null && !TextUtils.isEmpty(result.getErrCode())) {
                    if (!result.getErrCode().equals("0")) {
                        AppPrefs.putString(context, "local_push_client_id_key", "");
                    }
                } else {
                    AppPrefs.putString(context, "local_push_client_id_key", "");
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, UploadPushTokenBean> request) {
                Log.d("ifengNews", "upload token loadFail");
                AppPrefs.putString(context, "local_push_client_id_key", "");
            }
        }, UploadPushTokenBean.class, ApiUrls.uploadPushTokenParser(), 257));
    }

    /**
     * Appends "?" before the first pair and "&" before each later one, with values added as given;
     * the order follows HashMap iteration, so {a=1, b=2} can give base?a=1&b=2 or base?b=2&a=1.
     */
    private String buildRequestUrl(Context context, String httpUrl, HashMap<String, String> getParams, int pageIndex) {
        StringBuffer sb = new StringBuffer();
        sb.append(httpUrl);
        if (getParams != null && getParams.size() != 0) {
            int j = 0;
            for (Map.Entry<String, String> entry : getParams.entrySet()) {
                if (j == 0) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                j++;
            }
        }
        return sb.toString();

    }

}
