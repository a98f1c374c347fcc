/*
 * Wraps the Sogou feed-ads AdClient as an AdProvider. init or initClient must run first, building
 * the client for a placement and keyword with four templates; until then loadAd and handleClick
 * throw NullPointerException. A successful load keeps the raw AdData for later click and
 * impression reporting. It also hands the listener a map holding one ThirdAdData under "data",
 * with a style type chosen from the template id. Touch events are forwarded to the client.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.news2.bean.thirdAd.bean.ThirdAdData;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdData;
import com.sogou.feedads.api.AdRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SogouAdSource implements AdProvider {
    /**
     * Default placement that init passes to initClient.
     */
    private final String placementId = "ad-cooperation_app_1";

    private Context context;
    private AdClient adClient;
    private AdData adData;
    private Map<String, ThirdAdData> thirdAdDataMap;

    public SogouAdSource() {

    }

    public SogouAdSource init(Context context, String keyword) {
        return initClient(context, placementId, keyword);
    }

    public SogouAdSource initClient(Context context, String placementId, String keyword) {
        this.context = context;

        // Template ids 101 to 104 are the ones handleAdResult translates into style types.
        adClient = AdClient.newClient(context)
                .pid(placementId)
                .mid(keyword)
                .addAdTemplate(101, 220, 140)
                .addAdTemplate(102, 220, 140)
                .addAdTemplate(103, 620, 310)
                .addAdTemplate(104, 620, 310)
                .debug(false)
                .create();
        return this;
    }

    @Override
    public void loadAd(final AdListener<ThirdAdData> listener) {
        checkInitialized();

        // Only a context that is an Activity sends a request; with any other context the listener
        // is never called.
        if (context instanceof Activity) {
            adClient.with((Activity) context).getAd(new AdRequestListener() {
                @Override
                public void onSuccess(AdData adData) {
                    handleAdResult(adData, listener);
                }

                @Override
                public void onFailed(Exception exception) {
                    if (listener != null) {
                        // The exception is not passed on; the listener sees only the failure code
                        // and a null map.
                        listener.onResult("load.ad.failed", null);
                    }
                }
            });
        } else if (context instanceof FragmentActivity) {
            adClient.with((FragmentActivity) context).getAd(new AdRequestListener() {
                @Override
                public void onSuccess(AdData adData) {
                    handleAdResult(adData, listener);
                }

                @Override
                public void onFailed(Exception exception) {
                    if (listener != null) {
                        listener.onResult("load.ad.failed", null);
                    }
                }
            });
        }
    }

    private void handleAdResult(AdData adData, AdListener<ThirdAdData> listener) {
        // Stored even when null, so a failed load clears the previous ad and later clicks and
        // impressions are ignored.
        this.adData = adData;
        if (listener != null) {
            if (adData != null) {
                ThirdAdData data = new ThirdAdData();
                data.setTitle(adData.getTitle());
                // A template id other than 101 to 104 leaves the style type unset.
                switch (adData.getTemplateid()) {
                    case 101:
                        data.setStyleType("ad.left.image");
                        break;
                    case 102:
                        data.setStyleType("ad.three.small.image");
                        break;
                    case 103:
                        data.setStyleType("ad.big.image");
                        break;
                    case 104:
                        data.setStyleType("ad.banner.image");
                        break;
                }

                String[] imgList = adData.getImglist();
                ArrayList<String> thumbUrls = new ArrayList<>();
                // A null or empty image list yields an empty URL list rather than null.
                if (imgList != null && imgList.length > 0) {
                    for (String imgUrl : imgList) {
                        thumbUrls.add(imgUrl);
                    }
                }
                data.setClient(adData.getClient());
                data.setThumbUrls(thumbUrls);

                Map<String, ThirdAdData> map = new HashMap<>();
                map.put("data", data);
                // Each success replaces the previous map, so getAdData always returns the latest
                // ad.
                thirdAdDataMap = map;
                listener.onResult("success", thirdAdDataMap);
            } else {
                listener.onResult("load.ad.failed", null);
            }
        }
    }

    @Override
    public void handleClick(View view, int displayId, int slicedId, long downTimeMillis, long upTimeMillis) {
        // Throws if the client was never set up; with no ad loaded, the click is ignored.
        checkInitialized();

        if (adData != null) {
            adData.onAdClick(context);
        }
    }

    @Override
    public void recordImpression(View view) {
        if (adData != null && view != null) {
            // The impression is reported with the view's own context, not the one stored at init.
            adData.onAdImpression(view.getContext());
        }
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        if (adClient != null) {
            adClient.onTouch(motionEvent);
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        // Reports available whether or not init has run.
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Map<String, ThirdAdData> getAdData() {
        // Null until the first successful load.
        return thirdAdDataMap;
    }

    private void checkInitialized() {
        if (adClient == null || context == null) {
            throw new NullPointerException("please call with() method first");
        }
    }
}
