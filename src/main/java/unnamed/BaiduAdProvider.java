/*
 * Adapts the Baidu native feed SDK to AdProvider. setup initializes the SDK and stores the context
 * and placement id, and it must run before loadAd or checkConfig throws. loadAd turns the first
 * returned NativeResponse into one ThirdAdData under the key "data", then caches both the map and
 * the response. Click, impression and availability calls delegate to that cached response, so they
 * do nothing, or return false, until a load has succeeded.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.interfaces.IXAdInstanceInfo;
import com.tortemex.news2.bean.thirdAd.bean.ThirdAdData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BaiduAdProvider implements AdProvider {
    private String placementId;
    private Map<String, ThirdAdData> adData;
    private Context context;
    /**
     * Last successfully loaded response. It stays null until onNativeLoad receives a non-null
     * first element with a listener present.
     */
    private NativeResponse nativeResponse;
    /**
     * Built once per instance and reused by every request this provider makes.
     */
    protected RequestParameters requestParameters = new RequestParameters.Builder()
            .downloadAppConfirmPolicy(2).build();

    /**
     * Returns this so that creation and configuration can be chained, as AdProviderFactory does.
     */
    public BaiduAdProvider setup(Context context, String placementId) {
        BaiduManager.init(context);
        this.context = context;
        this.placementId = placementId;
        return this;
    }

    @Override
    public void loadAd(final AdListener<ThirdAdData> listener) {
        // Fails fast, before any request is built, when setup has not supplied a placement id and
        // context.
        checkConfig();
        BaiduNative baiduNative = new BaiduNative(context, placementId, new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeLoad(final List<NativeResponse> list) {
                // With a null listener the whole result is dropped, including caching the
                // response, so later clicks and impressions stay no-ops.
                if (listener != null) {
                    if (list != null && list.size() > 0) {
                        NativeResponse res = list.get(0);
                        if (res == null) {
                            listener.onResult("empty", null);
                        } else {
                            nativeResponse = res;
                            final Map<String, ThirdAdData> map = new HashMap<>();
                            final List<String> urlList = new ArrayList<>();
                            String adId = buildAdId(res);
                            final List<String> multiPicUrls = res.getMultiPicUrls();
                            String desc = res.getDesc();
                            String title = res.getTitle();
                            // More than two multi-pic URLs keeps them all. One or two keeps only
                            // the first, and none falls back to the single large image URL. For
                            // example, 3 URLs give 3 thumbs and 2 URLs give 1.
                            if (multiPicUrls != null && multiPicUrls.size() > 2) {
                                if (multiPicUrls != null && multiPicUrls.size() > 2) {
                                    for (String s : multiPicUrls) {
                                        urlList.add(s);
                                    }
                                }
                            } else {
                                //获取大图
                                String imageUrl = res.getImageUrl();
                                if (multiPicUrls != null && multiPicUrls.size() != 0) {
                                    if (multiPicUrls != null && multiPicUrls.size() != 0) {
                                        urlList.add(multiPicUrls.get(0));//小图
                                    }
                                } else {
                                    urlList.add(imageUrl);//大图
                                }
                            }

                            ThirdAdData thirdAdData = new ThirdAdData();
                            thirdAdData.setAdId(adId);
                            // Given the branch above, the list holds either one entry or more than
                            // two, so exactly one of these styles applies.
                            if (urlList.size() == 1) {
                                thirdAdData.setStyleType("ad.left.image");
                            } else if (urlList.size() > 2) {
                                thirdAdData.setStyleType("ad.three.small.image");
                            }
                            thirdAdData.setThumbUrls(urlList);
                            // use the longer of description and title as the title
                            if ((!TextUtils.isEmpty(desc) ? desc.length() : 0) >
                                    (!TextUtils.isEmpty(title) ? title.length() : 0)) {
                                thirdAdData.setTitle(desc);
                            } else {
                                thirdAdData.setTitle(title);
                            }
                            // The description is always the raw desc, even when desc was also
                            // chosen as the title.
                            thirdAdData.setDescription(res.getDesc());
                            map.put("data", thirdAdData);
                            // Cached before notifying, so getAdData already returns this map
                            // inside the listener callback.
                            setAdData(map);
                            listener.onResult("success", map);
                        }
                    } else {
                        listener.onResult("empty", null);
                    }
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (listener != null) {
                    // Each of the four listed codes maps to its own result string; any other code
                    // leaves the listener uncalled.
                    switch (errorCode) {
                        case UNKNOWN:
                            listener.onResult("unknown", null);
                            break;
                        case CONFIG_ERROR:
                            listener.onResult("config.error", null);
                            break;
                        case INTERNAL_ERROR:
                            listener.onResult("internal.error", null);
                            break;
                        case LOAD_AD_FAILED:
                            listener.onResult("load.ad.failed", null);
                    }
                }
            }
        });
        // Results come back only through the listener built above, not from this call.
        baiduNative.makeRequest(requestParameters);
    }

    @Override
    public void handleClick(View view, int x, int y, long xrx, long xry) {
        // Coordinates and event times are not used here; the click is handed to the SDK response
        // as is.
        if (nativeResponse != null) {
            nativeResponse.isDownloadApp();
            nativeResponse.handleClick(view);
        }
    }

    @Override
    public void recordImpression(View view) {
        if (nativeResponse != null) {
            nativeResponse.recordImpression(view);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
    }

    @Override
    public boolean isAvailable(Context context) {
        // Reports false until a response has been cached by a successful load.
        return nativeResponse != null ? nativeResponse.isAdAvailable(context) : false;
    }

    @Override
    public void destroy() {
    }

    private void setAdData(Map<String, ThirdAdData> adData) {
        this.adData = adData;
    }

    @Override
    public Map<String, ThirdAdData> getAdData() {
        return adData;
    }

    /**
     * Any call that needs the SDK request depends on setup having stored both values.
     */
    private void checkConfig() {
        if (TextUtils.isEmpty(placementId) || context == null) {
            throw new NullPointerException("please call with() method first");
        }
    }

    /**
     * Reads the ad id by reflection. It scans the concrete response class's declared fields for a
     * value implementing IXAdInstanceInfo and takes its id. When several fields match, the last
     * one wins. An access failure on a later field resets an id found earlier back to "".
     */
    public static String buildAdId(NativeResponse response) {
        String adId = "";
        if (response != null) {
            if (response instanceof XAdNativeResponse) {
                XAdNativeResponse xNativeResponse = (XAdNativeResponse) response;

                Field[] fields = xNativeResponse.getClass().getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (int i = 0; i < fields.length; i++) {
                        Field f = fields[i];
                        f.setAccessible(true);
                        try {
                            Object o = f.get(xNativeResponse);
                            if (o != null && o instanceof IXAdInstanceInfo) {
                                IXAdInstanceInfo instance = (IXAdInstanceInfo) o;

                                if (instance != null) {
                                    adId = instance.getAdId();
                                }
                            }
                        } catch (IllegalAccessException e) {
                            adId = "";
                        }
                    }
                }
            }
        }
        // With no id found, a fresh random UUID is returned, so the same response yields a
        // different id on each call.
        return TextUtils.isEmpty(adId) ? UUID.randomUUID().toString() : adId;
    }
}
