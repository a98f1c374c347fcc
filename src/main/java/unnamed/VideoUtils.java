/*
 * Static helpers for the video player: time and size formatting, unwrapping a Context to its
 * Activity, full-screen toggling, pre-roll ad loading, the two-entry recent play queue, choosing a
 * controller, list auto-play and URL signing. Pre-roll loading runs getVideoListWithAds into
 * fetchAdVideos. fetchAdVideos fills AppConfig.videoAdUnit while it is still null, and only then
 * calls buildAdUrl and getAdUnitIds, which read that config. For playback, buildVideoParams turns
 * a VideoInfo into a VideoStatInfo, buildAuthParam maps that onto an AuthParam, and signVideoUrl
 * or signAudioUrl use it only for URLs flagged with ifsign=1. autoPlayVideo hands off to a
 * ListView or RecyclerView scan that starts at most one visible player per call, using
 * isVideoVisible, isAutoPlayAdapterType, canAutoPlayOnWifi and canAutoPlay.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.ivideo.VideoNewAdvertPlayer;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.VideoBrandAdController;
import com.tortemex.news2.widget.VideoDetailController;
import com.tortemex.news2.widget.VideoDocDetailController;
import com.tortemex.news2.widget.VideoListAdController;
import com.tortemex.news2.widget.VideoListController;
import com.tortemex.news2.widget.VideoPreAdController;
import com.tortemex.news2.widget.VideoSmallController;
import com.tortemex.news2.widget.VideoWebAdController;
import com.tortemex.news2.widget.VideoWebDetailController;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;
import com.video.videosdk.videoauth.AuthParam;
import com.video.videosdk.videoauth.VideoAuthClient;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import com.google.gson.Gson;

/**
 * Static helpers only. The state they touch lives in AppConfig, as the ad config, the recent play
 * queue and the mute flag, and in DownloadManager.
 */
@NBSInstrumented
public class VideoUtils {

    /**
     * Returns the URL reported by the controller callback on top of ControllerStack, or an empty
     * string when peekListener gives nothing.
     */
    public static String getCurrentUrl() {
        PlayerControllerCallback callback = ControllerStack.peekListener();
        return callback != null ? callback.getUrl() : "";
    }

    /**
     * Formats a duration as mm:ss, or as h:mm:ss once it reaches an hour, with the hour not
     * padded; for example 75000 gives 01:15 and 3723000 gives 1:02:03. Zero, negative values and
     * anything of 24 hours or more give 00:00.
     */
    public static String formatMillis(int millis) {
        String ret = "00:00";
        if (millis > 0 && millis < 24 * 60 * 60 * 1000) {
            int seconds = millis / 1000 % 60;
            int minute = millis / 1000 / 60 % 60;
            int hour = millis / 1000 / 3600;

            StringBuilder builder = new StringBuilder();
            Formatter formatter = new Formatter(builder, Locale.getDefault());
            // The Formatter uses the device's default locale, so the digits follow that locale.
            ret = hour > 0 ? formatter.format("%d:%02d:%02d", hour, minute, seconds).toString() : formatter.format("%02d:%02d", minute, seconds).toString();
        }
        return ret;
    }

    /**
     * Drops the milliseconds before formatting, so 59999 ms shows as 00:59, and the seconds are
     * narrowed to int for formatSeconds.
     */
    public static String formatMillisLong(long millis) {
        int seconds = (int) (millis / 1000);
        return formatSeconds(seconds);
    }

    /**
     * Unlike formatMillis, this pads the hour to two digits and has no upper bound: 3723 gives
     * 01:02:03 and 90000, which is 25 hours, gives 25:00:00.
     */
    public static String formatSeconds(int seconds) {
        int s = seconds % 60;
        int m = seconds / 60 % 60;
        int h = seconds / 3600;

        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /**
     * Converts a byte count given as a decimal string to whole kilobytes by integer division, so
     * "2048" gives "2" and "1500" gives "1". Results below 1 KB, empty input and anything
     * Integer.parseInt rejects all give an empty string rather than "0".
     */
    public static String formatKilobytes(String str) {
        int size = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                size = Integer.parseInt(str);
                size = size / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size > 0 ? size + "" : "";
    }

    /**
     * Returns SizeFormatter's text for a byte count held in a decimal string. An empty string, or
     * one that does not parse as an int (values above Integer.MAX_VALUE included), gives an empty
     * result.
     */
    public static String formatFileSize(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                int size = Integer.parseInt(str);
                return SizeFormatter.format(size);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Walks down the ContextWrapper base contexts until it reaches an Activity. Returns null for a
     * null context, or when the chain ends in a context that is neither an Activity nor a wrapper.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Width in dp by which the screen reaches past the usable display on the right, where a
     * landscape navigation bar sits; 0 when nothing is hidden there.
     */
    public static float getWindowSpace(Context context) {
        // getRealSize exists only from API 17 (JELLY_BEAN_MR1), so older devices, and contexts
        // with no Activity behind them, report no hidden space.
        Activity activity = getActivity(context);
        if (activity == null || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return 0;
        }
        android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        android.graphics.Point realSize = new android.graphics.Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // Example: a real width of 2340 px, a usable width of 2214 px and a density of 3.0 give
        // (2340 - 2214) / 3 = 42 dp.
        return (realSize.x - size.x) / activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Unwraps the same way as getActivity but only through ContextThemeWrapper links, so a plain
     * ContextWrapper in the chain ends the walk with null.
     */
    public static Activity getThemedActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getThemedActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Finds a FragmentActivity through ContextThemeWrapper links only, and returns null when the
     * chain holds none.
     */
    private static FragmentActivity getFragmentActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getFragmentActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }


    /**
     * Precondition: the context must lead to a FragmentActivity through theme wrappers, because
     * the result of getFragmentActivity is used without a null check. Shows the framework action
     * bar if the activity has one, then clears FLAG_FULLSCREEN so the status bar comes back.
     */
    public static void exitFullScreen(Context context) {
        ActionBar actionBar = getFragmentActivity(context).getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        // getActivity unwraps any ContextWrapper, while the action bar lookup above only unwraps
        // theme wrappers.
        getActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Mirrors exitFullScreen and has the same FragmentActivity precondition: it hides the action
     * bar and sets FLAG_FULLSCREEN on the activity's window.
     */
    public static void enterFullScreen(Context context) {
        ActionBar actionBar = getFragmentActivity(context).getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getActivity(context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Finds the local copy of a download, keyed by its URL. Returns an absolute path only when
     * DownloadManager marks the download finished and the file at that path and name exists as a
     * regular file; otherwise returns null.
     */
    public static String getDownloadedFilePath(String url) {
        DownloadManager dm = DownloadManager.getInstance();
        DownloadInfo info = dm.getDownloadInfo(url);
        if (info != null && info.isFinished()) {
            File file = new File(info.getFilePath(), info.getFileName());
            if (file != null && file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Checks only the finished flag of the download record, not the file on disk. So this can
     * return true while getDownloadedFilePath returns null for a file that was removed after the
     * download.
     */
    public static boolean isDownloaded(String url) {
        boolean downloaded = false;
        DownloadManager dm = DownloadManager.getInstance();
        DownloadInfo info = dm.getDownloadInfo(url);
        if (info != null && info.isFinished()) {
            downloaded = true;
        }
        return downloaded;
    }

    /**
     * get front ad units
     *
     * @return ArrayList<String>
     */
    public static ArrayList<String> getAdUnitIds(String adFrom) {
        // Stays null when adFrom is not news, column or vfeed. It also stays null when the ad
        // config, or any level inside it, is missing, because the NullPointerException from the
        // chained getters is caught.
        ArrayList<String> mArrayList = null;

        try {
            if ("news".equals(adFrom)) {
                mArrayList = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getNews();
            } else if ("column".equals(adFrom)) {
                mArrayList = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getColumn();
            } else if ("vfeed".equals(adFrom)) {
                mArrayList = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getVfeed();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return mArrayList;
    }

    /**
     * get video list with ads
     *
     * @param videoInfo     video info item
     * @param rollPositions roll positions
     * @return VideoInfo list
     */
    public static LinkedList<VideoInfo> getVideoListWithAds(Context context, VideoInfo videoInfo, String channelId, String subjectId, int rollPositions, int rollTimes) {
        // The content item goes in first. Ads fetched for list or detail bodies are then inserted
        // at index 0, so the result plays the pre-rolls in fetchAdVideos order and then the video.
        // Other video types get a one-element list. fetchAdVideos blocks on the network, so this
        // method blocks too.
        LinkedList<VideoInfo> mVideoList = new LinkedList<>();
        //add video item
        mVideoList.add(videoInfo);
        //add ad list
        if ("video_list_body".equals(videoInfo.getVideoType()) || "video_detail_body".equals(videoInfo.getVideoType())) {
            LinkedList<VideoInfo> adVideoList = fetchAdVideos(context, videoInfo, channelId, subjectId, rollPositions, rollTimes);
            if (adVideoList != null && !adVideoList.isEmpty()) {
                mVideoList.addAll(0, adVideoList);
            }
        }
        return mVideoList;
    }

    /**
     * Runs up to two blocking requests: one that loads the ad unit config into
     * AppConfig.videoAdUnit while it is still null, and one for the ad details at the URL from
     * buildAdUrl. A failed or non-200 config request leaves the config null. buildAdUrl then gives
     * an empty URL, the result is an empty list, and the next call tries the config again.
     */
    public static LinkedList<VideoInfo> fetchAdVideos(Context context, VideoInfo videoInfo, String channelId, String subjectId, int rollPositions, int rollTimes) {
        // Derived from the shared client, with a 2.5 s read timeout and a connect timeout taken
        // from AppConfig.videoProgressInterval. execute() below is synchronous, so call this off
        // the main thread; Android rejects network access there.
        OkHttpClient client = HttpClientManager.getInstance().getClient().newBuilder()
                .readTimeout(2500L, TimeUnit.MILLISECONDS)
                .connectTimeout(AppConfig.videoProgressInterval, TimeUnit.MILLISECONDS)
                .build();
        if (AppConfig.videoAdUnit == null) {
            //get ad ids
            String adUrl = UrlBuilder.build(AppConfig.adTitleText);
            try {
                Request request = new Request.Builder().url(adUrl).build();
                Response response = client.newCall(request).execute();
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // The parsed config is stored in AppConfig, and getAdUnitIds and buildAdUrl
                    // read it on every later call.
                    AppConfig.videoAdUnit = gson.fromJson(response.body().string(), VideoAdUnit.class);
                }
                response.close();
            } catch (Exception e) {
                Log.d("loadVideoAds:ad ids", "Exception: " + e.getMessage());
            }
        }
        LinkedList<VideoInfo> mVideoList = new LinkedList<>();

        // This comes after the config step because buildAdUrl reads the ad unit ids from
        // AppConfig.videoAdUnit.
        String adUrl = buildAdUrl(context, videoInfo, channelId, subjectId, rollPositions, rollTimes);
        Log.d("getAdUrl", "adUrl = " + adUrl);
        if (!TextUtils.isEmpty(adUrl)) {
            HashMap<String, VideoAdData> mAdData = new HashMap<String, VideoAdData>();
            try {
                Request request = new Request.Builder().url(adUrl).build();
                // Execute the request and retrieve the response.
                Response response = client.newCall(request).execute();
                if (response.code() == 200) {
                    JSONObject adDetail = new JSONObject(response.body().string());
                    // The detail response is a JSON object keyed by ad unit id. Each value holds
                    // an ads array whose first element is parsed as a VideoAdUnit and stored under
                    // its key.
                    Iterator it = adDetail.keys();
                    while (it.hasNext()) {
                        // Each key has its own try, so a key whose value lacks the ads array, has
                        // an empty one or fails to parse is skipped without affecting the others.
                        try {
                            String key = it.next().toString();
                            Gson gson = new Gson();
                            VideoAdUnit mAdUnit = gson.fromJson(adDetail.getJSONObject(key).getJSONArray("ads").get(0).toString(), VideoAdUnit.class);
                            if (mAdUnit != null) {
                                mAdUnit.setAdID(key);
                                mAdData.put(key, mAdUnit.getData());
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                response.close();
                //get sort ads
                ArrayList<String> sortList = getAdUnitIds(videoInfo.getAdFrom());
                if (sortList != null && !sortList.isEmpty() && mAdData != null && !mAdData.isEmpty()) {
                    for (String key : sortList) {
                        VideoAdData info = mAdData.get(key);
                        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                            //feed the data
                            VideoInfo adVideo = new VideoInfo();
                            adVideo.setGuid(key);
                            adVideo.setUrl(info.getUrl());
                            adVideo.setLength(info.getLength());
                            // The video_pre_ad type makes createVideoController pick
                            // VideoPreAdController and makes addRecentVideo ignore the item.
                            adVideo.setVideoType("video_pre_ad");
                            adVideo.setAdClick(info.getClick());
                            // An exception anywhere in this loop lands in the outer catch, and the
                            // ads already added are still returned.
                            adVideo.setAdStart(info.getEventlog().getStart());
                            Log.d("IUtils sort ads", adVideo.toString());
                            mVideoList.add(adVideo);
                        }
                    }
                }

            } catch (Exception e) {
                Log.d("loadVideoAds:ad detail", "Exception: " + e.getMessage());
            }
        }

        // Empty when there is no ad URL, no 200 response or no matching configured id; never null.
        return mVideoList;
    }


    /**
     * Build ADS URL
     *
     * @param videoInfo     video info item
     * @param rollPositions roll positions
     * @return String
     */
    public static String buildAdUrl(Context context, VideoInfo videoInfo, String channelId, String subjectId, int rollPositions, int rollTimes) {
        // Returns an empty string when there are no ad unit ids, which fetchAdVideos treats as no
        // ads to request. Having ids means AppConfig.videoAdUnit is loaded, and the getInterFace()
        // call below depends on that.
        String adTitleList = "";
        String adUrl = "";
        ArrayList<String> adUnitIds = getAdUnitIds(videoInfo.getAdFrom());
        if (adUnitIds != null && !adUnitIds.isEmpty()) {
            //get ids
            for (String adUnitId : adUnitIds) {
                // Every id gets a trailing comma, so ids a and b give "a,b,".
                adTitleList += adUnitId + ",";
            }
            //build url
            String urlFormat = AppConfig.videoAdUnit.getData().getInterFace() + "%s&c=%s&FID=%s&CUSTOM=%s";
            // CUSTOM is a nested query string describing the play: source, first roll position,
            // roll count, the guid with a video_ prefix, length and title. The column, channel,
            // subject, province and city pairs are added only when they are non-empty.
            String mCustom = String.format("mFrom=%s&mOpenFirst=%s&mCount=%s&mVid=%s&mDuration=%s&mKeyword=%s", videoInfo.getAdFrom(), rollPositions, rollTimes, "video_" + videoInfo.getGuid(), videoInfo.getLength(), videoInfo.getTitle());
            if (!TextUtils.isEmpty(videoInfo.getColumnId())) {
                mCustom += String.format("&mColumn=%s", videoInfo.getColumnId());
            }
            if (!TextUtils.isEmpty(channelId)) {
                mCustom += String.format("&mChannel=%s", channelId);
            }
            if (!TextUtils.isEmpty(subjectId)) {
                mCustom += String.format("&mSubject=%s", subjectId);
            }
            String provName = AppPrefs.getString(context, "ifeng_province", "");
            if (!TextUtils.isEmpty(provName)) {
                // The province and city pass through StringUtil.encodeGetParamsByUTF_8 here, and
                // the whole CUSTOM block that contains them is URL-encoded again below.
                mCustom += String.format("&mProv=%s", StringUtil.encodeGetParamsByUTF_8(provName));
            }
            String cityName = AppPrefs.getString(context, "ifeng_city", "");
            if (!TextUtils.isEmpty(cityName)) {
                mCustom += String.format("&mCity=%s", StringUtil.encodeGetParamsByUTF_8(cityName));
            }
            String parameterUrl = "";
            try {
                // If encoding fails, CUSTOM is sent empty rather than unencoded.
                parameterUrl = URLEncoder.encode(mCustom, "utf-8");
            } catch (Exception e) {
            }
            adUrl = String.format(urlFormat, adTitleList, System.currentTimeMillis(), DeviceInfo.getDeviceInfo(context), parameterUrl);
        }
        return adUrl;
    }

    /**
     * Add recent play video
     *
     * @param item mp4 video to be played
     */
    public static void addRecentVideo(VideoInfo item) {
        // Keeps AppConfig.videoPlayQueue as a list of at most two content videos, with the most
        // recent last. An entry with the same guid is moved to the end; otherwise the oldest entry
        // is evicted. Example: [A, B] plus C gives [B, C], and [A, B] plus A gives [B, A].
        if (item == null || TextUtils.isEmpty(item.getGuid())) {
            return;
        }
        //ads no need sort
        if ("video_pre_ad".equals(item.getVideoType()) || "video_after_ad".equals(item.getVideoType())) {
            // Pre-roll and post-roll ads never enter the queue, so it holds only content videos.
            return;
        }

        //search recent item
        for (VideoInfo info : AppConfig.videoPlayQueue) {
            if (TextUtils.equals(info.getGuid(), item.getGuid())) {
                AppConfig.videoPlayQueue.remove(info);
                // Stopping right after the removal means the loop never goes on over the list it
                // just changed. One match is enough, since this method keeps guids unique.
                break;
            }
        }

        // The cap is checked after the duplicate is removed, so re-adding an existing guid never
        // evicts a different entry.
        if (AppConfig.videoPlayQueue.size() == 2) {
            AppConfig.videoPlayQueue.remove(0);
        }
        AppConfig.videoPlayQueue.add(item);
    }

    /**
     * remove recent play video
     *
     * @param item video to be remove
     */
    public static void removeRecentVideo(VideoInfo item) {
        // Removes the first entry with the item's guid. Null items and empty guids are ignored,
        // and a guid that is not present leaves the queue unchanged.
        if (item == null || TextUtils.isEmpty(item.getGuid())) {
            return;
        }

        //search recent item
        for (VideoInfo info : AppConfig.videoPlayQueue) {
            if (TextUtils.equals(info.getGuid(), item.getGuid())) {
                AppConfig.videoPlayQueue.remove(info);
                break;
            }
        }
    }

    /**
     * find recent play video
     *
     * @return VideoInfo
     */
    public static VideoInfo findRecentVideo(String guid) {
        // Searches the recent play queue by guid from oldest to newest, skipping null entries, and
        // returns null when nothing matches.
        if (!AppConfig.videoPlayQueue.isEmpty()) {
            //loop recent list
            for (VideoInfo info : AppConfig.videoPlayQueue) {
                if (info == null)
                    continue;
                if (TextUtils.equals(guid, info.getGuid()))
                    return info;
            }
        }
        return null;
    }

    /**
     * build a videoinfo for outside
     *
     * @param bean
     * @return videoinfo
     */
    public static VideoInfo buildVideoInfo(ChannelItemBean bean) {
        // Precondition: bean is non-null. The guid comes from the item id, or from the ad id for
        // ad items that have none; otherwise it stays unset. Link fields fill the playable URL and
        // the ad extras, phvideo fields fill the stats and column data, and subscribe fields fill
        // the media account.
        VideoInfo videoInfo = new VideoInfo();
        if (!TextUtils.isEmpty(bean.getId())) {
            videoInfo.setGuid(bean.getId());
        } else if (bean.isAd() && !TextUtils.isEmpty(bean.getAdId())) {
            videoInfo.setGuid(bean.getAdId());
        }

        videoInfo.setStatisticID(bean.getDocumentId());
        videoInfo.setTitle(bean.getTitle());
        videoInfo.setThumbnail(bean.getThumbnail());
        videoInfo.setCommentsUrl(bean.getCommentsUrl());

        if (bean.getLink() != null) {
            videoInfo.setUrl(bean.getLink().getMp4());
            videoInfo.setAdText(bean.getLink().getStoptext());
            videoInfo.setAdImg(bean.getLink().getStopimageURL());
            videoInfo.setAdClick(bean.getLink().getVideopage());
            videoInfo.setPageMonitorOpen(bean.getLink().getPagemonitor_open());
            videoInfo.setPageMonitorClose(bean.getLink().getPagemonitor_close());
            videoInfo.setLength(bean.getLink().getVideoAdLength());
            videoInfo.setVideoBegins(bean.getLink().getVideo_begin());
            videoInfo.setVideoEnds(bean.getLink().getVideo_end());
            videoInfo.setOid(bean.getLink().getOid());
            videoInfo.setPid(bean.getLink().getPid());
        }

        if (bean.getPhvideo() != null) {
            videoInfo.setPraise(bean.getPhvideo().getPraise());
            videoInfo.setTread(bean.getPhvideo().getTread());
            videoInfo.setPlayTimes(bean.getPhvideo().getPlayTime());
            // When both link and phvideo are present, the phvideo duration overwrites the length
            // taken from the link above.
            videoInfo.setLength(bean.getPhvideo().getVideoDuration());
            videoInfo.setFileSize(bean.getPhvideo().getFilesize());
            videoInfo.setColumnName(bean.getPhvideo().getChannelName());
            videoInfo.setColumnId(bean.getPhvideo().getColumnid());
            videoInfo.setPath(bean.getPhvideo().getPath());
        }
        if (bean.getSubscribe() != null) {
            videoInfo.setWemediaId(bean.getSubscribe().getCateid());
            videoInfo.setWemediaName(bean.getSubscribe().getCatename());
            videoInfo.setWemediaType(bean.getSubscribe().getType());
            videoInfo.setWemediaDesc(bean.getSubscribe().getDescription());
            videoInfo.setWemediaHeadPic(bean.getSubscribe().getLogo());
        }
        // The show type and recommendation type are mapped through ChannelItemBinder; the token
        // fields are passed on as given.
        videoInfo.setShowType(ChannelItemBinder.getItemShowType(bean));
        videoInfo.setRefType(ChannelItemBinder.mapRecommendType(bean.getReftype()));
        videoInfo.setrToken(bean.getRecomToken());
        videoInfo.setSimId(bean.getSimId());
        videoInfo.setXtoken(bean.getXtoken());
        videoInfo.setAdapterType(bean.getAdapterType());
        Log.d("IUtils buildVideoInfoBy", videoInfo.toString());
        return videoInfo;
    }

    /**
     * build ivideo statics params
     *
     * @param videoInfo videoinfo of clicking
     * @return staticparams
     */
    public static VideoStatInfo buildVideoParams(VideoInfo videoInfo) {
        // Only content bodies (video_list_body, video_detail_body) get stats. Ads and other types
        // return null, which makes buildAuthParam log an error and leave its AuthParam unfilled.
        // buildAuthParam reads these fields back, so the guid becomes vid, the column name becomes
        // se, the path becomes cat and the length becomes duration.
        VideoStatInfo statInfo = null;
        //ads play not need search
        if (videoInfo != null && ("video_list_body".equals(videoInfo.getVideoType()) || "video_detail_body".equals(videoInfo.getVideoType()))) {
            statInfo = new VideoStatInfo();
            statInfo.setUrl(videoInfo.getGuid());
            statInfo.setNetworkType(videoInfo.getColumnName());
            statInfo.setChannelId(videoInfo.getPath());
            statInfo.setMediaExtra(videoInfo.getLength());
        }
        return statInfo;
    }

    /**
     * create controller depending on Info
     *
     * @param context
     * @param item
     * @return basecontroller, or null for an unknown video type
     */
    public static BaseMediaController createVideoController(Context context, VideoInfo item, boolean needFlowTip, boolean isReplay, boolean isSimilar) {
        // Maps the video type to its controller; pre-roll and post-roll ads share
        // VideoPreAdController. The web ad and small controllers always get false for the flow
        // tip, whatever needFlowTip says. An unknown type returns null before any setup, so
        // callers must check for it.
        BaseMediaController controller = null;
        //ads
        if ("video_pre_ad".equals(item.getVideoType()) || "video_after_ad".equals(item.getVideoType())) {
            controller = new VideoPreAdController(context, needFlowTip);
        } else if ("video_list_body".equals(item.getVideoType())) {
            controller = new VideoListController(context, needFlowTip);
        } else if ("video_detail_body".equals(item.getVideoType())) {
            controller = new VideoDetailController(context, needFlowTip);
        } else if ("video_ad_body".equals(item.getVideoType())) {
            controller = new VideoListAdController(context, needFlowTip);
        } else if ("video_web_ad_body".equals(item.getVideoType())) {
            controller = new VideoWebAdController(context, false);
        } else if ("video_new_ad_body".equals(item.getVideoType())) {
            controller = new VideoBrandAdController(context, needFlowTip);
        } else if ("video_ad_h5".equals(item.getVideoType())) {
            controller = new VideoWebDetailController(context, needFlowTip);
        } else if("video_doc_h5".equals(item.getVideoType())) {
            controller = new VideoDocDetailController(context, needFlowTip);
        }else if ("video_small".equals(item.getVideoType())) {
            controller = new VideoSmallController(context, false);
        } else {
            return null;
        }
        controller.setIsReplay(isReplay);
        controller.setVideoInfo(item);

        // For similar-video playback the controller matches mute to the volume, unless the
        // app-wide AppConfig.isVideoMuted flag is set.
        if (isSimilar && !AppConfig.isVideoMuted) {
            controller.syncMuteWithVolume();
        }
        return controller;
    }

    /**
     * judge wether video size visible or not
     *
     * @param view item wrapper
     * @return wether visible or not
     */
    public static boolean isVideoVisible(View view) {
        // A view counts as visible when its top is greater than 0 and its bottom plus a third of
        // its height is still above the screen height. Example: screen height 1920, top 100,
        // bottom 700 and height 600 give 1920 - 700 - 200 = 1020, so it is visible. getTop and
        // getBottom are measured from the parent, not the screen. A null view is never visible.
        boolean result = false;
        if (view != null) {
            int screenHeight = DeviceUtils2.getScreenHeight(view.getContext());
            int videoHeight = view.getHeight();
            int top = view.getTop();
            int bottom = screenHeight - view.getBottom() - videoHeight / 3;
            if (top > 0 && bottom > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * set video height to 16:9 of the view's own width
     *
     * @param context
     */
    @SuppressLint("InlinedApi")
    public static void setVideoHeightByWidth(final Context context, final ViewGroup surfaceView) {
        // Waits until the next global layout, when the view's width is known, then sets the height
        // to the width divided by 16:9, so a width of 1280 gives about 720. A zero width leaves
        // the params unchanged.
        ViewLayoutUtil.runOnGlobalLayout(surfaceView, new Runnable() {
            @Override
            public void run() {

                ViewGroup.LayoutParams parames = surfaceView.getLayoutParams();
                int width = surfaceView.getWidth();
                if (width > 0) {
                    parames.height = (int) (width / 1.7777778F);
                    surfaceView.setLayoutParams(parames);

                }
            }
        });

    }

    /**
     * Sizes the view at once, without waiting for layout: full parent width, and a 16:9 height
     * taken from the shorter screen side. A 720 x 1280 screen therefore gives 405 in either
     * orientation.
     */
    @SuppressLint("InlinedApi")
    public static void setVideoSizeToScreen(Context context, ViewGroup surfaceView) {
        int screenWidth = DeviceUtils2.getScreenWidth(context);
        int screenHeight = DeviceUtils2.getScreenHeight(context);
        int screenSize = screenWidth <= screenHeight ? screenWidth : screenHeight;

        ViewGroup.LayoutParams parames = surfaceView.getLayoutParams();
        parames.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parames.height = Math.round(screenSize / 1.7777778F);
        surfaceView.setLayoutParams(parames);
        surfaceView.requestLayout();
    }

    /**
     * First sets a 16:9 height from the screen size right away, then schedules a correction to the
     * view's real width once layout runs. The order matters because the second call overwrites the
     * first.
     */
    @SuppressLint("InlinedApi")
    public static void setVideoSize(Context context, ViewGroup surfaceView) {
        setVideoSizeToScreen(context, surfaceView);
        setVideoHeightByWidth(context, surfaceView);
    }

    /**
     * Scans the visible rows in order and starts at most one player per call. Adapter position i
     * maps to child index i + headViewCount - first; for example, one header and first visible
     * position 3 start the scan at item 2, which is child 0. The first visible auto-play row ends
     * the scan whether or not it starts anything. The exception is a standard player in state -1,
     * which passes the turn to the next row.
     */
    private static final void autoPlayInListView(ListView list, ArrayList<?> listItems, Channel channel, boolean activityIsShowing) {
        final int headViewCount = list.getHeaderViewsCount();
        final int first = list.getFirstVisiblePosition();
        final int last = list.getLastVisiblePosition();
        for (int i = first - headViewCount; i <= last - headViewCount && i < listItems.size(); ++i) {
            if (i < 0 || i >= listItems.size()) {
                continue;
            }


            if (listItems.get(i) instanceof ChannelItemBean || listItems.get(i) instanceof AdapterItem) {
                // An AdapterItem is expected to wrap a ChannelItemBean, because its data is cast
                // to that type.
                int adType = (listItems.get(i) instanceof AdapterItem) ? ((ChannelItemBean) ((AdapterItem) listItems.get(i)).getData()).getAdapterType() : ((ChannelItemBean) listItems.get(i)).getAdapterType();

                // TYPE_NORMAL is auto-play only when the channel enables it; other types go straight
                // to the type check.
                if (adType != ChannelItemBean.TYPE_NORMAL || channel.isAutoPlayVideo()) {
                    if (isAutoPlayAdapterType(adType)) {
                        View viewGroup = list.getChildAt(i + headViewCount - first);
                        if (isVideoVisible(viewGroup)) {
                            View video = viewGroup.findViewById(R.id.video);
                            // A new-advert player starts only on Wi-Fi. Off Wi-Fi, the
                            // standard-player branch applies only if the view is also an
                            // IVideoPlayerStandard.
                            if (NetworkUtils.isWifi() && (video instanceof VideoNewAdvertPlayer)) {
                                VideoNewAdvertPlayer player = (VideoNewAdvertPlayer) video;
                                if (player != null) {
                                    player.autoPlay();
                                }
                                break;
                            } else if ((video instanceof IVideoPlayerStandard)) {
                                // A hidden activity, or a device setting that blocks Wi-Fi
                                // auto-play, stops the whole scan, not just this row.
                                if (!activityIsShowing) {
                                    break;
                                }
                                if (!canAutoPlayOnWifi(list.getContext(), channel)) {
                                    break;
                                }
                                IVideoPlayerStandard vidoeView = (IVideoPlayerStandard) video;

                                // Inside the switch, break leaves only the switch and the loop
                                // then ends below, while the -1 case uses continue to try the next
                                // row. Players that are playing or finished are left alone. Any
                                // other state starts playback, muted unless canAutoPlay allows
                                // sound.
                                switch (vidoeView.getState()) {
                                    case IVideoPlayer.CURRENT_STATE_AUTO_COMPLETE:
                                    case IVideoPlayer.CURRENT_STATE_PLAYING:

                                        break;

                                    case -1:
                                        // this player failed, look at the next item
                                        continue;
                                    default:
                                        if (!canAutoPlay(list.getContext(), channel)) {
                                            vidoeView.startMutedAutoPlay();
                                            break;
                                        }
                                        vidoeView.startAutoPlay(IVideoPlayer.AutoPlayType.CURRENT_SHOW_PLAY);

                                        break;
                                }
                            }
                            break;
                        }
                    }

                }

            } else if (listItems.get(i) instanceof FreshNewsFeed) {
                FreshNewsFeed feed = (FreshNewsFeed) listItems.get(i);
                // Community feed rows auto-play only for phvideo items, only on Wi-Fi, always
                // muted, and only from the normal or completed state. A row that does not start
                // lets the scan go on.
                if (i < listItems.size() && "phvideo".equals(feed.getData().getType())) {
                    View viewGroup = list.getChildAt(i + headViewCount - first);
                    View wrap = viewGroup.findViewById(R.id.user_video_wrap);
                    if (NetworkUtils.isWifi() && isVideoVisible(wrap)) {
                        IVideoPlayerStandard video = (IVideoPlayerStandard) wrap.findViewById(R.id.user_video_player);
                        if (video != null && (video.getState() == IVideoPlayer.CURRENT_STATE_AUTO_COMPLETE || video.getState() == IVideoPlayer.CURRENT_STATE_NORMAL)) {
                            video.startMutedAutoPlay();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same scan as autoPlayInListView, using the header count and visible range that
     * PullRefreshRecyclerView exposes; any other RecyclerView is left as it is.
     */
    private static final void autoPlayInRecyclerView(RecyclerView list, ArrayList<?> listItems, Channel channel, boolean activityIsShowing) {
        if (list instanceof PullRefreshRecyclerView) {
            final int headViewCount = ((PullRefreshRecyclerView) list).getHeaderViewsCount();
            final int first = ((PullRefreshRecyclerView) list).getFirstVisiblePosition();
            final int last = ((PullRefreshRecyclerView) list).getLastVisiblePosition();
            final Context lContext = list.getContext();
            for (int i = first - headViewCount; i <= last - headViewCount && i < listItems.size(); ++i) {
                if (i < 0 || i >= listItems.size()) {
                    continue;
                }

                if (listItems.get(i) instanceof ChannelItemBean || listItems.get(i)
                        instanceof AdapterItem) {

                    int adType = (listItems.get(i) instanceof AdapterItem) ? ((ChannelItemBean) ((AdapterItem) listItems.get(i)).getData()).getAdapterType() : ((ChannelItemBean) listItems.get(i)).getAdapterType();

                    if (adType != ChannelItemBean.TYPE_NORMAL || channel.isAutoPlayVideo()) {
                        if (isAutoPlayAdapterType(adType)) {

                            View viewGroup = list.getChildAt(i + headViewCount - first);
                            if (isVideoVisible(viewGroup)) {
                                View video = viewGroup.findViewById(R.id.video);
                                if (NetworkUtils.isWifi() && (video instanceof VideoNewAdvertPlayer)) {
                                    VideoNewAdvertPlayer player = (VideoNewAdvertPlayer) video;
                                    if (player != null) {
                                        player.autoPlay();
                                    }
                                    break;
                                } else if ((video instanceof IVideoPlayerStandard)) {
                                    if (!activityIsShowing) {
                                        break;
                                    }
                                    if (!canAutoPlayOnWifi(list.getContext(), channel)) {
                                        break;
                                    }
                                    IVideoPlayerStandard vidoeView = (IVideoPlayerStandard) video;
                                    switch (vidoeView.getState()) {
                                        case IVideoPlayer.CURRENT_STATE_AUTO_COMPLETE:
                                        case IVideoPlayer.CURRENT_STATE_PLAYING:

                                            break;

                                        case -1:
                                            // this player failed, look at the next item
                                            continue;
                                        default:
                                            // lContext is the RecyclerView's own context, and
                                            // canAutoPlay gives true only when that is the
                                            // activity itself.
                                            if (!canAutoPlay(lContext, channel)) {
                                                vidoeView.startMutedAutoPlay();
                                                break;
                                            }
                                            vidoeView.startAutoPlay(IVideoPlayer.AutoPlayType.CURRENT_SHOW_PLAY);

                                            break;
                                    }
                                }
                                break;
                            }
                        }

                    }

                } else if (listItems.get(i) instanceof FreshNewsFeed) {
                    FreshNewsFeed feed = (FreshNewsFeed) listItems.get(i);
                    if (i < listItems.size() && "phvideo".equals(feed.getData().getType())) {
                        View viewGroup = list.getChildAt(i + headViewCount - first);
                        View wrap = viewGroup.findViewById(R.id.user_video_wrap);
                        if (NetworkUtils.isWifi() && isVideoVisible(wrap)) {
                            IVideoPlayerStandard video = (IVideoPlayerStandard) wrap.findViewById(R.id.user_video_player);
                            if (video != null && (video.getState() == IVideoPlayer.CURRENT_STATE_AUTO_COMPLETE || video.getState() == IVideoPlayer.CURRENT_STATE_NORMAL)) {
                                video.startMutedAutoPlay();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * auto play videos
     *
     * @param list list container video
     */
    public static void autoPlayVideo(View list, ArrayList<?> listItems, Channel channel,
                                     boolean activityIsShowing) {
        // Views that are neither a ListView nor a RecyclerView are ignored.
        if (list instanceof ListView) {
            autoPlayInListView((ListView) list, listItems, channel, activityIsShowing);
        } else if (list instanceof RecyclerView) {
            autoPlayInRecyclerView((RecyclerView) list, listItems, channel, activityIsShowing);
        }
    }

    /**
     * auto play immediately
     * @param adapterType
     * @return
     */
    public static boolean isAutoPlayAdapterType(int adapterType) {
        // TYPE_NORMAL is included, so callers gate it separately on the channel's auto-play setting.
        return (adapterType == ChannelItemBean.TYPE_NEW_VIDEO_ADVERT || adapterType == ChannelItemBean.TYPE_VIDEO_CHANNEL_ADVERT || adapterType == ChannelItemBean.TYPE_IFENG_TV || adapterType == ChannelItemBean.TYPE_VIDEO_BIG_IMG || adapterType == ChannelItemBean.TYPE_NORMAL || adapterType == ChannelItemBean.TYPE_COMMUNITY_NEWS);
    }

    /*
     * judge whether a channel can autoplay video or not!
     */
    static boolean canAutoPlay(Context context, Channel channel) {
        // The context must be the activity itself, because wrappers are not unwrapped here. Any
        // other activity always returns false, so the callers start the video muted instead of
        // with sound.
        if (context == null || channel == null) {
            return false;
        } else if (context instanceof IfengTabMainActivity) {
            // In the main tab activity, sound is allowed on the home video fragment, or for the
            // channel whose id equals ChannelId.sp.
            return (((IfengTabMainActivity) context).getCurrentFragment() instanceof HomeVideoFragment) || (ChannelId.sp.toString().equals(channel.getId()));

        } else if (context instanceof SearchChannelActivity) {
            //search
            return (ChannelId.sp.toString().equals(channel.getId()) || (!TextUtils.isEmpty(channel.getFrom()) && ("guide".equals(channel.getFrom()) || "search".equals(channel.getFrom()))));
        }
        // Contexts of any other class reach this line and give false.
        return false;
    }

    /**
     * home page video channel?
     * @param context
     * @param channel
     * @return
     */
    public static boolean isHomeVideoChannel(Context context, Channel channel) {
        // Precondition: channel is non-null. Unlike canAutoPlay, the sp channel matches in any
        // context, while the home video fragment check still needs the context to be the main tab
        // activity itself.
        return ChannelId.sp.toString().equals(channel.getId()) || (context instanceof IfengTabMainActivity && ((IfengTabMainActivity) context).getCurrentFragment() instanceof HomeVideoFragment);
    }

    /**
     * Delegates to the device-level Wi-Fi auto-play check in DeviceUtils2.
     */
    public static boolean canAutoPlayOnWifi(Context context, Channel channel) {
        return DeviceUtils2.canAutoPlayOnWifi(context);
    }

    /**
     * whether can autoplay on start
     * @param context
     * @param channel
     * @return
     */
    public static boolean canAutoPlayOnStart(Context context, Channel channel) {
        // All four must hold: the network is available, IfengTabMainActivity.autoPlayCount is
        // below AppConfig.lastPlaybackPosition, there is enough RAM, and the channel is a home
        // video channel. The && chain checks the static fields first and skips the device and
        // channel checks once one of them fails.
        return AppConfig.isNetworkAvailable && IfengTabMainActivity.autoPlayCount < AppConfig.lastPlaybackPosition && DeviceUtils2.hasEnoughRam(context) && isHomeVideoChannel(context, channel);
    }

    /**
     * build authparam
     *
     * @param url        video url
     * @param statInfo videoparams
     * @return authparam
     */
    public static AuthParam buildAuthParam(String url, VideoStatInfo statInfo) {
        // With a null statInfo only an error is logged, and an AuthParam with default fields is
        // returned. Otherwise each stat field maps onto an AuthParam field, and the network type
        // is URL-encoded when non-empty. duration is set only when the media extra parses as a
        // long: "125" gives 125, while "" or "2:05" leave the default.
        AuthParam auth = new AuthParam();
        if (statInfo == null) {
            Log.e("ivideo", "video params can not be null");
        } else {
            auth.url = url;
            auth.vid = statInfo.getUrl();
            auth.sver = statInfo.getDeviceId();
            if (!TextUtils.isEmpty(statInfo.getNetworkType())) {
                auth.se = URLEncoder.encode(statInfo.getNetworkType());
            }
            auth.cat = statInfo.getChannelId();
            auth.ptype = statInfo.getColumnId();
            auth.from = statInfo.getPageId();
            auth.plantform = statInfo.getPlatform();
            auth.sourceType = statInfo.getAppName();
            auth.dt = statInfo.getReferer();
            auth.publishID = statInfo.getPublishId();
            auth.loginid = statInfo.getUserId();
            auth.tm = statInfo.getTimestamp();
            auth.ext = statInfo.getMediaName();
            auth.type = statInfo.getMediaType();
            try {
                auth.duration = Long.parseLong(statInfo.getMediaExtra());
            } catch (Exception e) {

            }
            Log.d("Ivideo", "authparam--->  url:" + auth.url + " vid:" + auth.vid + " sver:" + auth.sver + " se:" + auth.se + " ptype:" + auth.ptype + " from:" + auth.from + " plantform:" + auth.plantform + " sourceType:" + auth.sourceType + " dt:" + auth.dt + " publishID:" + auth.publishID + " loginid:" + auth.loginid + " gid:" + auth.gid + " tm:" + auth.tm + " type:" + auth.type + " ext:" + auth.ext);
        }

        return auth;
    }

    /**
     * auth video url
     *
     * @param url        video url
     * @param statInfo videoparams
     * @return signed url
     */
    public static String signVideoUrl(String url, VideoStatInfo statInfo) {
        // Signs only when the URL's ifsign query parameter is exactly 1, replacing the URL with
        // the string VideoAuthClient builds from the AuthParam. Other URLs, and null or empty
        // ones, come back unchanged.
        if (!TextUtils.isEmpty(url)) {
            Uri uRi = Uri.parse(url);
            if ("1".equals(uRi.getQueryParameter("ifsign"))) {
                AuthParam authParam = buildAuthParam(url, statInfo);
                authParam.pver = "ifeng_v0.6.5";
                url = VideoAuthClient.getAuthParamString(authParam);
                Log.d("UrlSigner", "video url :" + url);
            }
        }
        return url;
    }

    /**
     * auth music url
     *
     * @param url        music url
     * @param statInfo sound params
     * @return signed url
     */
    public static String signAudioUrl(String url, VideoStatInfo statInfo) {
        // Same flow as signVideoUrl; only the protocol version string put in pver and the log text
        // differ.
        if (!TextUtils.isEmpty(url)) {
            Uri uRi = Uri.parse(url);
            if ("1".equals(uRi.getQueryParameter("ifsign"))) {
                AuthParam authParam = buildAuthParam(url, statInfo);
                authParam.pver = "android_v1.0.0";
                url = VideoAuthClient.getAuthParamString(authParam);
                Log.d("UrlSigner", "audio url :" + url);
            }
        }
        return url;

    }


}
