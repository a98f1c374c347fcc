/*
 * Drives a video detail screen: a player at the top, with optional ads played before the main
 * video, and one list below that stacks the video's info, column episodes, related videos and
 * comments. Loading starts with one detail request chosen by where the video came from, and its
 * success fans out to the comment count, the related and column lists, the comments, the
 * collection state, a page statistic and the ad pipeline, which ends by starting playback. Each
 * section is kept in its own list, and refreshItems rebuilds the adapter's single list from them
 * whenever one changes. List items post messages to messageHandler to switch videos, toggle the
 * full column view, open a comment popup or expand related videos, while the bottom toolbar
 * handles writing comments, sharing and collecting. Watch time is measured between resume and
 * pause and reported on stop or when the video changes.
 */
package com.tortemex.news2.activity;

import unnamed.TimeFormatUtil;
import unnamed.DeviceUtils2;

import unnamed.KeyboardUtils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import android.content.SharedPreferences;
import java.util.Calendar;
import unnamed.LoadableView;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.AllComments;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.CommentCount;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.bean.ParentComment;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.VideoColumnItem;
import com.tortemex.news2.bean.VideoColumnList;
import com.tortemex.news2.bean.VideoColumnUnit;
import com.tortemex.news2.bean.VideoDetailBean;
import com.tortemex.news2.bean.VideoDetailInfo;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoRelativeBean;
import com.tortemex.news2.bean.VideoRelativeInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.AbsVideoListItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.video.AdvItem;
import com.tortemex.news2.channel.entity.video.ClassificationTitleItem;
import com.tortemex.news2.channel.entity.video.CommentItem;
import com.tortemex.news2.channel.entity.video.EmptyCommentItem;
import com.tortemex.news2.channel.entity.video.LoadMoreItem;
import com.tortemex.news2.channel.entity.video.LoadingItem;
import com.tortemex.news2.channel.entity.video.PassedVideoItem;
import com.tortemex.news2.channel.entity.video.RelativeVideoItem;
import com.tortemex.news2.channel.entity.video.SubInfoItem;
import com.tortemex.news2.channel.entity.video.VideoInfoItem;
import com.tortemex.news2.channel.entity.video.VideoInfoItem.IAccusationCallback;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.ivideo.IVideoPlayerAdv;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.SpecialPageId;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.util.StatisticUtil.StatisticRecordAction;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.videoview.IfengVideoView;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommentDatabase;
import unnamed.CommentFeedback;
import unnamed.ReadRewardFeedback;
import unnamed.VideoPlayParam;
import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.CollectionManager;
import unnamed.DocIdChecker;
import unnamed.DateUtil;
import unnamed.ClipboardUtil;
import unnamed.ActivityLauncher;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;
import unnamed.ToastHelper;
import unnamed.RealNameGuide;
import unnamed.VideoLayoutUtil;
import unnamed.NetworkUtils;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.RetryListener;
import unnamed.CommentPostCallback;
import unnamed.AppLogger2;
import unnamed.DeviceInfo;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.VideoDetailAdapter;

/** 新版视频详情页. */
public class VideoDetailNewActivity extends IfengListLoadableActivity<VideoColumnList> implements OnClickListener, OnItemClickListener,
        IAccusationCallback, IVideoPlayer.OnCompletionListener
{

    private IVideoPlayerStandard videoPlayer;
    /**
     * Both players sit inside videoWrap: adPlayer is made visible while an ad from videoInfo's ad
     * queue plays, and playVideo hides it again before the main video is set up on videoPlayer.
     */
    private IVideoPlayerAdv adPlayer;
    /**
     * Created by the instance initializer at the end of the class, so it already exists when list
     * items are built; comment, episode, related and load-more items receive it, and handleMessage
     * acts on codes 1 to 6.
     */
    private Handler messageHandler;
    private RelativeLayout videoWrap;
    private ListView listView;
    private VideoDetailAdapter listAdapter;
    private LayoutInflater inflater;
    private ViewGroup rootView;

    /**
     * Wraps the list layout and switches between its loading, error and content states; its retry
     * listener reloads the detail request.
     */
    private LoadableViewWrapper loadableWrapper;
    private LinearLayout wrapperLayout;
    private ToastHelper toastManager;

    /** 底部bar相关. */
    private IfengBottomToolbar bottomToolbar;
    private View backView;
    private View shareView;
    private ImageView collectionIcon;
    private View writeCommentView;
    private TextView commentNumView;

    /** 评论模块相关. */
    private View commentModuleView;
    private View submitCommentView;
    private EditText commentEditText;
    private View closeCommentView;
    private String pageRef = "";
    private String chVideoPlay;
    private String refPage;
    private String showType;
    private String tagId;
    private CheckBox syncCheckBox;

    /** 视频相关. */
    private VideoInfo videoInfo = new VideoInfo();
    private VideoInfo nextVideoInfo = new VideoInfo();
    private String videoId;
    private String currentVideoId;// 视频自动播放 数据统计用到
    private String recomToken;
    private String simId;
    private String videoLastId;
    private String refType;// "仙人指路"的数据流向统计
    private String columnName;
    private boolean isColumnVideo = false;
    /**
     * Static, so the count keeps growing across every instance of this activity in the process;
     * buildAdUrl sends it as mCount and increments it after each use, sending 1 on the first ad
     * request.
     */
    private static int columnPageCount = 1;
    private boolean isNightMode;
    /**
     * Share and collect check this flag, so until the detail request succeeds sharing does nothing
     * and collecting shows a message.
     */
    private boolean dataLoaded;// 视频详情数据加载成功时置为true
    private boolean relatedLoadFlag;
    private long videoDuration;

    /** 详情页数据集合. */
    private ArrayList<AbsVideoListItem> listItems = new ArrayList<AbsVideoListItem>();// 合并信息列表,评论列表
    private ArrayList<AbsVideoListItem> passedItems = new ArrayList<AbsVideoListItem>();// 栏目视频列表(5条视频或全部)
    private ArrayList<AbsVideoListItem> relativeItems = new ArrayList<AbsVideoListItem>();// 相关视频列表
    private ArrayList<AbsVideoListItem> hottestItems = new ArrayList<AbsVideoListItem>();// 热门评论列表
    private ArrayList<AbsVideoListItem> newestItems = new ArrayList<AbsVideoListItem>();// 网友评论列表

    /** 视频广告数据队列. */
    private ArrayList<VideoAdData> videoAds = new ArrayList<VideoAdData>();
    private HashMap<String, VideoAdData> adMap = new HashMap<String, VideoAdData>();

    /** 评论跳转相关. */
    private boolean fromShareToComment = false;// 是否从分享跳转到评论列表接口

    /** 视频信息相关. */
    private boolean passedLoadDone = false;
    private boolean relativeLoadDone = false;
    private Channel channel;
    /** 记录时长数据相关. */
    SensorManager sensorManager;
    IVideoPlayer.OrientationSensorListener sensorListener;
    /**
     * resumeTime marks when timing restarted; duration is elapsed milliseconds since then plus
     * videoDuration, computed in onPause or before a video switch and consumed by reportDuration.
     */
    private long resumeTime = 0;
    private long duration = 0;

    /** 评论相关. */
    private Comment replyTarget = null;
    /**
     * Page number of the newest-comment paging; reset to 1 by loadComments and raised by the
     * scroll listener before each further request.
     */
    private int commentPage = 1;
    private CommentsManager commentsManager;
    /**
     * True while more comment pages may exist and no page request is running; it also decides
     * whether refreshItems adds the loading footer.
     */
    private boolean commentLoadable = false;
    private ProgressDialog publishDialog;
    private String commentContent;
    /**
     * Starts true and drops to false after the first comment-section page statistic, so that
     * statistic is sent once per activity.
     */
    private boolean commentStatSent = true;
    /**
     * Id of the list row most recently switched to; onItemClick ignores a second click on that
     * row.
     */
    private String currentItemId = null;
    /**
     * Sent as mOpenFirst in the ad request; buildAdUrl sends "1" on its first call in this
     * activity and "0" after that.
     */
    private String openFirstFlag = "1";
    private int passedPageIndex = 1;
    /**
     * Guards column paging: set true before loadNextPassedPage and cleared by
     * PassedVideoAppendCallback on success or failure, so repeated move events at the list bottom
     * start one request at a time.
     */
    private boolean passedLoading = false;
    private boolean adLoading = false;
    private boolean flagEnabled = true;
    private String articleType;
    /** 评论浮窗相关. */
    private View passedTitleView;
    /**
     * popupReset asks the touch listener to zero touchY on the next press; touchY holds the raw
     * screen Y of the last finger lift and positions the comment popup; width, height and offset
     * are fixed in onCreate.
     */
    private boolean popupReset = true;
    private int popupWidth = 0;
    private int popupHeight = 0;
    private int touchY = 0;
    private int popupOffset = 0;
    /**
     * While true the list shows only the column episodes with a loading footer, and dragging past
     * the bottom loads the next page; messages 3 and 4 flip it.
     */
    private boolean showPassedMode = false;
    private boolean showAllRelative = false;
    /**
     * isResumed and pendingReload defer playback: playVideo called while paused only sets
     * pendingReload, and onResume replays videoInfo once.
     */
    private boolean isResumed = true;
    private boolean pendingReload = false;
    /**
     * Stays false until the related list first loads; prepareNextVideo does nothing before then,
     * so the next video is searched for only once related rows exist.
     */
    private boolean relativeStatSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and before any inflation, so inflated views
        // and later theme attribute lookups such as the collection icons use the day or night
        // styles.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        themeMode = 0;
        super.onCreate(savedInstanceState);
        // Restores the column name after the activity is recreated; onRestoreInstanceState later
        // restores videoId and videoLastId as well.
        if (savedInstanceState != null) {
            columnName = savedInstanceState.getString("columnName");
        }
        if (NetworkUtils.isWifi()) {
            isNightMode = true;
        }
        toastManager = ToastHelper.getInstance(this);
        // Views are built before setContentView, and loadData runs afterwards so the loading state
        // shows inside the already attached wrapper.
        initViews();
        IfengVideoView.isDetailPage = true;
        setContentView(rootView);
        loadData();
        // The popup keeps a 471 by 92 aspect ratio at 86% of screen width; on a 1080 px wide
        // screen the width is 928, the height 928 * 92 / 471 = 181 and the offset 181 / 5.0 = 36.
        popupWidth = (int) (DeviceUtils2.getScreenWidth(this) * 0.86);
        popupHeight = popupWidth * 92 / 471;
        popupOffset = (int) (popupHeight / 5.0);
    }

    @Override
    public void initExtras() {
        // Reads the launch extras into videoInfo and fields; videoId, simId, recomToken and
        // refPage feed the requests and statistics made later.
        videoId = (String) getIntentExtra("extra.com.ifeng.news2.video.id");
        videoInfo.setGuid(videoId);
        currentVideoId = videoId;
        articleType = getIntent().getStringExtra("extra.com.ifeng.news2.article_type");
        refPage = getIntent().getStringExtra("ifeng.page.attribute.ref");
        if (!TextUtils.isEmpty(videoId)) {
            // videoLastId is the id's last character, e.g. an id ending in 7 gives "7";
            // buildVideoUrl or applyLoadedData may replace it later.
            videoLastId = videoId.substring(videoId.length() - 1);
        }
        videoInfo.setVideoUrl((String) getIntentExtra("extra.com.ifeng.news2.video.url"));
        videoInfo.setThumbnail((String) getIntentExtra("extra.com.ifeng.news2.video.thumb"));
        videoInfo.setLength((String) getIntentExtra("extra.com.ifeng.news2.video.length"));
        videoInfo.setTitle((String) getIntentExtra("extra.com.ifeng.news2.video.title"));
        videoInfo.setIsFrom((String) getIntentExtra("extra.com.ifeng.news2.video.id.from"));
        videoInfo.setDesc((String) getIntentExtra("extra.com.ifeng.news2.video.desc"));
        videoInfo.setType((String) getIntentExtra("extra.com.ifeng.news2.video.id.type"));
        videoInfo.setPlayTimes((String) getIntentExtra("extra.com.ifeng.news2.video.playtime"));
        columnName = (String) getIntentExtra("extra.com.ifeng.news2.video.column");
        videoInfo.setColumnName((String) getIntentExtra("extra.com.ifeng.news2.video.column"));
        String videoType = (String) getIntentExtra("extra.com.ifeng.news2.video.id.type");
        // Only the type "column" marks a column video, which makes loadRelatedVideos also fetch
        // the column's episode list.
        isColumnVideo = "column".equals(videoType);
        channel = (Channel) getIntentExtra("extra.com.ifeng.news2.channel");

        pageRef = (String) getIntentExtra("extra.com.ifeng.news2.page.ref");
        // When true, refreshItems scrolls to the comments once the related lists have loaded, and
        // then clears the flag.
        fromShareToComment = (Boolean) getIntentExtra("extra.com.ifeng.news2.from_share_to_comment",
                Boolean.valueOf(false));
        simId = (String) getIntentExtra("extra.item.simid");
        recomToken = (String) getIntentExtra("extra.com.ifeng.news2.recom_Token");
        chVideoPlay = (String) getIntentExtra("extra.com.ifeng.news2.video.play.chvideo", "");
        showType = getIntent().getStringExtra("extra.com.ifeng.news.showtype");
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "obtainExtras:mVideoDetailId=" + videoId + " videoType=" + videoType + " mPreDocumentId="
                    + pageRef);
        }
        IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(videoId);
    }

    /** 初始化各视图. */
    private void initViews() {
        // Order matters: the loadable wrapper is created before being added to wrapperLayout, list
        // and toolbar views are looked up from the inflated root, and the player and click
        // listeners are wired last once every view exists.
        commentsManager = new CommentsManager();
        inflater = LayoutInflater.from(this);
        rootView = (ViewGroup) inflater.inflate(R.layout.video_detail_new, null);
        wrapperLayout = (LinearLayout) rootView.findViewById(R.id.video_detail_wrapper);
        initLoadableView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wrapperLayout.addView(loadableWrapper, params);
        initListView();
        /** 底部bar相关. */
        bottomToolbar = (IfengBottomToolbar) rootView.findViewById(R.id.detail_tabbar);
        backView = bottomToolbar.findViewById(R.id.bottom_back);
        shareView = bottomToolbar.findViewById(R.id.bottom_share);
        writeCommentView = bottomToolbar.findViewById(R.id.bottom_writer_comment);
        writeCommentView.setVisibility(View.VISIBLE);
        /** 评论模块相关. */
        commentModuleView = rootView.findViewById(R.id.detail_comment_module_video);
        submitCommentView = (LinearLayout) rootView.findViewById(R.id.detail_submit_comment_button);
        commentEditText = (EditText) rootView.findViewById(R.id.detail_comment_editText);
        closeCommentView = rootView.findViewById(R.id.detail_close_commment_button);
        commentNumView = (TextView) bottomToolbar.findViewById(R.id.comment_num);
        collectionIcon = (ImageView) bottomToolbar.findViewById(R.id.bottom_collection);
        syncCheckBox = (CheckBox) rootView.findViewById(R.id.cb_sny_to_person_home_page);
        initPlayer();
        bindClickListeners();
    }

    /** 播放器相关设置. */
    private void initPlayer() {
        // Sets up orientation sensing and both players; both report completion to this activity,
        // whose onCompletion moves on through the ad queue.
        sensorListener = new IVideoPlayer.OrientationSensorListener();
        sensorManager = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
        videoWrap = (RelativeLayout) rootView.findViewById(R.id.video_wrap);
        VideoLayoutUtil.adjustVideoSize(videoWrap, this);
        videoPlayer = (IVideoPlayerStandard) rootView.findViewById(R.id.video);
        adPlayer = (IVideoPlayerAdv) rootView.findViewById(R.id.video_ad);
        videoPlayer.setOnCompletionListener(this);
        adPlayer.setOnCompletionListener(this);
        videoPlayer.setPlayNext(true);
        // When the launch intent already carried a video URL the player is prepared at once from
        // the extras instead of waiting for the detail request; otherwise releaseAllVideos is
        // called.
        if (!(TextUtils.isEmpty(videoInfo.getVideoUrl()))) {
            VideoPlayParam param = new VideoPlayParam();
            param.setGuid(videoInfo.getGuid());
            param.setColumnName(videoInfo.getColumnName());
            this.videoPlayer.setUp(videoInfo.getVideoUrl(), param, 0, videoInfo.getTitle());
            this.videoPlayer.setVideoInfo("video_" + videoId, "video_" + videoId, refPage, chVideoPlay,
                    videoInfo.getGuid(), recomToken, simId, null, null);
            videoPlayer.showThumbnailInfo(videoInfo.getThumbnail(), videoInfo.getLength(), videoInfo.getPlayTimes(), null);
            videoPlayer.prepareVideo();
        } else {
            IVideoPlayer.releaseAllVideos();
        }
    }

    /** 初始化列表相关. */
    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.video_data);
        listAdapter = new VideoDetailAdapter(this);
        listAdapter.setItems(listItems);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        // Tracks touch positions for the comment popup and drives column paging in passed mode;
        // returning false leaves scrolling and item clicks to the list.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the first press after a popup was shown zeroes touchY, so a lift
                    // position from before the popup is not reused.
                    if (popupReset) {
                        touchY = 0;
                        popupReset = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Raw screen Y of the lift, read by showCommentPopup to place the popup near
                    // the tapped comment.
                    touchY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:// 判断滑到最底下
                    if (showPassedMode) {
                        // canScrollVertically(v, 1) is false once the list cannot move further
                        // down, that is the last row is reached; passedLoading keeps a single page
                        // request in flight.
                        if (!ViewCompat.canScrollVertically(v, 1) && !passedLoading) {
                            passedLoading = true;
                            loadNextPassedPage();
                        }
                    }
                    break;
                default:
                    break;
                }
                return false;
            }
        });
    }

    /** 初始化加载失败页相关. */
    private void initLoadableView() {
        View view = inflater.inflate(R.layout.video_new_activity_layout, null);
        loadableWrapper = new LoadableViewWrapper(this, view);
        // Retry from the error view reissues the whole detail load.
        loadableWrapper.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View view) {
                loadData();
            }
        });
        loadableWrapper.setBackgroundResource(R.drawable.channellist_selector);
    }

    private void loadData() {
        // Shows the loading view and clears dataLoaded before the request, so share and collect
        // stay disabled until DetailLoadCallback succeeds.
        loadableWrapper.showLoading();
        dataLoaded = false;
        IfengNewsApp.getHttpManager().addRequest(buildLoadRequest());
    }

    /** 构建加载视频详情的request. */
    private ImageRequest<String, ?, ?> buildLoadRequest() {
        String url = buildVideoUrl();
        // Channel lists and web shares fetch one detail record; column lists fetch the column's
        // first page and treat its first entry as the video; any other source yields no request.
        if ("channellist".equals(videoInfo.getIsFrom())
                || "webShare".equals(videoInfo.getIsFrom())) {
            return new ImageRequest(url, new DetailLoadCallback(), VideoDetailBean.class,
                    ApiUrls.videoDetailParser(), false, 259);
        } else if ("columnlist".equals(videoInfo.getIsFrom())) {
            return new ImageRequest(url, new DetailLoadCallback(), VideoColumnList.class,
                    ApiUrls.videoColumnListParser(), true, 259);
        }
        return null;
    }

    /** 加载视频相关的广告请求. */
    private void loadVideoAds(final VideoInfo videoInfo, final boolean isLoadData) {
        // Ads need the ad config first: when it is missing it is fetched once, and loadAdUnit
        // calls back into this method on success. isLoadData true starts playback once the ads are
        // known; false only hands the player a pending URL, which is how the next video is
        // preloaded.
        if (AppConfig.videoAdConfig == null) {
            if (!adLoading) {
                adLoading = true;
                loadAdUnit(videoInfo, isLoadData);
            }
        } else {
            adMap.clear();
            videoAds.clear();
            // Pages opened with refPage equal to the sy channel id skip the ad request and go on
            // with an empty ad queue.
            if (ChannelUtils.ChannelId.sy.toString().equals(refPage)) {
                videoInfo.setVideoAds(videoAds);
                if (isLoadData) {
                    playVideo(videoInfo);
                } else {
                    VideoPlayParam param = new VideoPlayParam();
                    param.setGuid(videoInfo.getGuid());
                    param.setColumnName(videoInfo.getColumnName());
                    videoPlayer.setPendingUrl(videoInfo.getVideoUrl(), param, 0);
                }
            } else {
                ArrayList<String> adUnits = getAdUnitIds();
                // At most the first two unit ids in the config are sent.
                String ADIds = TextUtils.join(",", adUnits.subList(0, Math.min(2, adUnits.size())));
                String channelId = null;
                if (channel != null) {
                    channelId = channel.getId();
                }
                String adUrl = buildAdUrl(ADIds, videoInfo.getColumnId(), channelId);
                IfengNewsApp.getHttpManager().addRequest(
                        new ImageRequest(
                                UrlBuilder.build(adUrl), new RequestCallback<ArrayList<VideoAdUnit>>() {

                                    @Override
                                    public void onLoadFinish(ImageRequest<?, ?, ArrayList<VideoAdUnit>> request) {

                                    }

                                    @Override
                                    public void onLoadSuccess(ImageRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                                        // Each returned unit is keyed by its ad id, so a repeated
                                        // id keeps the last response; fillVideoAds then appends
                                        // them in the order the config lists the unit ids.
                                        ArrayList<VideoAdUnit> adUnits = request.getResult();
                                        if (adUnits != null && adUnits.size() > 0) {
                                            for (int i = 0; i < adUnits.size(); i++) {
                                                adMap.put(adUnits.get(i).getAdID(), adUnits.get(i).getData());
                                            }
                                        }
                                        if (!adMap.isEmpty()) {
                                            fillVideoAds();
                                        }

                                        videoInfo.setVideoAds(videoAds);
                                        if (isLoadData) {
                                            playVideo(videoInfo);
                                        } else {
                                            VideoPlayParam param = new VideoPlayParam();
                                            param.setGuid(videoInfo.getGuid());
                                            param.setColumnName(videoInfo.getColumnName());
                                            // When preloading, the pending URL is the first ad if
                                            // there is one, otherwise the video itself.
                                            if (videoAds.isEmpty()) {
                                                videoPlayer.setPendingUrl(videoInfo.getVideoUrl(), param, 0);
                                            } else {
                                                videoPlayer.setPendingUrl(videoAds.get(0).getUrl(), param, 0);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadFail(
                                            ImageRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                                        // On failure the video plays or is queued without ads
                                        // instead of being blocked.
                                        adMap.clear();
                                        videoAds.clear();

                                        videoInfo.setVideoAds(videoAds);

                                        if (isLoadData) {
                                            playVideo(videoInfo);
                                        } else {
                                            VideoPlayParam param = new VideoPlayParam();
                                            param.setGuid(videoInfo.getGuid());
                                            param.setColumnName(videoInfo.getColumnName());
                                            videoPlayer.setPendingUrl(videoInfo.getVideoUrl(), param, 0);
                                        }
                                    }
                                }, ArrayList.class, ApiUrls.videoAdListParser(), 257));
            }
        }
    }

    /**
     * Fetches the ad config; onLoadFinish rejects a config with no data, no interface URL or no
     * unit ids by clearing the result, and onLoadSuccess stores the result in AppConfig and reruns
     * loadVideoAds.
     */
    private void loadAdUnit(final VideoInfo videoInfo, final boolean isLoadData) {
        IfengNewsApp.getHttpManager().addRequest(
                new ImageRequest(
                        UrlBuilder.build(AppConfig.videoAdConfigUrl), new RequestCallback<VideoAdUnit>() {

                            @Override
                            public void onLoadFinish(ImageRequest<?, ?, VideoAdUnit> request) {
                                if (request.getResult() != null) {
                                    VideoAdData addata = request.getResult().getData();
                                    if (addata == null || TextUtils.isEmpty(addata.getInterFace())
                                            || addata.getADUNITID() == null) {
                                        request.setResult((VideoAdUnit) null);
                                    }
                                } else {
                                    request.setResult((VideoAdUnit) null);
                                }
                            }

                            @Override
                            public void onLoadSuccess(ImageRequest<?, ?, VideoAdUnit> request) {
                                AppConfig.videoAdConfig = request.getResult();
                                loadVideoAds(videoInfo, isLoadData);
                            }

                            @Override
                            public void onLoadFail(ImageRequest<?, ?, VideoAdUnit> request) {
                                // adLoading is reset so a later call can try the config again, and
                                // playback goes on without ads.
                                adLoading = false;
                                adMap.clear();
                                videoAds.clear();

                                videoInfo.setVideoAds(videoAds);

                                if (isLoadData) {
                                    playVideo(videoInfo);
                                } else {
                                    VideoPlayParam param = new VideoPlayParam();
                                    param.setGuid(videoInfo.getGuid());
                                    param.setColumnName(videoInfo.getColumnName());
                                    videoPlayer.setPendingUrl(videoInfo.getVideoUrl(), param, 0);
                                }
                            }
                        }, VideoAdUnit.class, ApiUrls.videoAdUnitParser(), 257));
    }

    /**
     * 查找列表中下一个可自动播放的视频并预加载其详情.
     * 
     * @param videoInfo
     */
    private void prepareNextVideo(VideoInfo videoInfo) {
        // Finds the first row after the playing one whose view type is 34 and preloads its detail
        // into the given VideoInfo without playing it; a row of type 35 ends the search. With
        // playing position 0 the search starts at index 3 when a we-media is attached and 2
        // otherwise, past the info row, the sub-info row and the first section title that
        // refreshItems puts first.
        if (videoInfo != null && relativeStatSent) {
            int lastVisible = listAdapter.getPlayingPosition();
            int startIndex = 0;
            if (lastVisible == 0) {
                if (this.videoInfo.getWeMedia() != null) {
                    startIndex = 3;
                } else {
                    startIndex = 2;
                }
            } else {
                startIndex = lastVisible + 1;
            }
            for (int i = startIndex; i < listItems.size(); i++) {
                AbsVideoListItem item = listItems.get(i);
                if (item.getItemViewType() == 34) {
                    if (item.getData() instanceof VideoColumnItem) {
                        // Column rows carry the guid directly, channel rows carry it as their id.
                        videoInfo.setGuid(((VideoColumnItem) item.getData()).getGuid());
                    } else if (item.getData() instanceof ChannelItemBean) {
                        videoInfo.setGuid(((ChannelItemBean) item.getData()).getId());
                    }
                    loadVideoDetail(videoInfo, false);
                    break;
                } else if (item.getItemViewType() == 35) {
                    break;
                }
            }
        }
    }

    /** 加载视频详情. */
    private void loadVideoDetail(final VideoInfo videoInfo, final boolean isLoadData) {
        // Fetches one video's detail into the given VideoInfo and then runs the ad pipeline with
        // it. With isLoadData true it also becomes the current video, refreshing comments, comment
        // count, videoId and the collect icon; with false it only preloads.
        if (videoInfo != null) {
            String videoId = videoInfo.getGuid();
            if (!TextUtils.isEmpty(videoId)) {
                String url = String.format(AppConfig.videoDetailUrl, videoId);
                RequestCallback<VideoDetailBean> callback = new RequestCallback<VideoDetailBean>() {

                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, VideoDetailBean> request) {

                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, VideoDetailBean> request) {
                        if (request.getResult().getSingleVideoInfo() != null
                                && request.getResult().getSingleVideoInfo().size() != 0) {
                            VideoDetailInfo detailInfo = request.getResult().getSingleVideoInfo().get(0);
                            if (detailInfo != null) {
                                videoInfo.setTitle(detailInfo.getTitle());
                                // The large image is preferred; the regular image is used when the
                                // large one is empty, and when both are empty the previous image
                                // stays.
                                if (TextUtils.isEmpty(detailInfo.getLargeImgURL())) {
                                    if (!TextUtils.isEmpty(detailInfo.getImgURL())) {
                                        videoInfo.setImgURL(detailInfo.getImgURL());
                                    }
                                } else {
                                    videoInfo.setImgURL(detailInfo.getLargeImgURL());
                                }
                                videoInfo.setThumbnail(detailInfo.getSmallImgURL());
                                videoInfo.setLength(detailInfo.getVideoLength());
                                videoInfo.setShareUrl(detailInfo.getShareURL());
                                String commentsUrl = detailInfo.getCommentsUrl();
                                // An empty string replaces a missing comments URL so later format
                                // calls and checks get a non-null value.
                                videoInfo.setCommentsUrl(TextUtils.isEmpty(commentsUrl) ? "" : commentsUrl);
                                videoInfo.setColumnId(detailInfo.getColumnId());
                                videoInfo.setPraise(detailInfo.getPraise());
                                videoInfo.setTread(detailInfo.getTread());
                                videoInfo.setPlayTimes(detailInfo.getPlayTime());
                                videoInfo.setGuid(detailInfo.getGUID());
                                videoInfo.setWeMedia(detailInfo.getWeMedia());
                                videoInfo.setVideoUrl(detailInfo.getVideoUrl());
                                loadVideoAds(videoInfo, isLoadData);
                                if (isLoadData) {
                                    loadCommentCount();
                                    loadComments();
                                    VideoDetailNewActivity.this.videoId = videoInfo.getGuid();
                                    if (hasCollected(getDocId())) {
                                        updateCollectIcon(true);
                                    }
                                    updateCollectState();
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, VideoDetailBean> request) {

                    }

                };
                ImageRequest detailRequest = new ImageRequest<>(
                        url, callback, VideoDetailBean.class, ApiUrls.videoDetailParser(), false, 259);
                IfengNewsApp.getHttpManager().addRequest(detailRequest);
            }
        }
    }

    /**
     * 构建获取广告的url.
     */
    private String buildAdUrl(String ADUNITID, String columnId, String channelId) {
        // Appends four placeholders to the configured interface URL: unit ids, a millisecond
        // timestamp, the device id and the URL-encoded CUSTOM block. Example: first call with
        // videoId 123, videoDuration 90 and column c1 builds
        // mFrom=column&mOpenFirst=1&mCount=1&mVid=video_123&mDuration=90&mColumn=c1 before
        // encoding.
        String adUrl = AppConfig.videoAdConfig.getData().getInterFace() + "%s&c=%s&FID=%s&CUSTOM=%s";
        String custom = String.format("mFrom=%s&mOpenFirst=%s&mCount=%s&mVid=%s&mDuration=%s", "column",
                openFirstFlag, columnPageCount ++, getDocId(), videoDuration);
        // After the first ad request the flag is "0" for every later one in this activity.
        if ("1".equals(openFirstFlag)) {
            openFirstFlag = "0";
        }
        if (columnId != null) {
            custom += String.format("&mColumn=%s", columnId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            custom += String.format("&mChannel=%s", channelId);
        }
        // Should encoding throw, CUSTOM is sent empty rather than failing the ad request.
        String utf = "";
        try {
            utf = URLEncoder.encode(custom, "utf-8");
        } catch (Exception e) {
            utf = "";
        }

        adUrl = String.format(adUrl, ADUNITID, System.currentTimeMillis(), DeviceInfo.getDeviceId(this), utf);
        return adUrl;
    }

    /**
     * Walks the config's unit ids in order and appends each ad that arrived, so the queue follows
     * the config order rather than the response order.
     */
    private void fillVideoAds() {
        if (AppConfig.videoAdConfig != null) {
            for (String unitId : getAdUnitIds()) {
                if (adMap.get(unitId) != null) {
                    videoAds.add((adMap.get(unitId)));
                }
            }
        }
    }

    /**
     * A config missing any level of data, unit id, head or column makes the chain throw; that is
     * logged and an empty list returned, which leads to an empty ad id string.
     */
    private ArrayList<String> getAdUnitIds() {
        ArrayList<String> column = null;
        try {
            column = AppConfig.videoAdConfig.getData().getADUNITID().getHead().getColumn();
        } catch (NullPointerException e) {
            AppLogger2.error("VideoDetailNewActivity", "video ad json data error ：" + e.getMessage());
            column = new ArrayList<String>();
        }

        return column;
    }

    /** 构建访问视频详情页接口的url. */
    private String buildVideoUrl() {
        // Builds the detail URL for the source recorded in videoInfo; unknown sources, or an empty
        // id, leave the URL empty before UrlBuilder.
        String url = "";
        if ("channellist".equals(videoInfo.getIsFrom())
                || "webShare".equals(videoInfo.getIsFrom())) {
            if (!TextUtils.isEmpty(videoId)) {
                String action = getIntent().getAction();
                // For the subscription action the id extra is itself a full URL: it is requested
                // as is, its last path segment without ".js" becomes videoId and the segment
                // before it becomes videoLastId. Example: .../v/ab/1234.js gives videoId 1234 and
                // videoLastId ab. An exception stops the parsing where it happened.
                if (action != null && action.equals("ifeng.news.action.subscription")) {
                    url = videoId;
                    try {
                        List<String> pathSegments = Uri.parse(videoId).getPathSegments();
                        videoId = pathSegments.get(pathSegments.size() - 1);
                        if (videoId != null && videoId.contains(".js")) {
                            videoId = videoId.substring(0, videoId.indexOf(".js"));
                        }
                        videoLastId = pathSegments.get(pathSegments.size() - 2);
                    } catch (Exception e) {
                    }

                } else {
                    url = String.format(AppConfig.videoDetailUrl, videoId);
                }
            }
        } else if ("columnlist".equals(videoInfo.getIsFrom())) {
            String name = "";
            try {
                if (!TextUtils.isEmpty(columnName)) {
                    name = URLEncoder.encode(columnName, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Column sources request offset 0, the first page, of the column named by columnName,
            // encoded as UTF-8.
            url = String.format(AppConfig.columnVideoListUrl, name, 0);
        }
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "getVideoUrl:" + url);
        }
        return UrlBuilder.build(url);
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        writeCommentView.setOnClickListener(this);
        commentNumView.setOnClickListener(this);
        bottomToolbar.findViewById(R.id.comment_num_wraper).setOnClickListener(this);
        submitCommentView.setOnClickListener(this);
        closeCommentView.setOnClickListener(this);
    }

    /**
     * Saves the ids that buildVideoUrl or applyLoadedData may have rewritten, so a recreated
     * activity keeps them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("columnName", columnName);
        outState.putString("videoId", videoId);
        outState.putString("videoLastId", videoLastId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        columnName = savedInstanceState.getString("columnName");
        videoId = savedInstanceState.getString("videoId");
        videoLastId = savedInstanceState.getString("videoLastId");
    }

    @Override
    protected void onResume() {
        // resumeTime restarts the watch timer and a playback deferred while paused starts now; the
        // sensor listener and volume receiver registered here are released again in onPause.
        resumeTime = System.currentTimeMillis();
        isResumed = true;
        if (pendingReload) {
            pendingReload = false;
            playVideo(videoInfo);
        }
        StatisticUtil.currentPageId = videoId;
        StatisticUtil.currentPageType = StatisticPageType.video.toString();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        IVideoPlayer.registerVolumeReceiver(this);
        IVideoPlayer.resumeCurrent();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Elapsed foreground time plus videoDuration; e.g. 20000 ms in front with videoDuration 0
        // gives 20000, which onStop reports.
        duration = System.currentTimeMillis() - resumeTime + videoDuration;
        isResumed = false;
        sensorManager.unregisterListener(sensorListener);
        IVideoPlayer.unregisterVolumeReceiver(this);
        IVideoPlayer.pauseCurrent();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // onStop follows onPause, so reportDuration reads the duration onPause just computed.
        super.onStop();
        reportDuration();
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableWrapper;
    }

    /**
     * True on the first call of a day (the day is then stored), false for later calls that day.
     */
    private boolean isFirstOpenToday() {
        // The default 1000 can never equal a day of year (1 to 366), so the very first call
        // returns true; because the check itself stores today, only the first call of a day
        // returns true.
        SharedPreferences prefs = getSharedPreferences("video_detail_dayofyear", MODE_PRIVATE);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (prefs.getInt("day_of_last_open", 1000) == today) {
            return false;
        }
        prefs.edit().putInt("day_of_last_open", today).apply();
        return true;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public void onClick(View v) {
        // Dispatches the toolbar, comment panel and passed-title buttons; close_passed receives
        // this listener in animatePassedTitle.
        switch (v.getId()) {
        case R.id.detail_close_commment_button:
            if (NetworkUtils.isNetworkConnected()) {
                toggleCommentPanel(false);
            } else {
                ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                        R.string.network_err_message);
            }
            break;
        case R.id.detail_submit_comment_button:
            // Submitting needs a login and then a real-name check; a failed check goes to
            // handleCommentError, a passed one publishes as a reply when a reply target was picked
            // from a popup.
            if (IfengBottomToolbar.checkLogin(this, videoId)) {
                UserCreditManager.checkRealName(new UserCreditManager.RealNameCallback() {

                            @Override
                            public void onFailed(String nickName) {
                                handleCommentError(nickName);
                            }

                            @Override
                            public void onPassed() {
                                if ((replyTarget != null)) {
                                    publishComment(true);
                                } else {
                                    publishComment(false);
                                }
                            }
                        });
            }
            break;
        case R.id.bottom_back:
            exitActivity();
            break;
        case R.id.comment_num:
            // Jumps toward the comment sections by counting back from the end; e.g. 40 rows with
            // 10 newest and 5 hottest comments selects row 40 - 10 - 5 - 2 = 23.
            int toSize = listAdapter.getCount();
            listView.setSelection(toSize - newestItems.size() - hottestItems.size() - 2);
            break;
        case R.id.comment_num_wraper:
            openCommentsPage(false);
            break;
        case R.id.bottom_collection:
            // Collecting is allowed after the detail request succeeded; before that a message is
            // shown instead.
            if (dataLoaded) {
                toggleCollection();
            } else {
                showMessage("此功能不可用");
            }
            break;
        case R.id.bottom_share:
            shareVideo(true);
            break;
        case R.id.bottom_writer_comment:
            if (NetworkUtils.isNetworkConnected()) {
                // Opening the panel from the toolbar shows the sync checkbox, while replying from
                // a popup hides it.
                toggleCommentPanel(true);
                syncCheckBox.setVisibility(View.VISIBLE);
            } else {
                ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                        R.string.network_err_message);
            }
            break;
        case R.id.close_passed:
            // Message 4 flips passed mode back off and slides the title out.
            messageHandler.sendEmptyMessage(4);
            break;
        }
    }

    private void handleCommentError(String reason) {
        // Three known failure reasons get a reaction, a login screen, the real-name guide or a
        // toast; any other reason is ignored.
        if (TextUtils.equals(reason, "token已经过期")) {
            IfengBottomToolbar.gotoLogin(this, TextUtils.isEmpty(videoId) ? "" : videoId);
        } else if (TextUtils.equals(reason, "用户没有实名认证")) {
            RealNameGuide.show(this);
        } else if (TextUtils.equals(reason, "实名认证信息获取失败")) {
            ToastHelper.getInstance(this).show(R.drawable.prompt_warn, getString(R.string.verified_failed));
        }
    }

    /**
     * @Description: 跳转到评论列表
     * @param isFromWriteComment
     *            是否来源与点击"写跟帖"
     */
    public boolean openCommentsPage(boolean isFromWriteComment) {
        // Opens the full comment list with the current video's comments URL, title, id, share URL
        // and statistics context.
        return CommentsActivity.startCommentsActivity(this, getCommentsUrl(), null, getVideoTitle(), getCommentsUrl(),
                getVideoId(), isFromWriteComment, false, null, getShareUrl(), "",
                "com.tortemex.news2.action.from_ifeng_video", "phvideo", null, channel, refType, simId, recomToken);
    }

    /**
     * @Description: 显示或隐藏评论输入模块
     * @param showComment
     *            是否显示
     */
    private void toggleCommentPanel(boolean showComment) {
        // Hiding the panel also shows the bottom toolbar, except on the first hide of a day,
        // because isFirstOpenToday records the day as it checks; the keyboard follows the panel
        // either way.
        if (showComment) {
            commentModuleView.setVisibility(View.VISIBLE);
            rootView.bringChildToFront(rootView.findViewById(R.id.bottom_module));
        } else {
            commentModuleView.setVisibility(View.GONE);
            if (!isFirstOpenToday()) {
                bottomToolbar.setVisibility(View.VISIBLE);
            }
        }
        KeyboardUtils.setKeyboardVisible(getApplicationContext(), commentEditText, showComment);
    }

    /**
     * 发布评论.
     * 
     * @param isReply
     *            是否2级评论
     */
    private void publishComment(boolean isReply) {
        // The parent id is read from the target comment; if reading it throws, the comment is sent
        // without a quote id.
        String pid = null;
        if (isReply && replyTarget != null) {
            try {
                pid = String.valueOf(replyTarget.getComment_id());
            } catch (Exception e) {
            }
        }
        // Captured now because replyTarget is cleared in addLocalComment and may change before the
        // success callback runs.
        final Comment tempComment = replyTarget;
        Editable commentEditable = commentEditText.getText();
        // Blank or whitespace-only input is refused with a toast before any statistic or network
        // work.
        if (TextUtils.isEmpty(commentEditable.toString().trim())) {
            toastManager.show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title,
                    R.string.toast_edit_empty_content);
            return;
        }
        StatisticRecordAction action = isReply ? StatisticRecordAction.reply : StatisticRecordAction.follow;
        String channelId = null;
        if (channel != null) {
            channelId = channel.getId();
        }
        new ActionStatistic.Builder().addType(action).addCh(channelId).addId(videoId).addSimId(simId)
                .addRecomToken(recomToken).builder().runStatistics();
        // The panel is closed before the rate check, so a refused publish still hides it.
        toggleCommentPanel(false);
        final String title = getVideoTitle();
        buildVideoUrl();
        getVideoId();
        final String commentsUrl = getCommentsUrl();
        // Angle brackets become spaces; the cleaned text is kept in a field for the local echo,
        // the cache and the length check on success.
        commentContent = commentEditText.getText().toString().trim().replaceAll("<", " ").replaceAll(">", " ");
        // 检查连续发布
        if (AppConfig.commentPublishTimes.size() >= 6) {
            // The list holds recent publish timestamps; with six or more and the oldest under 6000
            // ms old the publish is refused, otherwise the oldest is dropped. Example: six
            // entries, oldest 4000 ms ago, is refused; at 7000 ms it is removed and the publish
            // goes on.
            if ((System.currentTimeMillis() - AppConfig.commentPublishTimes.get(0)) < 6000) {
                toastManager.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title,
                        R.string.toast_publish_frequently);
                return;
            } else {
                AppConfig.commentPublishTimes.remove(0);
            }
        }

        Map params = new HashMap<>();
        // A top-level comment with the sync box checked also sends comment_level.
        if (!isReply && syncCheckBox.isChecked()) {
            params.put("isSync", "0");
            params.put("comment_level", "0");
        } else {
            params.put("isSync", "0");
        }
        params.put("lon", DeviceInfo.getLongitude());
        params.put("lat", DeviceInfo.getLatitude());
        params.put("location", CommentsManager.getLocation());
        params.put("device_type", "" + Build.MODEL);
        params.put("isTrends", "0");
        params.put("userimg", UserAccountStore.getInstance().getString("thumbnails"));
        // 传递与自媒体相关的信息
        if (videoInfo != null && videoInfo.getWeMedia() != null) {
            String type = "weMedia";
            // The sub type is "source" when the we-media type says so, otherwise "weMedia".
            if (TextUtils.equals("source", videoInfo.getWeMedia().getType())) {
                type = "source";
            }
            params.put("sub_id", videoInfo.getWeMedia().getId());
            params.put("sub_name", videoInfo.getWeMedia().getName());
            params.put("sub_type", type);
        }
        params.put("quoteId", pid);
        params.put("titleStr", title);
        params.put("docUrl", commentsUrl);
        params.put("content", commentContent);
        params.put("docId", getVideoId());
        // The skey is derived by the comments manager from the title and comments URL.
        params.put("skey", commentsManager.getSkey(title, commentsUrl));
        // Falls back to phvideo when no article type came with the intent.
        params.put("type", !TextUtils.isEmpty(articleType) ? articleType : "phvideo");
        params.put("comment_verify", channel != null && !TextUtils.isEmpty(channel.getId()) ? channel.getId() : "");
        CommentPostCallback callback = new CommentPostCallback() {
            @Override
            public void onStart() {
                // The progress dialog is cancelable; cancelling only dismisses it and leaves the
                // request running.
                publishDialog = ProgressDialog.show(VideoDetailNewActivity.this, "",
                        "正在发布，请稍候", true, true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
            }

            @Override
            public void onProgress() {
            }

            @Override
            public void onFail() {
                if (publishDialog != null) {
                    publishDialog.dismiss();
                }
                toastManager.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title,
                        R.string.toast_publish_fail_content);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onSuccess(CommentItemBean sent) {
                // Success order: dismiss, toast, cache the text, show the comment locally, add
                // credit, clear the input, send the event, then record feedback for comments of 10
                // or more characters.
                publishDialog.dismiss();
                toastManager.show(R.drawable.toast_slice_right, R.string.toast_publish_success_title,
                        R.string.toast_publish_success_content);
                cacheComment();
                addLocalComment(tempComment, sent);

                UserCreditManager.addCredit(context, UserCreditManager.CreditType.addByVedioComment, commentsUrl);

                commentEditText.setText("");

                sendCommentEvent();
                // 判断跟帖是否超过10个字符
                if (commentContent.length() >= 10) {
                    new CommentFeedback(VideoDetailNewActivity.this).addFeedback(getDocumentId());
                }
            }

            @Override
            public void onRejected() {
                // A rejected comment still counts toward the six-entry window checked in
                // publishComment.
                AppConfig.commentPublishTimes.add(System.currentTimeMillis());
                if (publishDialog != null) {
                    publishDialog.dismiss();
                }
                toastManager.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title,
                        R.string.toast_publish_fail_content_1);
            }

            // Stores the sent text with the doc id and nickname in the local comment database.
            private void cacheComment() {
                Comment comment = new Comment();
                comment.setCurrentTime(System.currentTimeMillis());
                comment.setDocId(getDocumentId());
                comment.setComment_contents(commentContent);
                comment.setIp_from(UserAccountStore.getInstance(VideoDetailNewActivity.this).getString("nickname"));
                CommentDatabase.getInstance().insertComment(comment);
            }
        };
        commentsManager.sendComment(params, callback);
    }

    private void addLocalComment(Comment temp, CommentItemBean sent) {
        // 添加局部评论展示
        Comment c = new Comment();
        // For a reply the new comment copies the target's parent chain and appends the target
        // itself, so the local echo shows the quoted thread.
        if (temp != null && temp.getParent() != null) {
            c.setParent((ArrayList<ParentComment>) temp.getParent().clone());
            ParentComment pC = new ParentComment();
            pC.setIp_from(temp.getIp_from());
            pC.setComment_contents(temp.getComment_contents());
            pC.setUname(temp.getUname());
            pC.setExt2(temp.getExt2());
            c.getParent().add(pC);
        }
        String nickName = UserAccountStore.getInstance(this).getString("nickname");
        if (TextUtils.isEmpty(nickName)) {
            // Users without a nickname show a fixed fallback name.
            nickName = "匿名";
        }
        String thumbnail = UserAccountStore.getInstance(this).getString("thumbnails");
        c.setUname(nickName);
        if (!TextUtils.isEmpty(thumbnail)) {
            c.setUserFace(thumbnail);
        }
        c.setComment_contents(commentContent);
        // The server's comment id is used when a response bean was returned.
        c.setComment_id(sent == null ? null : sent.getData().getComment_id());
        c.setSendComment(true);
        c.setCurrentTime(System.currentTimeMillis());
        c.setDocId(videoId);
        c.setExt2(nickName);
        CommentItem newestItem = new CommentItem(c, messageHandler);
        newestItem.setEnabled(false);
        // An empty-comments placeholder at the head is removed before the new comment is put
        // first.
        if (newestItems.size() > 0 && newestItems.get(0) instanceof EmptyCommentItem) {
            newestItems.remove(0);// 移除没有评论的AbsVideoListItem
        }
        newestItems.add(0, newestItem);
        refreshItems();
        listAdapter.notifyDataSetChanged();
        // The publish is recorded for the rate limit, and the reply target is cleared for the next
        // comment.
        AppConfig.commentPublishTimes.add(System.currentTimeMillis());
        replyTarget = null;
    }

    /**
     * 收藏或取消收藏
     */
    private boolean toggleCollection() {
        // Returns true when an add or remove request was sent, false when offline or not logged
        // in.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                    R.string.network_err_message);
            return false;
        } else if (IfengBottomToolbar.checkLogin(this, videoId)) {
            // The icon stays unclickable until one of the four collect callbacks below re-enables
            // it, so a second tap cannot send a duplicate request.
            collectionIcon.setClickable(false);
            String id = getDocId();
            if (hasCollected(id)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("guid", UserAccountStore.getInstance().getString("uid"));
                params.put("token", UserAccountStore.getInstance().getString("token"));
                params.put("docid", id);
                removeCollection(params, true);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("guid", UserAccountStore.getInstance().getString("uid"));
                params.put("token", UserAccountStore.getInstance().getString("token"));
                params.put("data", buildCollectionJson());
                addCollection(params);
            }
            return true;
        }
        return false;
    }

    /**
     * Serializes a one-element list with title, doc id, the fixed type videoPage, the raw id as
     * URL and the thumbnail; a serialization error yields an empty string.
     */
    private String buildCollectionJson() {
        List<CollectionSyncBean> beans = new ArrayList<CollectionSyncBean>();
        CollectionSyncBean bean = new CollectionSyncBean();
        bean.setTitle(videoInfo.getTitle());
        bean.setDocid(getDocId());
        bean.setType("videoPage");
        bean.setUrl(videoId);
        bean.setThumbnail(videoInfo.getThumbnail());
        beans.add(bean);
        String result = "";
        try {
            Gson js = new Gson();
            result = js.toJson(beans);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Collection, statistics and player ids share this video_ prefix, e.g. 1234 becomes
     * video_1234.
     */
    private String getDocId() {
        return "video_" + videoId;
    }

    @Override
    protected void onCollectSuccess() {
        // Marks the id in the local collection cache, re-enables the icon and sends a store
        // statistic with channel and source.
        super.onCollectSuccess();
        ToastHelper.getInstance(this).show(R.drawable.toast_slice_right, R.string.toast_store_success_title,
                R.string.toast_store_success_content);
        updateCollectIcon(true);
        CollectionManager.getInstance().markCollected(getDocId());
        collectionIcon.setClickable(true);
        String channelId = null;
        if (channel != null) {
            channelId = channel.getId();
        }
        new ActionStatistic.Builder().addType(StatisticRecordAction.store).addId(getDocId()).addCh(channelId)
                .addPty(StatisticPageType.video.toString()).addSrc(getIntent().getStringExtra("ifeng.page.attribute.src"))
                .addSimId(simId).addRecomToken(recomToken).builder().runStatistics();
    }

    @Override
    protected void onCollectFail() {
        super.onCollectFail();
        collectionIcon.setClickable(true);
    }

    @Override
    protected void onCancelCollectFail() {
        super.onCancelCollectFail();
        collectionIcon.setClickable(true);
    }

    @Override
    protected void onCancelCollectSuccess() {
        super.onCancelCollectSuccess();
        ToastHelper.getInstance(this).show(R.drawable.toast_slice_collection, R.string.toast_store_cancel_title,
                R.string.toast_store_cancel_content);
        updateCollectIcon(false);
        CollectionManager.getInstance().unmarkCollected(getDocId());
        collectionIcon.setClickable(true);
    }

    private void updateCollectIcon(boolean isCollect) {
        // Icons come from theme attributes, so the day and night themes each supply their own
        // drawable.
        TypedValue typedValue = new TypedValue();
        if (isCollect) {
            getTheme().resolveAttribute(R.attr.bottom_collectioned_icon_attr, typedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.detail_bottom_collection_icon_attr, typedValue, true);
        }
        collectionIcon.setImageResource(typedValue.resourceId);
    }

    /**
     * 若有视频广告则播放广告 若无则播放文章视频 若请求的视频已经在播放 返回 false，否则返回true 若当前非活动状态
     * 则延后播放并返回 false
     * 
     * @param videoInfo
     * @return
     */
    private boolean playVideo(VideoInfo videoInfo) {
        // Order of checks: a paused page defers; a pending ad from the queue wins over the video;
        // a video already set up in the player is skipped; otherwise the main video starts and the
        // next one is preloaded.
        if (!isResumed) {
            pendingReload = true;
            return false;
        }
        if (videoInfo == null) {
            return false;
        }

        // adPos walks the queue. With two ads: the first call plays ad 0, sets adPos 1 and cues ad
        // 1; after completion the next call plays ad 1, sets adPos 2 and cues the video URL; the
        // third call finds 2 not below 2 and plays the video.
        if (videoInfo.getVideoAds() != null && videoInfo.getVideoAds().size() > 0
                && videoInfo.getAdPos() < videoInfo.getVideoAds().size()) {
            VideoAdData data = videoInfo.getVideoAds().get(videoInfo.getAdPos());
            if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                adPlayer.setVisibility(View.VISIBLE);
                adPlayer.playAd(data.getUrl(), 0, videoInfo.getTitle());
                adPlayer.showAd(videoInfo.getThumbnail(), videoInfo.getLength(), data);
                adPlayer.startPlay();
                videoInfo.setAdPos(videoInfo.getAdPos() + 1);
                if (videoInfo.getAdPos() < videoInfo.getVideoAds().size()) {
                    adPlayer.setNextVideo(videoInfo.getVideoAds().get(videoInfo.getAdPos()).getUrl());
                } else {
                    adPlayer.setNextVideo(videoInfo.getVideoUrl());
                }
                return true;
            }
        }

        // Compares with the player's id including the video_ prefix, so a video already set up is
        // not restarted.
        if (!TextUtils.isEmpty(videoPlayer.getVideoId())
                && videoPlayer.getVideoId().equals("video_" + videoInfo.getGuid())) {
            return false;
        }
        adPlayer.setVisibility(View.GONE);
        VideoPlayParam param = new VideoPlayParam();
        param.setGuid(videoInfo.getGuid());
        param.setColumnName(videoInfo.getColumnName());
        this.videoPlayer.setUp(videoInfo.getVideoUrl(), param, 0, videoInfo.getTitle());
        // The statistics ids use this.videoId, the page's current id, while the guid comes from
        // the passed VideoInfo.
        videoPlayer.setVideoInfo("video_" + this.videoId, "video_" + this.videoId, refPage, chVideoPlay,
                videoInfo.getGuid(), recomToken, simId, null, null);
        videoPlayer.setTagId(tagId);
        videoPlayer.showThumbnailInfo(videoInfo.getThumbnail(), videoInfo.getLength(), videoInfo.getPlayTimes(), null);
        videoPlayer.startPlay();
        // A fresh VideoInfo is used each time, so an older preload is never taken for the new next
        // video.
        nextVideoInfo = new VideoInfo();
        prepareNextVideo(nextVideoInfo);
        return true;
    }

    /**
     * 分享视频.
     * 
     * @param isShow
     */
    private void shareVideo(boolean isShow) {
        // Sharing waits for the detail load, since the share URL and image come from it.
        if (dataLoaded) {
            doShare(isShow);
        }
    }

    private void doShare(boolean isShow) {
        // Builds the share dialog from the loaded video fields; isShow goes to setShowPopup and is
        // false when sharing from a comment popup.
        ShareDialog shareDialog = new ShareDialog(context, new ShareMessageHandler(this), getShareUrl(), getVideoTitle(),
                getShareText(), getShareImages(), this.getDocumentId(), StatisticPageType.video,
                BaseShareUtil.ArticleType.other, null, channel, recomToken, simId, videoInfo);
        shareDialog.setFromVideo(true);
        shareDialog.setShowPopup(isShow);
        if (videoInfo != null && videoInfo.getWeMedia() != null) {
            shareDialog.setWeMediaType(videoInfo.getWeMedia().getType());
        }
        shareDialog.show(context);

        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "onShare:ShareUrl=" + getShareUrl() + " ShareTitle=" + getVideoTitle() + " ShareImage="
                    + getShareImages() + " DocumentId=" + getDocumentId());
        }
    }

    public String getShareUrl() {
        return videoInfo != null ? videoInfo.getShareUrl() : "";
    }

    /**
     * Both URL getters fall back to an empty string only when videoInfo is null.
     */
    public String getCommentsUrl() {
        return videoInfo != null ? videoInfo.getCommentsUrl() : "";
    }

    private String getVideoTitle() {
        return videoInfo.getTitle();
    }

    private String getShareText() {
        return getResources().getString(R.string.share_text_from_default);
    }

    private ArrayList<String> getShareImages() {
        ArrayList<String> images = new ArrayList<String>();
        images.add(videoInfo.getImgURL());
        return images;
    }

    private String getDocumentId() {
        return videoId;
    }

    private void exitActivity() {
        onBackPressed();
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, the page stays open.
        if (IVideoPlayer.onBackPressed()) {
            return;
        }
        IVideoPlayer.releaseAllVideos();
        KeyboardUtils.setKeyboardVisible(getApplicationContext(), commentEditText, false);
        StatisticUtil.parseIntentSource(getIntent());
        // Launches from outside the app, or those flagged to redirect home, start the home screen
        // first when the main tab screen is not visible.
        if ((DocIdChecker.isOutsideAction(getIntent().getAction()) || getIntent().getBooleanExtra(
                "extra.com.ifeng.news2.redirect_home", false)) && !IfengTabMainActivity.isVisible) {
            ActivityLauncher.startHome(this);
        }
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, VideoColumnList> request) {
        // An empty column list is turned into a null result, as in the column callbacks below.
        VideoColumnList data = request.getResult();
        if (data != null && (data.getVideoList() == null || data.getVideoList().isEmpty())) {
            request.setResult((VideoColumnList) null);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, VideoColumnList> request) {
        super.onLoadSuccess(request);
    }

    @Override
    public boolean loadMore(int code, int step) {
        // Returns false for every code and step; comments and column episodes use their own
        // paging.
        return false;
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, VideoColumnList> request) {
        super.onLoadFail(request);
    }

    /**
     * Appends the next column page to passedItems; on failure the page index is stepped back so
     * the next scroll asks for that page again.
     */
    class PassedVideoAppendCallback implements RequestCallback<VideoColumnList> {


        @Override
        public void onLoadFinish(ImageRequest<?, ?, VideoColumnList> request) {
            VideoColumnList data = request.getResult();
            if (data != null && (data.getVideoList() == null || data.getVideoList().isEmpty())) {
                request.setResult((VideoColumnList) null);
            }
        }

        @Override
        public void onLoadSuccess(ImageRequest<?, ?, VideoColumnList> request) {
            VideoColumnList data = request.getResult();
            List<VideoColumnItem> items = data.getData();
            if (items != null && !items.isEmpty()) {
                for (VideoColumnItem item : items) {
                    passedItems.add(new PassedVideoItem(item, messageHandler));
                }
            }
            refreshItems();
            passedLoading = false;
        }

        @Override
        public void onLoadFail(ImageRequest<?, ?, VideoColumnList> request) {
            passedPageIndex--;
            passedLoading = false;
        }

    }

    /**
     * Loads one column page, which PassedVideoRefreshCallback uses to replace passedItems.
     */
    private void loadPassedPage(int pageIndex) {
        String url = buildColumnUrl(pageIndex);
        ImageRequest request = new ImageRequest(
                url, new PassedVideoRefreshCallback(), VideoColumnList.class, ApiUrls.videoColumnListParser(), true, 259);
        getRequestManager().addRequest(request);
    }

    private void loadNextPassedPage() {
        // Pre-increment: from page 1 this requests page 2, offset 10.
        String url = buildColumnUrl(++passedPageIndex);
        ImageRequest request = new ImageRequest(
                url, new PassedVideoAppendCallback(), VideoColumnList.class, ApiUrls.videoColumnListParser(), true, 259);
        getRequestManager().addRequest(request);
    }

    /** 加载相关视频. */
    private void loadRelatedVideos() {
        // Channel and share sources load related videos, and column videos among them also the
        // column's first page, with relatedLoadFlag set so the share jump waits for it; column
        // sources load only the column page.
        if ("channellist".equals(videoInfo.getIsFrom())
                || "webShare".equals(videoInfo.getIsFrom())) {
            loadRelatedVideoList();
            if (isColumnVideo) {
                relatedLoadFlag = true;
                loadPassedPage(1);
            }
        } else if ("columnlist".equals(videoInfo.getIsFrom())) {
            loadPassedPage(1);
        }
    }

    /** 加载相关视频列表. */
    private void loadRelatedVideoList() {
        // Related results become video rows when they carry an mp4 link and ad rows otherwise; the
        // first success also starts the next-video preload.
        String url = buildRelativeUrl();
        RequestCallback<VideoRelativeBean> listener = new RequestCallback<VideoRelativeBean>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, VideoRelativeBean> request) {
                VideoRelativeBean data = request.getResult();
                if (data != null && (data.getRelativeVideoInfo() == null || data.getRelativeVideoInfo().isEmpty())) {
                    request.setResult((VideoRelativeBean) null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, VideoRelativeBean> request) {
                // Content replaces the loading view only once the detail itself has loaded.
                if (dataLoaded) {
                    loadableWrapper.showContent();
                }
                VideoRelativeBean result = request.getResult();
                if (result != null) {
                    for (ChannelItemBean item : result.getRelativeVideoInfo()) {
                        if ((item.getLink() != null && !TextUtils.isEmpty(item.getLink().getMp4()))) {
                            relativeItems.add(new RelativeVideoItem(item, 2, messageHandler));
                        } else {
                            // 代表广告
                            relativeItems.add(new AdvItem(item, VideoDetailNewActivity.this));
                        }
                    }
                    relativeLoadDone = true;
                    refreshItems();
                    // relativeStatSent opens prepareNextVideo once, now that related rows exist to
                    // pick from.
                    if (!relativeStatSent) {
                        relativeStatSent = true;
                        nextVideoInfo = new VideoInfo();
                        prepareNextVideo(nextVideoInfo);
                    }
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, VideoRelativeBean> request) {
                // A failure still counts as done, so the share-to-comments jump is not held back.
                relativeLoadDone = true;
                if (dataLoaded) {
                    loadableWrapper.showContent();
                }
            }

        };
        ImageRequest relativeRequest = new ImageRequest(
                url, listener, VideoColumnUnit.class, ApiUrls.videoColumnUnitParser(), true, 259);
        getRequestManager().addRequest(relativeRequest);
    }

    private String buildRelativeUrl() {
        String url = "";
        if (!TextUtils.isEmpty(videoId)) {
            url = String.format(AppConfig.relativeVideoUrl, videoId);
        }
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "getParam:" + url);
        }
        return UrlBuilder.build(url);
    }

    /** 构建栏目视频列表的url. */
    private String buildColumnUrl(int pageIndex) {
        String name = "";
        try {
            if (!TextUtils.isEmpty(columnName)) {
                name = URLEncoder.encode(columnName, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Pages hold 10 items: page 1 is offset 0, page 3 offset 20.
        return UrlBuilder.build(String.format(AppConfig.columnVideoListUrl, name, (pageIndex - 1) * 10));
    }

    /**
     * Copies the first detail record into videoInfo, choosing the bean type by source; an empty or
     * null record leaves videoInfo unchanged and skips the refresh.
     */
    private void applyLoadedData(ImageRequest<?, ?, Serializable> request) {
        if ("channellist".equals(videoInfo.getIsFrom())
                || "webShare".equals(videoInfo.getIsFrom())) {
            VideoDetailBean result = (VideoDetailBean) request.getResult();
            if (result.getSingleVideoInfo() == null || result.getSingleVideoInfo().size() == 0) {
                return;
            }
            VideoDetailInfo detailInfo = result.getSingleVideoInfo().get(0);
            if (detailInfo == null) {
                return;
            }
            videoInfo.setTitle(detailInfo.getTitle());
            if (TextUtils.isEmpty(detailInfo.getLargeImgURL())) {
                if (!TextUtils.isEmpty(detailInfo.getImgURL())) {
                    videoInfo.setImgURL(detailInfo.getImgURL());
                }
            } else {
                videoInfo.setImgURL(detailInfo.getLargeImgURL());
            }
            videoInfo.setThumbnail(detailInfo.getSmallImgURL());
            // videoDuration feeds the watch-time total and the ad request's mDuration.
            videoDuration = TimeFormatUtil.parseDuration(detailInfo.getVideoLength());
            videoInfo.setShareUrl(detailInfo.getShareURL());
            String commentsUrl = detailInfo.getCommentsUrl();
            videoInfo.setCommentsUrl(TextUtils.isEmpty(commentsUrl) ? "" : commentsUrl);
            videoInfo.setColumnId(detailInfo.getColumnId());
            videoInfo.setPraise(detailInfo.getPraise());
            videoInfo.setTread(detailInfo.getTread());
            videoInfo.setPlayTimes(detailInfo.getPlayTime());
            videoInfo.setGuid(detailInfo.getGUID());
            videoInfo.setWeMedia(detailInfo.getWeMedia());
            videoInfo.setVideoUrl(detailInfo.getVideoUrl());
            listAdapter.setPlayingId(detailInfo.getGUID());
        } else if ("columnlist".equals(videoInfo.getIsFrom())) {
            VideoColumnList result = (VideoColumnList) request.getResult();
            if (result.getVideoList() == null || result.getVideoList().size() == 0) {
                return;
            }
            VideoColumnItem detailInfo = result.getVideoList().get(0);
            if (detailInfo == null) {
                return;
            }
            // For column sources the first entry defines the video, so videoId and videoLastId are
            // replaced by its guid.
            videoId = detailInfo.getGuid();
            if (!TextUtils.isEmpty(videoId)) {
                videoLastId = videoId.substring(videoId.length() - 1);
            }
            videoInfo.setTitle(detailInfo.getName());
            videoDuration = detailInfo.getDuration();
            videoInfo.setColumnId(detailInfo.getColumnId());
            videoInfo.setPlayTimes(detailInfo.getPlayTime());
            videoInfo.setPraise(detailInfo.getPraise());
            videoInfo.setTread(detailInfo.getTread());
            videoInfo.setShareUrl(detailInfo.getShareUrl());
            String commentsUrl = detailInfo.getCommentsUrl();
            videoInfo.setCommentsUrl(TextUtils.isEmpty(commentsUrl) ? "" : commentsUrl);
            videoInfo.setPlayTimes(detailInfo.getPlayTime());
            videoInfo.setGuid(detailInfo.getGuid());
            videoInfo.setWeMedia(detailInfo.getWeMedia());
            videoInfo.setVideoUrl(detailInfo.getVideoURLLow());
            listAdapter.setPlayingId(detailInfo.getGuid());
        }
        refreshItems();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the row already switched to does nothing; otherwise the old playing view is
        // reset if on screen, the panel closes and the adapter records the new row before the item
        // handles the click.
        int lastVisible = listAdapter.getPlayingPosition();
        if (!TextUtils.isEmpty(currentItemId) && listAdapter.getItemViewType(position) == 34) {
            if (listItems.get(position).getData() instanceof ChannelItemBean) {
                ChannelItemBean channelItem = (ChannelItemBean) listItems.get(position).getData();
                if (currentItemId.equals(channelItem.getId())) {
                    return;
                }
            } else if (listItems.get(position).getData() instanceof VideoColumnItem) {
                VideoColumnItem passedItem = (VideoColumnItem) listItems.get(position).getData();
                if (currentItemId.equals(passedItem.getGuid())) {
                    return;
                }
            }
        }
        // Only a playing row inside the visible range has a view to reset; rows scrolled off are
        // recycled by the ListView.
        if (lastVisible > listView.getFirstVisiblePosition() && lastVisible <= listView.getLastVisiblePosition()) {
            listAdapter.resetPlayingView();
        }
        toggleCommentPanel(false);
        listAdapter.setPlayingView(view);
        AbsVideoListItem item = listItems.get(position);
        listAdapter.setPlayingPosition(position);
        listAdapter.setPlayingId(getItemGuid(item));
        item.onItemClick(parent, view, position, id);
    }

    /**
     * Returns the guid for column and related-info data and null for any other data type.
     */
    private String getItemGuid(AbsVideoListItem item) {
        Object data = item.getData();
        return item == null ? null : data instanceof VideoColumnItem ? ((VideoColumnItem) data).getGuid()
                : data instanceof VideoRelativeInfo ? ((VideoRelativeInfo) data).getGUID() : null;
    }

    /** 相关视频和栏目视频中推荐播放. */
    private void refreshVideo(VideoInfo info) {
        // Switches the page to another video: a match with the preloaded nextVideoInfo plays at
        // once and refreshes comments and collect state; any other id loads its detail first.
        // Either way the section lists are cleared and reloaded.
        if (info != null && !TextUtils.isEmpty(info.getGuid())) {
            videoId = info.getGuid();
            listAdapter.setPlayingId(videoId);
            if (info.getGuid().equals(nextVideoInfo.getGuid())) {
                videoInfo.copy(nextVideoInfo);
                playVideo(videoInfo);

                loadCommentCount();
                loadComments();

                if (hasCollected(getDocId())) {
                    updateCollectIcon(true);
                }

                updateCollectState();
            } else {
                videoInfo.setGuid(info.getGuid());
                loadVideoDetail(videoInfo, true);
            }
            resetLists();
        }
    }

    /**
     * Sets the icon from the local collection state in both directions, unlike the calls that only
     * set it when collected.
     */
    private void updateCollectState() {
        // 查询是否已经收藏
        if (hasCollected(getDocId())) {
            updateCollectIcon(true);
        } else {
            updateCollectIcon(false);
        }
    }

    /**
     * 加载评论总数.
     */
    private void loadCommentCount() {
        // Requests the joined count for the current comments URL; a count of "0" shows "...", any
        // other value is shown and made visible, and failures leave the text unchanged.
        String localUrl = String.format(AppConfig.commentCountUrl, getCommentsUrl());
        ImageRequest request = new ImageRequest(
                localUrl, new RequestCallback<ArrayList<CommentCount>>() {

                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, ArrayList<CommentCount>> request) {

                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, ArrayList<CommentCount>> request) {
                        List<CommentCount> result = request.getResult();
                        if (result != null && !result.isEmpty()) {
                            if (("0").equals(result.get(0).getJoinCount())) {
                                commentNumView.setText("...");
                            } else {
                                commentNumView.setText(result.get(0).getJoinCount());
                                commentNumView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, ArrayList<CommentCount>> request) {

                    }

                }, ArrayList.class, ApiUrls.commentCountParser(), 257, false).setParams((Map) null);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /** 加载相关视频的3级页面时,刷新相关列表. */
    private void resetLists() {
        // Clears all four section lists and shows the loading view, then reloads related videos
        // and comments; column episodes are not requested here.
        loadableWrapper.showLoading();
        // 将各级列表置空
        passedItems.clear();
        relativeItems.clear();
        hottestItems.clear();
        newestItems.clear();
        // 重新加载数据
        loadRelatedVideoList();
        loadComments();
    }

    /**
     * 加载视频的评论列表.
     */
    private void loadComments() {
        // Resets paging to page 1 and loads hot and newest comments; on success it installs a
        // scroll listener that fetches further newest pages near the list end.
        commentPage = 1;
        commentLoadable = true;
        final String localUrl = getCommentsUrl();
        RequestCallback<CommentsData> listener = new RequestCallback<CommentsData>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, CommentsData> request) {
                if (request.getResult() == null || request.getResult().getComments() == null) {
                    request.setResult((CommentsData) null);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, CommentsData> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, CommentsData> request) {
                CommentsData data = request.getResult();
                AllComments comments = data.getComments();
                // Without hot and newest comments both sections are cleared, so the placeholder
                // shows.
                if (comments == null || ((comments.getHottest() == null || comments.getHottest().size() == 0)
                        && (comments.getNewest() == null || comments.getNewest().size() == 0))) {
                    hottestItems.clear();
                    newestItems.clear();
                    refreshItems();
                } else {
                    // At most five hot comments, the first flagged as first; e.g. 8 hot comments
                    // give 5 rows, 3 give 3.
                    int commentNum = 5;// 此处需要的评论列表数量是5条
                    ArrayList<Comment> hotComments = comments.getHottest() != null ? comments.getHottest()
                            : new ArrayList<Comment>();
                    ArrayList<Comment> newComments = comments.getNewest();
                    if (!hottestItems.isEmpty()) {
                        hottestItems.clear();
                    }
                    if (!newestItems.isEmpty()) {
                        newestItems.clear();
                    }
                    if (hotComments.size() <= commentNum) {
                        commentNum = hotComments.size();
                    }
                    for (int i = 0; i < commentNum; i++) {
                        Comment item = hotComments.get(i);
                        if (i == 0) {
                            item.setIsFirst(true);
                        }
                        item.setCommentUrl(localUrl);
                        item.setDocId(videoId);
                        hottestItems.add(new CommentItem(item, messageHandler));
                    }

                    // Every newest comment on page 1 is shown; later pages append to the same
                    // list.
                    for (int i = 0; i < newComments.size(); i++) {
                        Comment item = newComments.get(i);
                        item.setCommentUrl(localUrl);
                        item.setDocId(videoId);
                        newestItems.add(new CommentItem(item, messageHandler));
                    }
                    refreshItems();
                }

                // Each successful load installs a new listener in place of the old one.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int start, int visit, int total) {
                        final String localCommentUrl = getCommentsUrl();
                        int lastPos = 0;
                        // lastPos is the last visible row clamped into the list, e.g. start 20
                        // with 8 visible rows gives 27, or size - 1 when the list is shorter.
                        if ((start + visit - 1) >= listItems.size()) {
                            lastPos = listItems.size() - 1;
                        } else {
                            lastPos = start + visit - 1;
                        }
                        if (lastPos < 0) {
                            lastPos = 0;
                        }
                        // The first time the last visible row has module id 400 a comment page
                        // statistic is sent, and commentStatSent blocks repeats.
                        if (listItems.get(lastPos).getModuleID() == 400 && commentStatSent) {
                            commentStatSent = false;
                            PageStatistic.Builder builder = new PageStatistic.Builder();
                            if (!TextUtils.isEmpty(refType)) {
                                builder.addRefType(refType);
                            }
                            builder.addID("video_" + videoId).addRef(refPage)
                                    .addType(StatisticPageType.comment).addSimId(simId).addRecomToken(recomToken)
                                    .builder().runStatistics();
                        }
                        // Requests the next page when within 3 rows of the end outside passed
                        // mode: start 20, 8 visible, total 31 triggers since 31 >= 31;
                        // commentLoadable stays false until the request ends.
                        if (!showPassedMode && !TextUtils.isEmpty(localCommentUrl)
                                && (start + visit + 3 >= total)
                                && commentLoadable) {
                            commentLoadable = false;
                            commentPage += 1;
                            RequestCallback<CommentsData> listener = new RequestCallback<CommentsData>() {
                                @Override
                                public void onLoadFinish(ImageRequest<?, ?, CommentsData> request) {
                                    if (request.getResult() == null || request.getResult().getComments() == null) {
                                        request.setResult((CommentsData) null);
                                    }
                                }

                                @Override
                                public void onLoadFail(ImageRequest<?, ?, CommentsData> request) {
                                    // Paging is re-enabled after a failure so scrolling can
                                    // request again.
                                    commentLoadable = true;
                                    showMessage("评论加载失败");
                                }

                                @Override
                                public void onLoadSuccess(ImageRequest<?, ?, CommentsData> request) {
                                    CommentsData data = request.getResult();
                                    AllComments comments = data.getComments();
                                    // An empty page ends paging, and the refresh drops the loading
                                    // footer because commentLoadable is now false.
                                    if (comments == null || comments.getNewest() == null
                                            || comments.getNewest().size() == 0) {
                                        showMessage("无更多评论");
                                        commentLoadable = false;// 无更多数据
                                        refreshItems();
                                    } else {
                                        ArrayList<Comment> newComments = comments.getNewest();

                                        for (int i = 0; i < newComments.size(); i++) {
                                            Comment item = newComments.get(i);
                                            item.setCommentUrl(localCommentUrl);
                                            item.setDocId(videoId);
                                            newestItems.add(new CommentItem(item, messageHandler));
                                        }
                                        refreshItems();
                                        commentLoadable = true;
                                    }
                                }
                            };

                            commentsManager.loadComments(localCommentUrl, commentPage, "all", listener, false);
                        }
                    }

                });

            }
        };
        commentsManager.loadComments(localUrl, 1, "all", listener, false);
    }

    private void recordPageStatistic(String item) {
        // Sends the page-view statistic with a ref chosen from the launch action; each branch
        // encodes its values as key=value pairs joined by $.
        if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, "id=" + item + "$ref=push$type="
                    + StatisticPageType.video);
            String aid = item;
            // Push opens also log the id without its prefix, e.g. video_1234 gives aid 1234.
            if (item.startsWith("video_")) {
                String[] split = item.split("_");
                aid = split[1];
            }
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.openpush, "aid=" + aid + "$type=n");
        } else if ("action.com.ifeng.news2.from_app".equals(getIntent().getAction())
                || "action.com.ifeng.news2.from_slide_url".equals(getIntent().getAction())) {
            if (channel != null) {
                // The NULL channel logs the push ref, any other channel its id, token and
                // position.
                if (!channel.equals(Channel.NULL)) {
                    StatisticUtil
                            .recordActionWithContext(getApplicationContext(), StatisticRecordAction.page,
                                    "id=" + item + "$ref=" + channel.getId() + "$type=" + StatisticPageType.video
                                            + "$rToken=" + recomToken + "$rnum="
                                            + getIntent().getIntExtra("extra.com.ifeng.news.position", 0) + "$showtype="
                                            + showType);
                } else {
                    StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, "id=" + item
                            + "$ref=push$type=" + StatisticPageType.video);
                }
            }

        } else if ("action.com.ifeng.news2.form_relative".equals(getIntent().getAction())) {
            new PageStatistic.Builder().addID(item).addRef(refPage).addType(StatisticPageType.video)
                    .addTag(StatisticUtil.TagId.t17.toString())
                    .addRnum(StatisticUtil.TagId.t17.toString() + "_" +
                            getIntent().getIntExtra("extra.com.ifeng.news.position", 0))
                    .addShowType(showType)
                    .builder().runStatistics();
        } else if ("extra.com.ifeng.news2.pushlist".equals(getIntent().getAction())) {
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, "id=" + item
                    + "$ref=pushlist$type=" + StatisticPageType.video);
        } else if ("action.com.ifeng.news2.by_aid".equals(getIntent().getAction())
                || "action.com.ifeng.news2.form_topic2".equals(getIntent().getAction())) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("extra.com.ifeng.news2.galagery"))) {
                StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, "id=" + item
                        + "$ref=topic_" + getIntent().getStringExtra("extra.com.ifeng.news2.galagery")
                        + "$type=" + StatisticPageType.video);
            }
        } else if ("action.com.ifeng.news2.from_head_image".equals(getIntent().getAction())) {
            Parcelable getChannel = getIntent().getExtras()
                    .getParcelable("extra.com.ifeng.news2.channel");
            String channelId = null;
            if (getChannel != null && (getChannel instanceof Channel)) {
                channelId = ((Channel) getChannel).getId();
            }
            StringBuilder values = new StringBuilder();
            values.append("id=").append(item);
            values.append("$ref=").append((channelId == null ? "" : channelId));
            values.append("$type=").append(StatisticPageType.video);
            values.append("$tag=t3");

            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, values.toString());
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            if (getIntent().hasExtra("from_ifeng_news")) {
                StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, "id=" + item + "$ref="
                        + pageRef + "$type=" + StatisticPageType.video);
            } else if (getIntent().hasExtra("extra.com.ifeng.news2.channel")) {
                StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, "id=" + item + "$ref="
                        + pageRef + "$type=" + StatisticPageType.video);
            } else {
                StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, "id=" + item
                        + "$ref=outside$type=" + StatisticPageType.video);
            }
        } else if ("action.com.ifeng.news2.form_collection".equals(getIntent().getAction())) {
            new PageStatistic.Builder().addID(item).addRef(StatisticPageType.sc.toString())
                    .addType(StatisticPageType.video).builder().runStatistics();
        } else if ("action.com.ifeng.news2.widget".equals(getIntent().getAction())) {
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, "id=" + item
                    + "$ref=desktop$type=" + StatisticPageType.video);
        } else if ("ifeng.news.action.sport_live".equals(getIntent().getAction())) {
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, "id=" + item + "$ref="
                    + StatisticPageType.sportslive + "$type=" + StatisticPageType.video);
        } else if ("ifeng.news.action.subscription".equals(getIntent().getAction()) || 
                "ifeng.news.action.subscription.from_setting".equals(getIntent().getAction())) {
            StringBuilder builder = new StringBuilder();
            builder.append("id=").append(item);
            builder.append("$ref=").append(pageRef);
            builder.append("$type=").append(StatisticPageType.video);
            builder.append("$src=").append(getIntent().getStringExtra("ifeng.page.attribute.src"));
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, builder.toString());
        } else if ("action.com.ifeng.news2.form_24_hour".equals(getIntent().getAction())) {
            new PageStatistic.Builder().addID(item).addRef(SpecialPageId.today.toString()).addType(StatisticPageType.video)
                    .builder().runStatistics();
        } else if ("com.tortemex.news2.action.from_ifeng_video_column".equals(getIntent().getAction())) {
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, "id=" + item + "$ref="
                    + refPage + "$type=" + StatisticPageType.video + "$rnum="
                    + getIntent().getIntExtra("extra.com.ifeng.news.position", 0) + "$showtype=" + showType);
        } else {
            // Default branch: ref falls back to sy, optional fields are appended when set, and
            // refType is stored for the comment statistic and the comments page.
            if (TextUtils.isEmpty(refPage)) {
                refPage = "sy";
            }
            String values = "id=" + item + "$ref=" + refPage + "$type=" + StatisticPageType.video;
            if (!TextUtils.isEmpty(simId)) {
                values += "$simid=" + simId;
            }
            refType = getIntent().getStringExtra("extra.com.ifeng.news2.ref_type");
            // 数据流向统计
            if (!TextUtils.isEmpty(refType)) {
                // recommend is logged as ai, other ref types as given.
                values += "$reftype=" + (refType.equals("recommend") ? "ai" : refType);
            }
            String tag = getIntent().getStringExtra("ifeng.page.attribute.tag");
            if (!TextUtils.isEmpty(tag)) {
                values += "$tag=" + tag;
            }
            // The position is turned into text, so it is never empty and $rnum is appended every
            // time, 0 when the extra is absent.
            String pos = getIntent().getIntExtra("extra.com.ifeng.news.position", 0) + "";
            if (!TextUtils.isEmpty(pos)) {
                values += "$rnum=" + pos;
            }
            if (!TextUtils.isEmpty(showType)) {
                values += "$showtype=" + showType;
            }
            if (!TextUtils.isEmpty(recomToken)) {
                values += "$rToken=" + recomToken;
            }
            StatisticUtil.recordActionWithContext(getApplicationContext(), StatisticRecordAction.page, values);
        }

    }

    /** 根据不同的情况刷新列表数据. */
    private void refreshItems() {
        // Rebuilds listItems from the section lists, keeping the info row's show state across
        // rebuilds.
        boolean isShowAlbum = false;
        if (!listItems.isEmpty() && (listItems.get(0) instanceof VideoInfoItem)) {
            isShowAlbum = ((VideoInfoItem) listItems.get(0)).isShow();
        }
        listItems.clear();
        // Normal order: info row, optional sub-info row, up to 5 episodes plus a load-more row, up
        // to 8 related plus a load-more row, hot comments, newest comments or a placeholder, and a
        // loading footer while paging.
        if (!showPassedMode) {
            // 普通视频详情
            listItems.add(new VideoInfoItem(videoInfo, isColumnVideo, isShowAlbum, simId, recomToken, this));
            if (videoInfo.getWeMedia() != null && !TextUtils.isEmpty(videoInfo.getWeMedia().getId())) {
                listItems.add(new SubInfoItem(this, videoInfo));
            }
        }
        if (!passedItems.isEmpty()) {
            listItems.add(new ClassificationTitleItem("正片", 300));
            if (showPassedMode) {
                listItems.addAll(passedItems);
            } else {
                // Example: 12 episodes show 5 and a load-more row with code 3; exactly 5 show all
                // 5 with no extra row.
                int passCount = passedItems.size() >= 5 ? 5 : passedItems.size();
                for (int i = 0; i < passCount; i++) {
                    listItems.add(passedItems.get(i));
                }
                if (passedItems.size() > 5) {
                    listItems.add(new LoadMoreItem("查看往期", 3, messageHandler));
                }
            }
        }
        // Passed mode lists only the episode title, all episodes and a loading footer.
        if (showPassedMode) {
            listItems.add(new LoadingItem(600));
            listAdapter.notifyDataSetChanged();
        } else {
            if (!relativeItems.isEmpty()) {
                listItems.add(new ClassificationTitleItem("相关视频", 200));
                // Up to 8 related rows show in full; from 9 on the first 8 show with a load-more
                // row until message 6 sets showAllRelative.
                if (relativeItems.size() <= 8) {
                    listItems.addAll(relativeItems);
                } else {
                    if (showAllRelative) {
                        listItems.addAll(relativeItems);
                    } else {
                        int relativeCount = relativeItems.size() >= 8 ? 8 : relativeItems.size();
                        for (int i = 0; i < relativeCount; i++) {
                            listItems.add(relativeItems.get(i));
                        }
                        listItems.add(new LoadMoreItem("查看更多", 6, messageHandler));
                    }
                }
            }
            if (!hottestItems.isEmpty()) {
                listItems.add(new ClassificationTitleItem("热门评论", 400));
                listItems.addAll(hottestItems);
            }
            // The newest-comments title is added in every normal rebuild, so the section shows
            // even with no comments.
            listItems.add(new ClassificationTitleItem("网友评论", 400));
            if (!newestItems.isEmpty()) {
                listItems.addAll(newestItems);
            } else {
                listItems.add(new EmptyCommentItem("", this));
            }
            if (commentLoadable) {
                listItems.add(new LoadingItem(600));
            }
            listAdapter.notifyDataSetChanged();
            if (fromShareToComment && relativeLoadDone && (passedLoadDone || !relatedLoadFlag)) {
                // 从分享进入时,相关数据加载完成后跳转到评论位置
                int currHeight = listItems.size();
                if (!hottestItems.isEmpty()) {
                    currHeight = currHeight - hottestItems.size() - 1;
                }
                if (!newestItems.isEmpty()) {
                    currHeight = currHeight - newestItems.size() - 1;
                }
                if (commentLoadable) {
                    currHeight = currHeight - 1;
                }
                // Counts back past both comment blocks, their titles and the footer. Example: 30
                // rows, 5 hot, 10 newest, footer on: 30 - 6 - 11 - 1 = 12, the hot title's row.
                // The flag is then cleared so the jump happens once.
                listView.setSelection(currHeight);
                fromShareToComment = false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void animatePassedTitle(final boolean show) {
        // The title view and its close button are looked up on first use; the close button
        // dispatches to onClick.
        if (passedTitleView == null) {
            passedTitleView = findViewById(R.id.passed_title);
            findViewById(R.id.close_passed).setOnClickListener(this);
        }
        passedTitleView.setVisibility(View.VISIBLE);
        // Slides 100 px between -100 and 0 over 300 ms; the view is hidden only after sliding out.
        int from = show ? -100 : 0;
        int to = show ? 0 : -100;
        ObjectAnimator oa = ObjectAnimator.ofFloat(passedTitleView, View.TRANSLATION_Y, from, to);
        oa.setDuration(300);
        oa.start();
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    passedTitleView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onCompletion(boolean autoPlay) {
        // Autoplay completions call playVideo again, which plays the next queued ad or the main
        // video.
        if (autoPlay) {
            if (!playVideo(videoInfo) && isResumed) {
            }
        }
        // Each completion also requests a reward feedback of type 18 for this video.
        ReadRewardFeedback recorder = new ReadRewardFeedback(this);
        recorder.setRewardType(18);
        recorder.requestFeedback(getDocumentId());
    }

    // "评论浮层" 的展示
    public void showCommentPopup(final View view, final Comment comment) {
        // popupReset makes the next press clear touchY.
        popupReset = true;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int popupTouchY;
        View popupView;
        // Places the popup above the touch when there is room below the video. Example: video
        // bottom 600, touch 900, height 181, offset 36: 300 > 145, so the bottom layout opens at
        // 719; at touch 700, 100 is not above 145, so the top layout opens at 700.
        if ((touchY - videoWrap.getBottom()) > (popupHeight - popupOffset)) {
            popupTouchY = touchY - popupHeight;
            popupView = LayoutInflater.from(this).inflate(R.layout.widget_comment_popupwindow_bottom, null);
        } else {
            popupTouchY = touchY;
            popupView = LayoutInflater.from(this).inflate(R.layout.widget_comment_popupwindow_top, null);
        }

        ImageView replyIcon = (ImageView) popupView.findViewById(R.id.comment_reply_ibut);
        ImageView supportIcon = (ImageView) popupView.findViewById(R.id.comment_support_ibut);
        ImageView shareIcon = (ImageView) popupView.findViewById(R.id.comment_share_ibut);
        ImageView copyIcon = (ImageView) popupView.findViewById(R.id.comment_copy_ibut);

        // Sized from the onCreate values, with the background alpha set to 150 of 255.
        final PopupWindow popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.getBackground().setAlpha(150);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, popupTouchY);
        popupView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_findin));

        copyIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardUtil.copyToClipboard(context, comment.getComment_contents());
                popupWindow.dismiss();
                Toast.makeText(context, R.string.copy_comment, Toast.LENGTH_SHORT).show();
            }
        });
        replyIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCommentPanel(true);
                syncCheckBox.setVisibility(View.GONE);
                popupWindow.dismiss();
                try {
                    // Remembered so the next publish is sent as a reply to this comment.
                    replyTarget = comment;
                } catch (Exception e) {

                }
            }
        });
        supportIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Support is handed to the comment row's own recommend button.
                view.findViewById(R.id.recommend_icon).performClick();
            }
        });
        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new ActionStatistic.Builder().addType(StatisticRecordAction.share).addId(videoId)
                .addRecomToken(recomToken).addSimId(simId).builder().runStatistics();
                popupWindow.dismiss();
                try {
                    // Shares the video rather than the comment, with the dialog's popup turned
                    // off.
                    shareVideo(false);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onAccusationClick() {
        Intent intent = new Intent(this, MallDetailActivity.class);
        // Opens the report page in an in-app web screen with the guid, the encoded title and the
        // user id filled into the configured URL.
        String url = AppConfig.accusationUrl;
        String title = "";
        try {
            title = URLEncoder.encode(videoInfo.getTitle(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String token = UserAccountStore.getInstance().getString("uid");
        url = String.format(url, videoInfo.getGuid(), title, token);
        intent.putExtra("URL", url);
        intent.putExtra("USE_AD_PARAMETER", false);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // On result code 101 for request 101 the user's credit is synced and rows rebuilt.
        if (requestCode == 101 && responseCode == 101) {
            UserCreditManager.syncCredit(context);
            refreshItems();
        }
    }

    public void reportDuration() {
        // Reports whole seconds. Example: 4500 ms gives 4500 / 1000 = 4 in long division, stored
        // as 4.0; under 3 seconds nothing is sent. After sending, the timer restarts and duration
        // is zeroed.
        if (duration >= 0) {
            float currentDuration = duration / 1000;
            if (currentDuration < 3) {
                return;// 播放时间小于3秒的视频不做统计
            }
            StringBuilder builder = new StringBuilder();
            builder.append("type=").append("video");
            builder.append("$id=").append("video_" + videoId);
            builder.append("$rToken=").append(recomToken);
            builder.append("$simid=").append(simId);
            builder.append("$sec=").append(currentDuration);
            StatisticUtil.recordActionWithContext(IfengNewsApp.getInstance(), StatisticRecordAction.duration, builder.toString());
            resumeTime = System.currentTimeMillis();
            duration = 0;
        }
    }

    /**
     * Opens the comment panel by clicking the write button, with its network check.
     */
    public void scrollToComment() {
        if (writeCommentView != null) {
            writeCommentView.performClick();
        }
    }

    /**
     * Replaces passedItems with a column page; done is set on success and on failure so the share
     * jump can go on.
     */
    class PassedVideoRefreshCallback implements RequestCallback<VideoColumnList> {


        @Override
        public void onLoadFinish(ImageRequest<?, ?, VideoColumnList> request) {
            VideoColumnList data = request.getResult();
            if (data != null && (data.getVideoList() == null || data.getVideoList().isEmpty())) {
                request.setResult((VideoColumnList) null);
            }
        }

        @Override
        public void onLoadSuccess(ImageRequest<?, ?, VideoColumnList> request) {
            VideoColumnList data = request.getResult();
            List<VideoColumnItem> items = data.getData();
            passedItems.clear();
            if (items != null && !items.isEmpty()) {
                for (VideoColumnItem item : items) {
                    passedItems.add(new PassedVideoItem(item, messageHandler));
                }
            }
            passedLoadDone = true;
            refreshItems();
        }

        @Override
        public void onLoadFail(ImageRequest<?, ?, VideoColumnList> request) {
            passedLoadDone = true;
        }
    }

    /**
     * Handles the main detail request: validates, applies and then fans out the dependent loads.
     */
    class DetailLoadCallback implements RequestCallback<Serializable> {


        @Override
        public void onLoadFinish(ImageRequest<?, ?, Serializable> request) {
            Serializable data = request.getResult();
            // A result that fails isValidData is cleared; a null one stays null.
            if (data != null && !isValidData(data)) {
                request.setResult((Serializable) null);
            }
        }

        @Override
        public void onLoadSuccess(ImageRequest<?, ?, Serializable> request) {
            // On success the content shows and dependent loads start: count, related lists,
            // collect icon, page statistic and comments; ads and playback start only when the
            // player's state is -1.
            loadableWrapper.showContent();
            dataLoaded = true;// 设置成功加载视频详情标志位
            if (AppLogger2.devMode) {
                AppLogger2.debug(this, "loadComplete=" + String.valueOf(request.getResult()));
            }
            applyLoadedData(request);

            loadCommentCount();
            loadRelatedVideos();

            if (hasCollected(getDocId())) {
                updateCollectIcon(true);
            }
            recordPageStatistic("video_" + videoId);
            loadComments();
            if (videoPlayer.getState() == -1) {
                loadVideoAds(videoInfo, true);
            }
        }

        @Override
        public void onLoadFail(ImageRequest<?, ?, Serializable> request) {
            // Failure shows the error view, whose retry calls loadData.
            loadableWrapper.showError();
            dataLoaded = false;// 接口请求失败时置为false
        }

    }

    /**
     * Valid when the source's list is non-empty with a non-null first entry; unknown sources are
     * never valid.
     */
    private boolean isValidData(Serializable item) {
        boolean isValid = true;
        if ("channellist".equals(videoInfo.getIsFrom())
                || "webShare".equals(videoInfo.getIsFrom())) {
            VideoDetailBean result = (VideoDetailBean) item;
            ArrayList<VideoDetailInfo> videos = result.getSingleVideoInfo();
            if (videos == null || videos.isEmpty() || videos.get(0) == null) {
                isValid = false;
            }
        } else if ("columnlist".equals(videoInfo.getIsFrom())) {
            VideoColumnList columnList = (VideoColumnList) item;
            ArrayList<VideoColumnItem> videos = columnList.getVideoList();
            if (videos == null || videos.isEmpty() || videos.get(0) == null) {
                isValid = false;
            }
        } else {
            isValid = false;
        }
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "isValidData:" + isValid);
        }
        return isValid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /** 消息处理器. */
    {
        // Instance initializer: runs during construction, so the handler, tied to the constructing
        // thread's looper, exists before onCreate.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // tagId is cleared for every message, and message 2 sets it again before the
                // switch so playVideo passes it to the player.
                tagId = "";
                switch (msg.what) {
                // Message 1: report watch time for the current video, drop the recommendation
                // token and switch to the clicked video.
                case 1:
                    duration = System.currentTimeMillis() - resumeTime + videoDuration;
                    reportDuration();
                    recomToken = "";
                    VideoInfo info = (VideoInfo) msg.obj;
                    videoId = info.getGuid();
                    currentItemId = videoId;
                    refreshVideo(info);
                    break;
                case 2:
                    recomToken = "";
                    VideoInfo recomVideoInfo = (VideoInfo) msg.obj;
                    // Message 2 logs the recommended open with rnum t5_ and arg1 minus 3, e.g.
                    // arg1 5 gives t5_2, before switching.
                    PageStatistic.newPageStatistic().addID("video_" + recomVideoInfo.getGuid())
                            .addRef("video_" + currentVideoId).addType(StatisticPageType.video)
                            .addTag(StatisticUtil.TagId.t5.toString()).addShowType("pictxt")
                            .addRnum("t5_" + (msg.arg1 - 3)).start();
                    duration = System.currentTimeMillis() - resumeTime + videoDuration;
                    reportDuration();
                    currentVideoId = recomVideoInfo.getGuid();
                    currentItemId = currentVideoId;
                    tagId = StatisticUtil.TagId.t5.toString();

                    refreshVideo(recomVideoInfo);
                    break;
                // Messages 3 and 4 both flip showPassedMode; 3 slides the title in first, 4
                // rebuilds first and then slides it out.
                case 3:
                    showPassedMode = !showPassedMode ? true : false;
                    animatePassedTitle(true);
                    refreshItems();
                    break;
                case 4:
                    showPassedMode = showPassedMode ? false : true;
                    refreshItems();
                    animatePassedTitle(false);
                    break;
                // Message 5 opens the popup at the adapter's anchor view for the comment in the
                // bundle.
                case 5:
                    Comment comment = (Comment) msg.getData().getSerializable("ITEM");
                    if (comment != null) {
                        showCommentPopup(listAdapter.getAnchorView(), comment);
                    }
                    break;
                // Message 6 lists every related video.
                case 6:
                    showAllRelative = true;
                    refreshItems();
                    break;

                }
            }
        };
    }

}
