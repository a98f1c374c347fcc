/*
 * Fetches one ad over HTTP and parses it with Gson, then maps the first ad into a ThirdAdData
 * under the key "data". It keeps the raw click URL and the click and impression tracker lists from
 * that ad. recordImpression fires the impression trackers and stores the impression time.
 * handleClick then fills offset, event-time and impression-time macros into the click URL and the
 * click trackers, fires the trackers and opens MallDetailActivity with the expanded URL.
 * handleClick reads the cached map, so it depends on a completed load.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.thirdAd.bean.QihooAdData;
import com.tortemex.news2.bean.thirdAd.bean.ThirdAdData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.google.gson.Gson;

public class QihooAdProvider implements AdProvider {
    /**
     * First placeholder is the show id, second is AppConfig.sourceTag.
     */
    private final String urlTemplate = "http://show-h.mediav.com/int?type=1&of=4&os=1&newf=1&showid=%s&md3a=%s";
    private String showId;
    private Map<String, ThirdAdData> adData;
    /**
     * Macro tokens inside tracker and click URLs, replaced by literal values at click or
     * impression time.
     */
    private final String offsetXMacro = "__OFFSET_X__";
    private final String offsetYMacro = "__OFFSET_Y__";
    private final String eventTimeStartMacro = "__EVENT_TIME_START__";
    private final String eventTimeEndMacro = "__EVENT_TIME_END__";
    private final String impTimeStartMacro = "__EVENT_IMP_TIME_START__";
    private long eventTimeStart;
    private long eventTimeEnd;
    /**
     * Set by recordImpression. It is 0 until the first impression, so a click before any
     * impression substitutes 0.
     */
    private long impTime;
    private int offsetX;
    private int offsetY;
    /**
     * Raw click URL with macros still in place, so each click expands it afresh instead of reusing
     * earlier values.
     */
    private String curlTemplate;
    /**
     * Both tracker lists are appended to on every successful load and never cleared, so trackers
     * from all loaded ads accumulate and fire together.
     */
    private List<String> clickTrackers = new ArrayList<>();
    private List<String> impressionTrackers = new ArrayList<>();

    public QihooAdProvider setShowId(String showId) {
        this.showId = showId;
        return this;
    }

    @Override
    public void loadAd(final AdListener<ThirdAdData> listener) {
        final String url = String.format(urlTemplate, showId, AppConfig.sourceTag);
        OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient();
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).get().build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so the listener is called off the
        // main thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onResult("load.ad.failed", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked; a body that is empty or fails to parse ends as
                // load.ad.failed.
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr) && listener != null) {
                    QihooAdData adContent = null;
                    try {
                        // A parse failure is swallowed, leaving adContent null and taking the
                        // failure branch below.
                        adContent = new Gson().fromJson(responseStr, QihooAdData.class);
                    } catch (Exception e) {

                    }
                    if (adContent != null && adContent.getAds() != null && !adContent.getAds().isEmpty()) {
                        final Map<String, ThirdAdData> map = new HashMap<>();
                        final List<String> thumbUrlList = new ArrayList<>();
                        final List<String> clickUrlList = new ArrayList<>();
                        // Only the first ad is used, and exactly one thumbnail is added, so the
                        // left-image style is the one that applies.
                        thumbUrlList.add(adContent.getAds().get(0).getImg());
                        clickUrlList.add(adContent.getAds().get(0).getCurl());
                        clickTrackers.addAll(adContent.getAds().get(0).getClktk());
                        impressionTrackers.addAll(adContent.getAds().get(0).getImptk());
                        ThirdAdData adData = new ThirdAdData();
                        adData.setThumbUrls(thumbUrlList);
                        adData.setClickUrls(clickUrlList);
                        adData.setTitle(adContent.getAds().get(0).getTitle());
                        adData.setDescription(adContent.getAds().get(0).getDesc());
                        // Starts as the raw template; handleClick overwrites it with the expanded
                        // URL.
                        adData.setmCurl(adContent.getAds().get(0).getCurl());
                        curlTemplate = adContent.getAds().get(0).getCurl();
                        if (thumbUrlList.size() == 1) {
                            adData.setStyleType("ad.left.image");
                        } else if (thumbUrlList.size() > 2) {
                            adData.setStyleType("ad.three.small.image");
                        }
                        map.put("data", adData);
                        // Cached before notifying, so getAdData already returns this map inside
                        // the listener callback.
                        setAdData(map);
                        listener.onResult("success", map);
                    } else {
                        listener.onResult("load.ad.failed", null);
                    }
                } else if (listener != null) {
                    listener.onResult("load.ad.failed", null);
                }
            }
        });
    }

    @Override
    public void handleClick(final View view, int x, int y, long xrx, long xry) {
        ThirdAdData adData = this.adData.get("data");

        // Macros are expanded only when click trackers exist; otherwise mCurl keeps the template
        // as loaded. For example, "x=__OFFSET_X__" with x=120 becomes "x=120".
        if (!clickTrackers.isEmpty()) {
            eventTimeStart = xrx;
            eventTimeEnd = xry;
            offsetX = x;
            offsetY = y;
            String curl = curlTemplate;
            curl = curl.replace(eventTimeStartMacro, eventTimeStart + "").replace(eventTimeEndMacro, eventTimeEnd + "")
                    .replace(offsetXMacro, offsetX + "").replace(offsetYMacro, offsetY + "").replace(impTimeStartMacro, impTime +"");
            adData.setmCurl(curl);
            OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient();
            for (String tk : clickTrackers) {
                tk = tk.replace(eventTimeStartMacro, eventTimeStart + "").replace(eventTimeEndMacro, eventTimeEnd + "")
                        .replace(offsetXMacro, offsetX + "").replace(offsetYMacro, offsetY + "").replace(impTimeStartMacro, impTime + "");
                Request.Builder builder = new Request.Builder();
                final Request request = builder.url(tk).get().build();
                Call call = okHttpClient.newCall(request);
                // Fire-and-forget: failures are ignored, and each response is closed to release
                // its connection.
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });
            }
        }

        // Navigation needs an Activity context and a non-empty URL; without either, only the
        // tracking above happens.
        if (view != null && view.getContext() != null && view.getContext() instanceof Activity) {
            if (adData != null && adData.getmCurl() != null && ! adData.getmCurl().equals("")) {
                Intent intent = new Intent();
                intent.setClass(view.getContext(), MallDetailActivity.class);
                intent.putExtra("URL", adData.getmCurl());
                intent.putExtra("title", adData.getTitle());
                ((Activity) view.getContext()).startActivity(intent);
            }
        }
    }

    @Override
    public void recordImpression(View v) {
        // Only the start and end time macros are replaced, both with the same impression time;
        // other macros are left as they are. The view argument is not used.
        if (!impressionTrackers.isEmpty()) {
            impTime = System.currentTimeMillis();
            OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient();
            for (String tk : impressionTrackers) {
                tk = tk.replace(eventTimeStartMacro, impTime + "").replace(eventTimeEndMacro, impTime + "");
                Request.Builder builder = new Request.Builder();
                final Request request = builder.url(tk).get().build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });
            }
        }
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {

    }

    @Override
    public boolean isAvailable(Context context) {
        // Always true, whether or not an ad has been loaded.
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public Map<String, ThirdAdData> getAdData() {
        return this.adData;
    }

    private void setAdData(Map<String, ThirdAdData> adData) {
        this.adData = adData;
    }

}
