/*
 * Plays one news video full screen, first running any ad clips in order on a separate ad player.
 * parseIntent picks the source URL from the intent extras or the intent data. When a column ID is
 * given, playWithAds fetches the ad-unit config into AppConfig if it is not there yet, then
 * fetches the ad list and fills adMap and adList. playVideo runs the ads first and the main URL
 * last, and onCompletion moves to the next clip each time one ends. Lifecycle callbacks defer or
 * pause playback, and finish records how long the video was watched.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.ivideo.IVideoPlayerAdv;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.util.Md5JniUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActivityLauncher;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.DeviceInfo;
import unnamed.DocIdChecker;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;
import unnamed.VideoPlayParam;
import unnamed.VideoPlayerManager;

/**
 * 新闻的视频播放器页面
 */
public class PlayVideoActivity extends AppBaseActivity implements IVideoPlayer.OnCompletionListener {
    private String videoId;
    private int playType = -1;// 视频播放类型 初始化为-1
    private String m3u8Path;
    private String rtspPath;
    private String hdUrl;
    private String normalUrl;
    private String playUrl;
    private String columnId;
    private String adId;
    private int adIndex = 0;
    /**
     * Starts true, so a play request made before the first onResume runs at once; onPause clears
     * it, and playVideo then sets playPending so onResume can replay playUrl.
     */
    private boolean resumed = true;
    private boolean playPending = false;// 播放等待
    private boolean reported;
    private boolean adsReady = false;
    /**
     * Static, so the mCount value sent in ad requests keeps rising across every instance of this
     * page in the process and is not reset per page.
     */
    private static int requestCount = 1;
    private boolean adUnitRequested = false;
    /**
     * Sent as mOpenFirst: "1" on the first ad-list request of this page, after which buildAdUrl
     * switches it to "0" for later requests.
     */
    private String openFirst = "1";
    private IVideoPlayerStandard standardPlayer;
    private IVideoPlayerAdv advPlayer;
    /**
     * Ads in the order of the ad unit's news IDs; adIndex is the position of the next ad that
     * playVideo will play.
     */
    private ArrayList<VideoAdData> adList = new ArrayList<VideoAdData>();
    private HashMap<String, VideoAdData> adMap = new HashMap<String, VideoAdData>();
    private long playDuration = 0; // 视频播放位置
    private long playedDuration = 0; // 播放时长
    /**
     * Set only when the main video first starts, never for ads; finish records a statistic only
     * when it is non-zero.
     */
    private long startTime = 0; //开始视频播放时间
    private long endTime = 0; //退出视频播放时间
    private boolean cached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class runs its
        // own onCreate.
        themeMode = 0;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoview);
        standardPlayer = (IVideoPlayerStandard) findViewById(R.id.video);
        advPlayer = (IVideoPlayerAdv) findViewById(R.id.video_ad);
        standardPlayer.setOnCompletionListener(this);
        advPlayer.setOnCompletionListener(this);
        parseIntent();
    }


    /**
     * Plays a bare URL as play type 254 with no id or column, so no ads are requested and no watch
     * statistic is recorded; it always returns true.
     */
    public static boolean start(Context context, String videoUrl) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Bundle bundle = new Bundle();
        bundle.putString("normalUrl", videoUrl);
        bundle.putInt("play_type", 254);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        return true;
    }

    /**
     * 播放给定地址的视频，会根据广告列表永远是先播放广告，播放完给定的播放url
     * 当url 为空或者无法播放的时候会继续播放广告列表后面的广告
     *
     * @param url 播放的url
     * @return 开始播放返回 true，url 为空、页面不在前台或者已经播放的是这个url 返回 false
     */
    private boolean playVideo(String url) {
        // 如果没有获得焦点，则等恢复后再播放
        if (!resumed) {
            playPending = true;
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Ads are played before the main URL. For example, with two ads and adIndex 0, the first
        // call plays ad 0, queues ad 1 and sets adIndex to 1. The next call plays ad 1 and queues
        // the main url. The third call reaches the standard player.
        if ((adList != null) && (adList.size() > 0) && (adIndex < adList.size())) {
            VideoAdData ad = adList.get(adIndex);
            if ((ad != null) && !TextUtils.isEmpty(ad.getUrl())) {
                advPlayer.setVisibility(View.VISIBLE);
                advPlayer.playAd(ad.getUrl(), 2, "");
                advPlayer.showAd("", "", ad);
                advPlayer.prepareVideo();
                adIndex++;
                if (adIndex < adList.size()) {
                    advPlayer.setNextVideo(adList.get(adIndex).getUrl());
                } else {
                    advPlayer.setNextVideo(url);
                }
                return true;
            }
        }
        // Returns false if the standard player already holds this url, so onCompletion after the
        // last ad closes the page instead of restarting the same video.
        if (!TextUtils.isEmpty(standardPlayer.getUrl()) && standardPlayer.getUrl().equals(url)) {
            return false;
        }
        advPlayer.setVisibility(View.GONE);
        VideoPlayParam adid = null;
        if (!TextUtils.isEmpty(adId)) {
            adid = new VideoPlayParam();
            adid.setGuid(adId);
        }
        standardPlayer.setUp(url, adid, 2, "");
        standardPlayer.setVideoInfo(getVideoKey(), "", "", "", "", "", "", null, "");
        // Only the first start of the main video sets the clock, so a later replay does not
        // shorten the recorded watch time.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        standardPlayer.prepareVideo();
        return true;// 已经开始播放
    }

    /**
     * 建立广告播放列表，过滤掉没有对应广告的新闻ID
     */
    private void buildAdList() {
        // Without the ad-unit config there are no news IDs to match, so adList stays as it is.
        if (AppConfig.videoAdUnit == null) {
            return;
        }
        ArrayList<String> ids = getNewsIds();
        // The ad order follows the news-ID list, not the order of the server response. An ID with
        // no entry in adMap is skipped, and an ID listed twice adds its ad twice.
        for (String id : ids) {
            if (adMap.get(id) != null) {
                adList.add(adMap.get(id));
            }
        }
    }

    /**
     * Chooses the URL to play and starts it. A missing extras bundle, or no URL from the extras,
     * falls back to the intent's data URI. Any exception shows a failure toast and closes the
     * page.
     */
    public void parseIntent() {
        final Context context = this;
        try {
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                videoId = bundle.getString("id");
                playType = bundle.getInt("play_type");
                m3u8Path = bundle.getString("m3u8_video_path");
                rtspPath = bundle.getString("rtsp_video_path");
                hdUrl = bundle.getString("hdUrl");
                // the web pages hand a video link they catch under "path"
                normalUrl = bundle.getString("normalUrl", bundle.getString("path"));
                columnId = bundle.getString("columnId");
                // Read from the same "id" extra as videoId. A non-empty value is passed to the
                // standard player as the guid of a VideoPlayParam.
                adId = bundle.getString("id");
                cached = bundle.getBoolean("iscached", false);
                // Play type 0 is resolved here: with neither an m3u8 nor an rtsp path it becomes
                // 254 (a plain URL), otherwise 255.
                if (playType == 0) {
                    if (TextUtils.isEmpty(m3u8Path) && TextUtils.isEmpty(rtspPath)) {// 没有 m3u8 和 rtsp 地址，则按网络地址播放
                        playType = 254;
                    } else {
                        playType = 255;
                    }
                }
                // With type 255 and no m3u8 path (only rtsp), playUrl stays empty and the
                // intent-data fallback below is used.
                if (playType == 255) {
                    if (!TextUtils.isEmpty(m3u8Path)) {
                        /*解码并播放*/
                        resolveAndPlay(context, m3u8Path);
                        return;
                    }
                } else if (playType == 254) {
                    // On Wi-Fi with HD enabled, hdUrl is preferred and normalUrl is the fallback;
                    // otherwise only normalUrl is tried.
                    if (AppConfig.hdEnabled && NetworkUtils.isWifi()) {
                        if (!TextUtils.isEmpty(hdUrl)) {
                            playUrl = hdUrl;
                            playWithAds(playUrl, columnId);
                        } else if (!TextUtils.isEmpty(normalUrl)) {
                            playUrl = normalUrl;
                            playWithAds(playUrl, columnId);
                        } else {
                            showMessage("视频暂时不能播放哦");
                            finish();
                        }
                    } else if (!TextUtils.isEmpty(normalUrl)) {
                        playUrl = normalUrl;
                        playWithAds(playUrl, columnId);
                    } else {
                        showMessage("视频暂时不能播放哦");
                        finish();
                    }
                }
                // Skipped for the m3u8 case, which returns earlier and sets playUrl later in its
                // request callback.
                if (TextUtils.isEmpty(playUrl)) {
                    playUrl = getIntent().getData().toString();
                    playWithAds(playUrl, columnId);
                }
            } else {
                playUrl = getIntent().getData().toString();
                playWithAds(playUrl, columnId);
            }
        } catch (Exception e) {
            // The home screen is opened only when the intent asks to redirect home.
            showMessage("播放失败");
            if ((getIntent() != null && getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false))) {
                ActivityLauncher.startHome(context);
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Clears the flag before replaying, so a playVideo that defers again sets it afresh.
        if (playPending) {
            playPending = false;
            playVideo(playUrl);
        }
        IVideoPlayer.registerVolumeReceiver(this);
        IVideoPlayer.resumeCurrent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        IVideoPlayer.unregisterVolumeReceiver(this);
        IVideoPlayer.pauseCurrent();
    }

    @Override
    public void finish() {
        // Records the watch time at most once, and only if the main video started and an id was
        // given. For example, a start at 10000 ms and a finish at 75000 ms give a 65000 ms
        // duration, passed to formatDuration.
        if (startTime != 0 && !TextUtils.isEmpty(videoId) && !reported) {
            endTime = System.currentTimeMillis();
            playedDuration = endTime - startTime;
            StatisticUtil.recordActionWithContext(this, StatisticUtil.StatisticRecordAction.v, "vid=" + videoId + "$pdur="
                    + StatisticUtil.formatDuration(playedDuration) + "&yn=yes");
        }
        // Returns to the home screen when the main tab page is not showing, so closing the player
        // does not leave the user without the app's main page.
        if (!IfengTabMainActivity.isVisible) {
            ActivityLauncher.startHome(this);
        }
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayerManager.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // Stops every player before deciding where to go, including ads still running.
        IVideoPlayer.releaseAllVideos();
        if (getIntent() != null && (getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)
                || DocIdChecker.isOutsideAction(getIntent().getAction()))) {
            if (!IfengTabMainActivity.isVisible) {
                ActivityLauncher.startHome(this);
            }
        }
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Needs a network connection. It fetches an integer key from m3u8KeyUrl, then builds the final
     * stream URL from the path and that key.
     */
    private void resolveAndPlay(final Context context, final String path) {// 获取密钥后解密视频地址并播放
        if (NetworkUtils.isNetworkConnected()) {
            IfengNewsApp.getHttpManager().addRequest(
                    new ImageRequest(
                            AppConfig.m3u8KeyUrl,
                            new RequestCallback<Integer>() {
                                @Override
                                public void onLoadFinish(ImageRequest<?, ?, Integer> request) {
                                    Integer result = request.getResult();
                                    // A missing key, a key of -1 or an empty path clears the
                                    // request's result.
                                    if (result == null || result == -1) {
                                        request.setResult(null);
                                    }
                                    if (TextUtils.isEmpty(path)) {
                                        request.setResult(null);
                                    }
                                }

                                @Override
                                public void onLoadSuccess(ImageRequest<?, ?, Integer> request) {
                                    Integer result = request.getResult();
                                    // The signed URL becomes both playUrl and m3u8Path, so a
                                    // deferred replay in onResume uses the signed form.
                                    String videoPath = Md5JniUtils.signUrl(path, result, 0);
                                    playUrl = videoPath;
                                    m3u8Path = videoPath;
                                    playVideo(playUrl);
                                }

                                @Override
                                public void onLoadFail(ImageRequest<?, ?, Integer> request) {
                                    Toast.makeText(context, "暂时无法播放", Toast.LENGTH_SHORT).show();
                                }
                            }, String.class, ApiUrls.timestampParser(), 257));
        } else {
            Toast.makeText(context, "暂时无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays with no ads when there is no column ID. It fetches the ad-unit config first when none
     * is cached. Once the config exists, it requests the ad list for its news IDs.
     */
    private void playWithAds(final String url, String columnId) {
        if (TextUtils.isEmpty(columnId)) {
            playVideo(url);
        } else if (AppConfig.videoAdUnit == null) {
            // Only one ad-unit request is made per page instance; repeat calls while it is pending
            // do nothing.
            if (!adUnitRequested) {
                adUnitRequested = true;
                loadPrerollAd(url, columnId);
            }
        } else {
            // Cleared before the request, so ads from an earlier request are not mixed in.
            adMap.clear();
            adList.clear();
            String ids = "";
            final ArrayList<String> list = getNewsIds();
            // Joins the IDs with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c"
            // and an empty list gives "".
            for (int index = 0; index < list.size(); index++) {
                ids += list.get(index);
                if (index < list.size() - 1) {
                    ids += ",";
                }
            }
            String adUrl = buildAdUrl(ids, columnId);
            IfengNewsApp.getHttpManager().addRequest(
                    new ImageRequest(
                            UrlBuilder.build(adUrl),
                            new RequestCallback<ArrayList<VideoAdUnit>>() {
                                @Override
                                public void onLoadSuccess(ImageRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                                    ArrayList<VideoAdUnit> result = request.getResult();
                                    if (result != null && result.size() > 0) {
                                        for (int index = 0; index < result.size(); index++) {
                                            VideoAdUnit videoAdUnit = result.get(index);
                                            // Ads are keyed by their ad ID; a later unit with the
                                            // same ID replaces an earlier one.
                                            adMap.put(videoAdUnit.getAdID(), videoAdUnit.getData());
                                        }
                                    }
                                    // 建立广告播放列表
                                    if (!adMap.isEmpty()) {
                                        buildAdList();
                                    }
                                    // Plays even when no ads came back, so the main video still
                                    // starts.
                                    playVideo(url);
                                }

                                public void onLoadFail(ImageRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                                    adMap.clear();
                                    adList.clear();
                                    // On failure any partial ad state is dropped and the main
                                    // video plays without ads.
                                    playVideo(url);
                                }

                                @Override
                                public void onLoadFinish(ImageRequest<?, ?, ArrayList<VideoAdUnit>> request) {

                                }
                            }, ArrayList.class, ApiUrls.videoAdListParser(), 257));
        }
    }

    private void loadPrerollAd(final String url, final String columnId) {
        IfengNewsApp.getHttpManager().addRequest(
                new ImageRequest(
                        UrlBuilder.build(AppConfig.videoAdUnitUrl),
                        new RequestCallback<VideoAdUnit>() {
                            @Override
                            public void onLoadSuccess(ImageRequest<?, ?, VideoAdUnit> request) {
                                // The config is stored in shared AppConfig, so later pages skip
                                // this request. playWithAds is then called again, and it now takes
                                // the ad-list branch.
                                AppConfig.videoAdUnit = request.getResult();
                                playWithAds(url, columnId);
                            }

                            @Override
                            public void onLoadFinish(ImageRequest<?, ?, VideoAdUnit> request) {
                                VideoAdUnit result = request.getResult();
                                // The config is only usable with a data section, a non-empty
                                // interface URL and an ad-unit ID, since buildAdUrl and getNewsIds
                                // read these. Otherwise the result is cleared.
                                if (result == null || result.getData() == null
                                        || TextUtils.isEmpty(result.getData().getInterFace())
                                        || (null == result.getData().getADUNITID())) {
                                    request.setResult(null);
                                }
                            }

                            public void onLoadFail(ImageRequest<?, ?, VideoAdUnit> request) {
                                adMap.clear();
                                adList.clear();
                                playVideo(url);
                            }
                        }, VideoAdUnit.class, ApiUrls.videoAdUnitParser(),
                        257));
    }

    private ArrayList<String> getNewsIds() {
        ArrayList<String> newsIds;
        try {
            // A null anywhere in this chain gives an empty list, so callers do not need to check
            // for a missing config.
            newsIds = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getNews();
        } catch (NullPointerException e) {
            newsIds = new ArrayList<String>();
        }
        return newsIds;
    }

    private String buildAdUrl(String ids, String columnId) {
        // 构建广告url
        String adUrl = AppConfig.videoAdUnit.getData().getInterFace() + "%s&c=%s&FID=%s&CUSTOM=%s";
        // For example, the first request for video 42 gives
        // "mFrom=column&mOpenFirst=1&mCount=1&mVid=video_42&mDuration=0". The post-increment on
        // requestCount means the next request sends mCount=2.
        String params = String.format("mFrom=%s&mOpenFirst=%s&mCount=%s&mVid=%s&mDuration=%s", "column", openFirst, requestCount++, getVideoKey(), playDuration);
        if ("1".equals(openFirst)) {
            openFirst = "0";
        }

        if (columnId != null) {
            params = params + String.format("&mColumn=%s", columnId);
        }
        // If encoding throws, the CUSTOM parameter is sent empty and the request still goes out.
        String paramEncode = "";
        try {
            paramEncode = URLEncoder.encode(params, "utf-8");
        } catch (Exception e) {

        }
        return String.format(adUrl, ids, System.currentTimeMillis(), DeviceInfo.getDeviceId(this), paramEncode);
    }

    private String getVideoKey() {
        // A null videoId gives "video_null", since string concatenation writes null as text.
        return "video_" + videoId;
    }

    @Override
    public void onCompletion(boolean isAdv) {
        // When an ad ends, playVideo moves to the next ad or the main video; if it plays nothing
        // (for example the page is paused or the URL is empty), the page is closed. When the main
        // video ends, the page closes.
        if (isAdv) {
            if (!playVideo(playUrl)) {
                onBackPressed();
            }
        } else {
            onBackPressed();
        }
    }
}
