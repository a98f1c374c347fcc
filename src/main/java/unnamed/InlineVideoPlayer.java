/*
 * Embeds a video player in a list screen. `playVideo` places an inflated player layout over a
 * target view and loads the URL through a handler, so source changes and stops run as queued
 * messages. MediaPlayer prepare, completion and error callbacks drive the buffering view, seeking
 * back to a saved position, the ad sequence, auto-play of the next item and statistics. The video
 * view's status callbacks time each playing interval. Orientation methods move the same layout
 * between its inline bounds and a full-screen size. An optional danmaku overlay is built the first
 * time it is opened, polls a live comment list every five seconds while shown, posts the user's
 * comments, and reads position, transparency and speed settings from default shared preferences.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.AddDanmakuBean;
import com.tortemex.news2.bean.LiveDanmakuBean;
import com.tortemex.news2.bean.LiveDataBean;
import com.tortemex.news2.bean.LiveItemBean;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.VideoItemMediaController;
import com.tortemex.news2.widget.videoview.MyRelativeLayout;
import com.tortemex.news2.widget.videoview.VideoItemView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Registers itself as the video view's prepared, error, completion and status listener and as the
 * controller's callback and resume listener. Every playback event therefore arrives in this one
 * object and works on the fields below.
 */
public class InlineVideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, AdPlaybackController.ControlListener, VideoItemMediaController.VideoControllerCallback, VideoItemMediaController.ResumeClickListener, VideoItemView.VideoStatusChangeListener {

    // ==================== Static Fields ====================
    private static final String TAG = InlineVideoPlayer.class.getSimpleName();
    /**
     * Static, so the answer given in one player's dialog applies to every instance and to later
     * plays until a dialog changes it again.
     */
    public static boolean allowMobilePlayback = false; // 使用4g网播放

    // ==================== Callback Interfaces ====================
    public interface AutoPlayCallback {
        /**
         * `playVideo` reads this to set the controller's reminder. `onCompletion` calls `playNext`
         * only when this returns true and the device is on Wi-Fi.
         */
        boolean isAutoPlayEnabled();
        void playNext();
    }

    // ==================== Instance Fields ====================
    private Activity activity;
    private ViewGroup container;
    /**
     * Position in `adList` of the ad now loaded. It is reset to 0 once the last ad ends.
     */
    private int adIndex = 0;
    private int videoHeight;
    private int videoWidth = 0;
    /**
     * Duration in milliseconds from the last prepared player. Used for statistics and to turn a
     * buffer percentage into a position.
     */
    private int duration;

    public MyRelativeLayout playerLayout;
    private String videoId;
    public VideoItemView videoView;
    private boolean showController = true;
    /**
     * Set on pause or on network loss. The next prepare of the same video id seeks to
     * `savedPosition`. Every prepare clears it.
     */
    private boolean pendingSeek;
    private String referrer;
    private int playerHeight;
    private int playerWidth;
    /**
     * Inline margins of the player. `applyOrientation` restores them when it leaves landscape.
     */
    private int baseLeftMargin;
    private int baseTopMargin;
    private VideoItemMediaController controller;
    /**
     * Playback position in milliseconds, saved by `pausePlayback` and by the network-loss branch
     * of `onError`. `reportPlayEnd` reports only when it is above 0.
     */
    private int savedPosition;
    /**
     * True from `playVideo` until `hidePlayer`. Prepare, start, pause and orientation work is
     * skipped while false.
     */
    private boolean playerActive;
    private View adView;
    private View bufferView;
    /**
     * Id of the video prepared last. `onPrepared` seeks back only when the new id matches it, so a
     * saved position never carries over to another video.
     */
    private String lastVideoId;
    private AutoPlayCallback autoPlayCallback;
    private boolean muted = false;
    private MediaPlayer mediaPlayer;
    private DanmakuView danmakuView;
    private boolean danmakuOn;
    private DanmakuParser danmakuParser;
    private ImageView startButton;
    private DanmakuContext danmakuContext;
    private View smallPlayButton;
    /**
     * Ids of live danmaku already scheduled, used to drop repeats between polls. Its size also
     * feeds the delay of each new item.
     */
    private ArrayList<String> shownDanmakuIds = new ArrayList<>();
    /**
     * Id the server returned for the user's last accepted comment. Polled lists are read only up
     * to this entry.
     */
    private String lastSentId = "";
    private String articleId;
    /**
     * Set as h minus y in `playVideo`, so a 600-pixel anchor at top 200 gives 400. It is used as
     * the settings popup height in portrait.
     */
    private int availableHeight = 0;
    private boolean autoPlayEnabled = true;
    /**
     * `playStartTime` is 0 when no interval is being timed. `accumulatePlayTime` adds each closed
     * interval into `totalPlayTime`.
     */
    private long totalPlayTime = 0;
    private long playStartTime = 0;
    private long playEndTime = 0;
    private VideoItemView.VideoStatusChangeListener externalListener;
    private boolean pausedByUser = false;
    private String title;
    private MediaPlayer.OnPreparedListener preparedListener;
    private boolean orderPlay;
    private boolean playRequested = false;
    /**
     * When false, the next prepare pauses instead of starting, then sets this back to true so
     * later prepares start on their own.
     */
    private boolean autoStart = true;
    private boolean wasPlayingBeforeStop;
    private boolean isHls;
    private boolean danmakuVisible;
    private boolean isLive;
    private SharedPreferences prefs;
    /**
     * The t value from the last danmaku poll response, sent back on the next poll.
     */
    private String danmakuTimeToken;

    // ==================== Threading & URL Handling ====================
    private Handler urlHandler;
    /**
     * Statistics type passed to every play report. It stays null unless the three-argument
     * constructor sets it.
     */
    private String statType = null;
    private View anchorView;
    private String videoUrl;

    // ==================== Ad / Ad State Fields ====================
    private ArrayList<VideoAdData> adList;
    private boolean adPlaying;
    private AdPlaybackController adHelper;

    // ==================== Constructors ====================

    public InlineVideoPlayer(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;

        // Inflated with no root and added before any lookup, because the child views are found
        // through `container` and exist there only after `addView`.
        playerLayout = (MyRelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.video_item_view, null);
        container.addView(playerLayout);

        videoView = (VideoItemView) container.findViewById(R.id.vv_wcp_guide);
        playerLayout.setVideoItemView(videoView);
        bufferView = container.findViewById(R.id.bufferProgress);
        startButton = (ImageView) container.findViewById(R.id.video_controller_start);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The instrumentation enter call is matched by an exit call on each return path
                // below, including the early returns.
                NBSActionInstrumentation.onClickEventEnter(v, this);

                if (playRequested) {
                    startPlayback(true);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // With no network, only an error prompt is shown and nothing is started.
                if (!NetworkUtils.isNetworkConnected()) {
                    PromptToast.getInstance(activity)
                            .showStoreRes(
                                    R.drawable.toast_slice_wrong,
                                    R.string.network_err_title,
                                    R.string.network_err_message
                            );
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // these network types ask before playing
                if (NetworkUtils.getNetworkType() == 2
                        || NetworkUtils.getNetworkType() == 3
                        || NetworkUtils.getNetworkType() == 4) {

                    // On the network types checked above, playback starts at once only when a
                    // dialog has already allowed it. Otherwise the user is asked first.
                    if (InlineVideoPlayer.allowMobilePlayback) {
                        ToastHelper toastHelper = new ToastHelper(activity);
                        toastHelper.show(R.string.video_toast_allow_play);
                        startPlayback(true);
                    }
                    else {
                        // Positive answer: the static flag is set and play starts. Negative
                        // answer: the flag is cleared and nothing plays.
                        DialogUtil.showUpdateDialog(
                                activity,
                                activity.getResources().getString(R.string.video_dialog_title),
                                activity.getResources().getString(R.string.video_dialog_play_or_not),
                                activity.getResources().getString(R.string.video_dialog_positive),
                                activity.getResources().getString(R.string.video_dialog_negative),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        InlineVideoPlayer.allowMobilePlayback = true;
                                        startPlayback(true);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        InlineVideoPlayer.allowMobilePlayback = false;
                                    }
                                }
                        );
                    }
                }
                else {
                    startPlayback(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        smallPlayButton = container.findViewById(R.id.small_video_play);
        smallPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The small button hides itself after starting, so it stays hidden until
                // `setControllerVisible` or a caller shows it again.
                startPlayback(true);
                smallPlayButton.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        controller = (VideoItemMediaController) container.findViewById(R.id.vv_controller);
        controller.setVideoControllerCallback(this);
        danmakuView = (DanmakuView) container.findViewById(R.id.sv_danmaku);
        // `prepare` is called in `initDanmaku`. This callback starts drawing once preparation
        // finishes, so danmaku cannot appear before then.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void prepared() {
                Log.d(TAG, "danmaku prepared");
                danmakuView.start();
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void updateTimer(DanmakuTimer danmakuEvent) {

            }
        });

        // The controller drives the video view directly. `playVideo` binds it again each time a
        // new video is placed.
        controller.setMediaPlayer(videoView);
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        controller.setOnResumeClickListener(this);
        controller.setControllerVisibilityListener(new VideoItemMediaController.ControllerVisibilityListener() {
            @Override
            public void onControllerHidden() {
            }

            @Override
            public void onControllerShown() {
            }
        });
        // Opening danmaku builds the context the first time only, then resumes the view and the
        // 5-second poll. Closing hides the view and stops the poll.
        controller.setOnDanmakuControllerListener(new VideoItemMediaController.DanmakuControllerListener() {

            @Override
            public void onDanmakuShown() {//打开弹幕
                danmakuOn = true;
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.opendan).builder().runStatistics();
                if (null == danmakuContext) initDanmaku();
                resumeDanmaku();
            }

            @Override
            public void onDanmakuHidden() {//关闭弹幕
                danmakuOn = false;
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.closedan).builder().runStatistics();
                pauseDanmaku();
            }

            @Override
            public void onPlayPaused() {
                // Pausing from the controller marks a pending seek, which also lets
                // `setControllerVisible` show a play button, and freezes danmaku. Starting clears
                // the mark and resumes them.
                pendingSeek = true;
                suspendDanmaku();
            }

            @Override
            public void onPlayStarted() {
                pendingSeek = false;
                refreshDanmaku();
            }
        });
        controller.setOnDanmakuSettingListener(new VideoItemMediaController.DanmakuSettingListener() {
            @Override
            public void onSettingClick() {
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.setdan).builder().runStatistics();
                showDanmakuSettings();
            }
        });
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setVideoStatusChangeListener(this);
        // Message 100 loads the URL held in the bundle and message 200 stops playback. The Handler
        // has no explicit looper, so the thread that built this object must have one, and both
        // actions run on that thread.
        urlHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Whichever queued load or stop runs first drops every other pending 100 or 200.
                // In a burst of requests made before the handler runs, only the earliest one takes
                // effect.
                removeMessages(100);
                removeMessages(200);
                switch (msg.what) {
                    case 100:
                        // An empty URL leaves the current source as it is.
                        String url = (String) msg.getData().get("url");
                        if (!TextUtils.isEmpty(url))
                            videoView.setVideoPath(url);
                        break;
                    case 200:
                        videoView.stopPlayback();
                        break;
                }
            }
        };
    }

    public InlineVideoPlayer(Activity activity, ViewGroup container, String type) {
        this(activity, container);
        this.statType = type;
    }

    // ==================== Public Methods ====================

    public void postVideoUrl(String url) {
        // Queues a load of the URL instead of calling `setVideoPath` directly, so it follows any
        // earlier queued stop in order.
        Message msg = urlHandler.obtainMessage();
        msg.what = 100;
        Bundle b = new Bundle();
        b.putString("url", url);
        msg.setData(b);
        urlHandler.sendMessage(msg);
    }

    private void stopPlaybackAsync() {
        // Used by `hidePlayer`, so the stop runs after the caller returns rather than inside the
        // hide.
        urlHandler.sendEmptyMessage(200);
    }

    /**
     * Starts a video in the bounds of `targetView`. It stops any active session, cancels ads,
     * sizes and shows the layout, queues the URL and records a read event.
     */
    public void playVideo(String videoUrl, View targetView, String vid, String ref) {

        // An empty URL shows a toast and leaves the current player state untouched.
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(activity, "暂时无法播放", Toast.LENGTH_SHORT).show();
            return;
        }

        // Closes the running play-time interval of the previous video before its fields are
        // replaced.
        if (playerActive)
            onStop();

        // A new video ends any ad in progress. `adHelper` and `adView` must be set whenever
        // `adPlaying` is true.
        if (adPlaying) {
            adHelper.stopTimer();
            adPlaying = false;
            adView.setVisibility(View.GONE);
        }

        if (autoPlayCallback != null)
            controller.setAllowReminder(autoPlayCallback.isAutoPlayEnabled());

        pausedByUser = false;
        anchorView = targetView;
        this.videoUrl = videoUrl;
        // A URL containing ".m3u8" counts as HLS. The seek bar is hidden for it, errors reload it,
        // and danmaku can only be shown for it.
        isHls = isM3u8Url(videoUrl);
        // A null id is stored as "", so the `equals` check in `onPrepared` always has a non-null
        // receiver.
        videoId = TextUtils.isEmpty(vid) ? "" : vid;
        referrer = ref;

        // Position is the anchor's offset plus its parent's offset. An anchor at left 0 in a
        // parent at left 16 gives x = 16. Deeper nesting is not added.
        int x = anchorView.getLeft() + ((View) anchorView.getParent()).getLeft();
        int y = anchorView.getTop() + ((View) anchorView.getParent()).getTop();
        int w = anchorView.getWidth();
        int h = anchorView.getHeight();

        if (!playerActive) {
            playerActive = true;
        }

        if (playerLayout.getVisibility() != View.VISIBLE) {
            playerLayout.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        lp.width = w;
        playerWidth = w;
        lp.height = h;
        playerHeight = h;
        lp.leftMargin = x;
        baseLeftMargin = x;
        lp.topMargin = y;
        baseTopMargin = y;
        // Width, height and margins are stored so orientation and danmaku sizing can use them
        // later.
        availableHeight = h - y;
        playerLayout.setLayoutParams(lp);
        // Buffering shows and the controller hides until `onPrepared` swaps them.
        bufferView.setVisibility(View.VISIBLE);
        controller.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        controller.setMediaPlayer(videoView);
        // HLS sources hide the seek bar.
        controller.setSeekBarVisibility(!isHls);
        updateDanmakuVisibility();
        // Sets the holder's format to TRANSPARENT and then to OPAQUE, so a format change is issued
        // each time while the surface ends up opaque.
        if (videoView != null && videoView.getHolder() != null) {
            SurfaceHolder holder = videoView.getHolder();
            holder.setFormat(PixelFormat.TRANSPARENT);
            holder.setFormat(PixelFormat.OPAQUE);
        }
        postVideoUrl(videoUrl);
        // Stops audio playback through the audio service so the two do not play together.
        AudioPlayService.stopPlay();
        // Records the read with an empty article id. The referrer defaults to "sy" when empty.
        reportVideoEvent("", videoId);

        // Before Ice Cream Sandwich, inline play starts directly in landscape with the
        // small-screen icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ImageView btn = (ImageView) controller.findViewById(R.id.all_screen);
            btn.setImageResource(R.drawable.detail_play_smallscreen);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Adds a read record of type "video".
     */
    private void reportVideoEvent(String articleId, String videoId) {
        String r = TextUtils.isEmpty(referrer) ? "sy" : referrer;
        UserReadRecord.getInstance().addRecord(articleId, videoId, "video", null, null, r);
    }

    private void setChannelListVisibility(int visibility) {
        View channelList = findChannelList();
        if (channelList != null) {
            channelList.setVisibility(visibility);
        }
    }

    /**
     * Looks up the channel list by id first and by tag second. It returns null when neither
     * exists, and callers check for that.
     */
    private View findChannelList() {
        View content = container.findViewById(R.id.videolistchannelfgmt_list_id);
        if (content == null) {
            content = container.findViewWithTag("TAG_CHANNELLIST");
        }
        return content;
    }

    /**
     * Resizes the player for an orientation constant: landscape fills the display full screen,
     * anything else returns to the anchor's bounds. Does nothing when no video is active.
     */
    public void applyOrientation(int orientation) {
        if (!playerActive) {
            return;
        }

        View channelList = findChannelList();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (channelList != null) {
                channelList.setVisibility(View.GONE);
            }
            if (controller != null) {
                // The comment entry shows in landscape only when danmaku is enabled, the stream is
                // HLS, the user has danmaku on, and the article is live.
                controller.setCommentVisibility(danmakuVisible && isHls && danmakuOn && isLive);
            }

            // Width takes the metrics' height and height takes the width. A 1080×1920 reading
            // therefore yields a 1920×1080 layout.
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            lp.width = dm.heightPixels;
            lp.height = dm.widthPixels;
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.bottomMargin = 0;

            // Full screen and no layout limits let the player cover the status bar area. The else
            // branch clears both flags.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams
                    .FLAG_LAYOUT_NO_LIMITS);
        } else {
            if (channelList != null) {
                channelList.setVisibility(View.VISIBLE);
            }
            if (controller != null) {
                controller.setCommentVisibility(false);
            }

            // Restores the anchor's current size and the stored inline margins.
            lp.width = anchorView.getWidth();
            lp.height = anchorView.getHeight();
            lp.leftMargin = baseLeftMargin;
            lp.topMargin = baseTopMargin;

            // On releases before Ice Cream Sandwich, leaving landscape pauses and hides the player
            // and zeroes the stored top margin.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                videoView.pause();
                playerLayout.setVisibility(View.INVISIBLE);
                baseTopMargin = 0;
            }

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams
                    .FLAG_LAYOUT_NO_LIMITS);
        }

        // Saved so `onPrepared` can size the video to the current frame.
        playerHeight = lp.height;
        playerWidth = lp.width;
        playerLayout.setLayoutParams(lp);
        // Refits the video's aspect ratio to the new frame using the size from the last prepare.
        videoView.setAspectRatio(videoHeight, videoWidth, lp.height, lp.width);
    }

    /**
     * Moves the player without resizing it and also stores the margins as the inline position. The
     * bottom margin is set to the negative video height.
     */
    public void setPlayerMargins(int leftMargin, int topMargin) {
        if (playerLayout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
            lp.leftMargin = leftMargin;
            baseLeftMargin = leftMargin;
            lp.topMargin = topMargin;
            baseTopMargin = topMargin;
            lp.bottomMargin = -videoHeight;
            playerLayout.setLayoutParams(lp);
        }
    }

    /**
     * Like `setPlayerMargins`, but also resizes the frame and refits the video inside it.
     */
    public void setPlayerBounds(int leftMargin, int topMargin, int width, int height) {
        if (playerLayout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.leftMargin = leftMargin;
            baseLeftMargin = leftMargin;
            lp.topMargin = topMargin;
            baseTopMargin = topMargin;
            lp.bottomMargin = -videoHeight;
            playerLayout.setLayoutParams(lp);
            videoView.setAspectRatio(videoHeight, videoWidth, lp.height, lp.width);
        }
    }

    /**
     * Same TRANSPARENT-then-OPAQUE format change that `playVideo` applies, for callers that need
     * it again.
     */
    public void refreshSurface() {
        SurfaceHolder holder = videoView.getHolder();
        if (holder != null) {
            holder.setFormat(PixelFormat.TRANSPARENT);
            holder.setFormat(PixelFormat.OPAQUE);
        }
    }

    /**
     * Returns to portrait if landscape was requested and queues a stop. It hides the player and
     * video view, shows the channel list and marks the player inactive.
     */
    public void hidePlayer() {
        if (playerLayout != null) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            stopPlaybackAsync();
            playerLayout.setVisibility(View.INVISIBLE);
            setChannelListVisibility(View.VISIBLE);
            playerActive = false;
            controller.setAllowReminder(false);
            videoView.setVisibility(View.GONE);
        }
    }

    public VideoItemMediaController getController() {
        return controller;
    }

    /**
     * Stores the position and marks a pending seek, so if the same video is prepared again it
     * resumes here.
     */
    public void pausePlayback() {
        if (playerActive) {
            savedPosition = videoView.getCurrentPosition();
            pendingSeek = true;
            videoView.pause();
        }
    }

    /**
     * Starts the video unless no video is active or it is already playing. With `autoPlay` false
     * it starts and pauses at once if playback began synchronously. Otherwise `autoStart` makes
     * the next prepare pause.
     */
    public void startPlayback(boolean autoPlay) {
        if (!playerActive || videoView.isPlaying()) {
            return;
        }

        autoStart = autoPlay;
        bufferView.setVisibility(View.VISIBLE);
        // If the player is still preparing, `start` may not take effect yet. Buffering stays
        // visible, and `onPrepared` later applies `autoStart`.
        videoView.start();

        if (videoView.isPlaying()) {
            pendingSeek = false;
            bufferView.setVisibility(View.GONE);
            if (!autoStart) {
                videoView.pause();
            }
        }

        if (controller != null) {
            controller.updatePlayPauseIcon();
        }
        videoView.setVisibility(View.VISIBLE);
        if (controller != null) {
        controller.hide();
        }
    }

    /**
     * During ads, advances to the next ad or to the main video after the last one. For the main
     * video, it returns to portrait, auto-plays the next item or hides the player, closes play
     * timing and forwards the event.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (adPlaying) {
            adHelper.stopTimer();
            // With two ads, finishing index 0 loads index 1. Finishing index 1 resets the index to
            // 0, clears `adPlaying`, and the check below queues the main video.
            if (adIndex + 1 >= adList.size()) {
                adPlaying = false;
                adView.setVisibility(View.GONE);
                adIndex = 0;
            } else {
                adIndex++;
                String adUrl = adList.get(adIndex).getUrl();
                if (!TextUtils.isEmpty(adUrl)) {
                    postVideoUrl(adUrl);
                }
            }
            if (!adPlaying) {
                postVideoUrl(videoUrl);
            }
        } else {
            // Leaving landscape happens before either branch, so the next item or the hidden
            // player starts in portrait.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Auto-play of the next item happens only on Wi-Fi and only when the callback says it
            // is enabled.
            if (NetworkUtils.isWifi() && null != autoPlayCallback && autoPlayCallback.isAutoPlayEnabled()) {
                autoPlayCallback.playNext();
            } else {
                hidePlayer();
            }
            // True makes the accumulated time be reported if an interval was started by `onStart`.
            accumulatePlayTime(true);

            if (externalListener != null) {
                externalListener.onCompletion(mp);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A failing ad is skipped the same way the skip button does.
        if (adPlaying) {
            playNextAd();
        } else {
            // For HLS, any error reloads the same URL.
            if (isHls) {
                postVideoUrl(videoUrl);
            } else {
                // -110 is MediaPlayer's timed-out extra code. The player closes and an
                // unfinished-play report goes out when `pausedByUser` is false.
                if (extra == -110) {
                    hidePlayer();
                    if (!pausedByUser)
                        reportPlayEnd("no");
                    ToastHelper toastHelper = new ToastHelper(activity);
                    toastHelper.show(R.string.video_time_out);
                } else if (extra == -1004) {
                    // -1004 (I/O error) may mean the network is gone
                    if (!NetworkUtils.isNetworkConnected()) {
                        PromptToast.getInstance(activity).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                        // Saves the buffered end as the position to resume from. With 40 percent
                        // buffered of 200000 ms, this gives 80000 ms. The controller switches to
                        // URL mode to offer a retry from there.
                        int p = videoView.getBufferPercentage() * duration / 100;
                        savedPosition = p;
                        pendingSeek = true;
                        if (controller != null) {
                            controller.setUrlMode(true);
                            controller.setPlaybackPosition(savedPosition, duration);
                            if (showController)
                                controller.showWithDefaultTimeout();
                            controller.setUrl(videoUrl);
                        }
                        // Resets the failed player. `onPrepared` turns URL mode off on the next
                        // successful load.
                        mp.reset();
                    } else {
                        hidePlayer();
                        if (!pausedByUser)
                            reportPlayEnd("no");
                        ToastHelper toastHelper = new ToastHelper(activity);
                        toastHelper.show(R.string.play_error);
                    }
                } else {
                    hidePlayer();
                    if (!pausedByUser)
                        reportPlayEnd("no");
                    ToastHelper toastHelper = new ToastHelper(activity);
                    toastHelper.show(R.string.play_error);
                }
            }
        }

        // Returning true marks every error as handled, so MediaPlayer does not go on to call
        // onCompletion. Non-HLS errors with any other extra close the player with an error
        // message.
        return true;
    }

    /**
     * Ignored unless a video is active. Records the player and size, hides buffering, restores the
     * saved position for the same video, then starts, pauses or asks according to the auto-play
     * settings. Finally it shows the controller and applies the volume.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (playerActive) {
            if (adPlaying) {
                adView.setVisibility(View.VISIBLE);
            } else if (muted) {
                muted = false;
            }

            mediaPlayer = mp;

            if (adHelper != null) {
                adHelper.setPlayer(mp);
            }

            // A zero width or height keeps the previous size, so the aspect ratio is never
            // computed from a zero dimension.
            if (0 != mp.getVideoWidth() && 0 != mp.getVideoHeight()) {
                videoHeight = mp.getVideoHeight();
                videoWidth = mp.getVideoWidth();
            }

            duration = mp.getDuration();
            videoView.setAspectRatio(videoHeight, videoWidth, playerHeight, playerWidth);
            controller.setUrlMode(false);
            bufferView.setVisibility(View.GONE);

            // The seek happens only for the video prepared last time, so a saved position never
            // applies to a different id.
            if (pendingSeek && videoId.equals(lastVideoId)) {
                videoView.seekTo(savedPosition);
            }

            if (autoPlayEnabled) {
                if (autoStart) {
                    videoView.start();
                    if (controller != null) {
                        controller.updatePlayPauseIcon();
                    }
                } else {
                    videoView.pause();
                    if (controller != null) {
                        controller.updatePlayPauseIcon();
                    }
                    // One paused prepare consumes the request, and later prepares start on their
                    // own.
                    autoStart = true;
                }
            } else {
                // With auto-play disabled, the video pauses and the user is asked whether to play.
                showPlayConfirmDialog();
            }

            // Runs after the seek, so each saved position is used at most once.
            pendingSeek = false;
            lastVideoId = videoId;

            if (showController && !adPlaying) {
                controller.setVisibility(View.VISIBLE);
                controller.showWithDefaultTimeout();
            }

            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }

            // Applies the mute state to the newly prepared player.
            applyVolume();
        }
    }

    /**
     * Shows or hides the bottom tab menu only when the host activity is the main tab activity.
     */
    public void notifyTabMain(int bottomBarVisible) {
        if (activity != null && activity instanceof IfengTabMainActivity) {
            IfengTabMainActivity tmpActivity = (IfengTabMainActivity) activity;
            tmpActivity.setTabMenuVisibility(bottomBarVisible);
        }
    }

    /**
     * Requests landscape and lays out for it. 2 is the value of
     * `Configuration.ORIENTATION_LANDSCAPE`, and the tab menu is hidden.
     */
    @Override
    public void onSmallScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        controller.setOnControllerClick(true);
        applyOrientation(2);
        notifyTabMain(View.GONE);
    }

    /**
     * Requests portrait and passes 1, which is `ORIENTATION_PORTRAIT`, so the player returns to
     * the anchor and the tab menu shows again.
     */
    @Override
    public void onFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controller.setOnControllerClick(false);
        applyOrientation(1);
        notifyTabMain(View.VISIBLE);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void setAutoPlayEnabled(boolean enabled) {
        this.autoPlayEnabled = enabled;
    }

    /**
     * Turns auto-play off. If a video is playing, it is paused now and the user is asked.
     */
    public void disableAutoPlay() {
        autoPlayEnabled = false;
        if (isPlaying()) {
            showPlayConfirmDialog();
        }
    }

    /**
     * Pauses and shows the controls before asking. A positive answer re-enables both auto-play and
     * the static mobile permission and resumes play.
     */
    private void showPlayConfirmDialog() {
        videoView.pause();
        if (controller != null) {
            controller.updatePlayPauseIcon();
            if (!controller.isControlsShowing() && showController) {
                controller.showWithDefaultTimeout();
            }
        }

        DialogUtil.showUpdateDialog(activity, activity.getResources().getString(R.string.video_dialog_title), activity.getResources().getString(R.string.video_dialog_play_or_not), activity.getResources().getString(R.string.video_dialog_positive), activity.getResources().getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                allowMobilePlayback = true;
                autoPlayEnabled = true;
                videoView.start();
                if (controller != null && controller.isControlsShowing()) {
                    controller.hide();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                allowMobilePlayback = false;
            }
        });
    }

    /**
     * Closes an open interval: a start at 10000 and an end at 25000 adds 15000 ms. A report is
     * sent only when `report` is true and `onStart` has set `pausedByUser`, which is then cleared.
     */
    private void accumulatePlayTime(boolean report) {
        if (playStartTime != 0) {
            playEndTime = System.currentTimeMillis();
            totalPlayTime += playEndTime - playStartTime;
            playStartTime = 0;
        }
        if (pausedByUser && report) {
            reportPlayTime(totalPlayTime);
            pausedByUser = false;
        }
    }

    /**
     * Sends an unfinished-play report with the saved position and duration in seconds. It is
     * skipped when the id is empty or no position was saved.
     */
    private void reportPlayEnd(String complete) {
        if (!TextUtils.isEmpty(videoId) && savedPosition > 0) {
            VStatistic.Builder b = VStatistic.newVStatistic()
                    .addVid(videoId)
                    .addRef(referrer)
                    .addPdur(StatisticUtil.toSeconds(savedPosition))
                    .addVdur(String.valueOf(StatisticUtil.toSeconds(duration)))
                    .addYn(complete)
                    .addType(statType);
            if (orderPlay) {
                b.addPtype("order");
            }
            b.start();
        }
    }

    /**
     * Reports accumulated play time as a full play. `totalPlayTime` is zeroed only when a report
     * is actually sent.
     */
    private void reportPlayTime(long t) {
        if (!TextUtils.isEmpty(videoId) && t != -1) {
            VStatistic.Builder b = VStatistic.newVStatistic()
                    .addVid(videoId)
                    .addPdur(StatisticUtil.toSeconds(t))
                    .addVdur(String.valueOf(StatisticUtil.toSeconds(duration)))
                    .addYn("yes")
                    .addRef(referrer)
                    .addType(statType);
            if (orderPlay) {
                b.addPtype("order");
            }
            b.start();
            // Resets the total only after a report, so time from reports that were skipped keeps
            // adding up.
            totalPlayTime = 0;
        }
    }

    /**
     * Status callback of the video view. It forwards the event and closes the timing interval
     * without reporting it, then shows the start button if controls are allowed.
     */
    @Override
    public void onResume() {
        if (externalListener != null) {
            externalListener.onResume();
        }
        accumulatePlayTime(false);
        if (showController) {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        if (externalListener != null) {
            externalListener.onPause();
        }
        startButton.setVisibility(View.GONE);
        setSmallPlayButtonVisibility(View.GONE);
    }

    /**
     * Opens a play-time interval and sets the flag that lets `accumulatePlayTime` report it. The
     * ad countdown runs only while an ad plays.
     */
    @Override
    public void onStart() {
        if (externalListener != null) {
            externalListener.onStart();
        }
        if (adPlaying) {
            adHelper.startTimer();
        } else if (adHelper != null) {
            adHelper.stopTimer();
        }
        pausedByUser = true;
        playStartTime = System.currentTimeMillis();
        startButton.setVisibility(View.GONE);
        setSmallPlayButtonVisibility(View.GONE);
    }

    /**
     * Forwards the stop and closes and reports the current play-time interval.
     */
    @Override
    public void onStop() {
        if (externalListener != null) {
            externalListener.onStop();
        }
        accumulatePlayTime(true);
    }

    public boolean isPlayerActive() {
        return playerActive;
    }

    /**
     * Only toggles the controller's visibility. Playback itself is not paused or started here.
     */
    public void togglePlayPause() {
        if (controller != null) {
            if (controller.isControlsShowing()) {
                controller.hide();
            } else {
                controller.setVisibility(View.VISIBLE);
                controller.showWithDefaultTimeout();
            }
        }
    }

    /**
     * Only mode 1 has an effect, setting the controller's screen state to 0.
     */
    public void setScreenMode(int mode) {
        if (mode == 1) {
            controller.setScreenWithState(0);
        }
    }

    public void setPlaybackListener(VideoItemView.VideoStatusChangeListener listener) {
        this.externalListener = listener;
    }

    /**
     * Overrides the URL-based HLS detection and updates the seek bar to match.
     */
    public void setHlsMode(boolean hls) {
        this.isHls = hls;
        controller.setSeekBarVisibility(!hls);
    }

    public void setDanmakuEnabled(boolean enabled) {
        this.danmakuVisible = enabled;
    }

    /**
     * The danmaku view shows only for HLS with danmaku enabled. The controller gets the live flag
     * and the same condition for its layout.
     */
    private void updateDanmakuVisibility() {
        if (danmakuView != null) {
            danmakuView.setVisibility(danmakuVisible && isHls ? View.VISIBLE : View.GONE);
        }
        if (controller != null) {
            controller.applyModeLayout(isLive, danmakuVisible && isHls);
        }
    }

    /**
     * A live state of 1 marks the article live. The article id is used in every danmaku poll and
     * post.
     */
    public void setArticleInfo(String articleId, int liveState) {
        this.articleId = articleId;
        this.isLive = liveState == 1;
    }

    /**
     * Resets both play buttons and shows the controller, then re-shows one play button if a pause
     * is pending and buffering is gone. With visible false, the small button is used and the
     * controller is hidden.
     */
    public void setControllerVisible(boolean visible) {
        this.showController = visible;
        setSmallPlayButtonVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        controller.setControllerVisibility(View.VISIBLE);

        if (visible) {
            if (pendingSeek && bufferView.getVisibility() == View.GONE) {
                startButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (pendingSeek && bufferView.getVisibility() == View.GONE) {
                smallPlayButton.setVisibility(View.VISIBLE);
            }
            controller.setControllerVisibility(View.GONE);
        }
    }

    public void setSmallPlayButtonVisibility(int visibility) {
        smallPlayButton.setVisibility(visibility);
    }

    public boolean hasPendingSeek() {
        return pendingSeek;
    }

    /**
     * Null or empty counts as not HLS.
     */
    private boolean isM3u8Url(String url) {
        return !TextUtils.isEmpty(url) && url.contains(".m3u8");
    }

    /**
     * Advances the ad sequence like `onCompletion` does, then hides the ad view, shows buffering
     * and the channel list, and refreshes the surface for the new source.
     */
    private void playNextAd() {
        adHelper.stopTimer();
        if (adIndex + 1 >= adList.size()) {
            adPlaying = false;
            adView.setVisibility(View.GONE);
            adIndex = 0;
        } else {
            adIndex++;
            String adUrl = adList.get(adIndex).getUrl();
            if (!TextUtils.isEmpty(adUrl)) {
                postVideoUrl(adUrl);
            }
        }
        if (!adPlaying) {
            postVideoUrl(videoUrl);
        }
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        bufferView.setVisibility(View.VISIBLE);
        setChannelListVisibility(View.VISIBLE);
        refreshSurface();
    }

    /**
     * Sets both channels to 0 when muted and 1 otherwise. Nothing happens before the first prepare
     * supplies `mediaPlayer`.
     */
    public void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0 : 1;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    // ==================== Listener Implementations ====================

    @Override
    public void onSoundClick(View view) {
        // Flips the mute state, swaps the icon and applies the volume to the current player at
        // once.
        ImageView soundBtn = (ImageView) view;
        muted = !muted;
        int res = muted ? R.drawable.ad_sound_close : R.drawable.ad_sound_open;
        soundBtn.setImageDrawable(activity.getResources().getDrawable(res));
        applyVolume();
    }

    @Override
    public void onFullScreenClick(View view) {
        ImageView fullBtn = (ImageView) view;
        // When landscape is requested, `enterFullscreen` runs `onFullScreen`, which returns to
        // portrait. Otherwise `exitFullscreen` switches to landscape.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            enterFullscreen(fullBtn);
        } else {
            exitFullscreen(fullBtn);
        }
    }

    public void enterFullscreen(ImageView fullBtn) {
        fullBtn.setImageResource(R.drawable.detail_play_fullscreen);
        onFullScreen();
    }

    public void exitFullscreen(ImageView fullBtn) {
        fullBtn.setImageResource(R.drawable.detail_play_smallscreen);
        onSmallScreen();
    }

    @Override
    public void onSkipClick() {
        playNextAd();
    }

    @Override
    public void onResumeClick() {
    }

    /**
     * Opens the detail screen with the click URL of the ad at `adIndex`.
     */
    @Override
    public void onAdDetailClick() {
        Intent intent = new Intent();
        intent.setClass(activity, MallDetailActivity.class);
        intent.putExtra("URL", adList.get(adIndex).getClick());
        activity.startActivity(intent);
    }

    public void setTitle2(String videoTitle) {
        this.title = videoTitle;
        controller.setTitle(videoTitle);
    }

    // ==================== Danmaku Feature Methods ====================

    private void showDanmakuSettings() {
        // Builds the settings popup and pre-checks each control from stored preferences. Every
        // change is saved immediately and applied to the danmaku context or view.
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_danmaku_setting, null);
        RadioGroup positionGroup = (RadioGroup) popupView.findViewById(R.id.position_danmaku);
        RadioButton topMode = (RadioButton) popupView.findViewById(R.id.top_mode);
        RadioButton bottomMode = (RadioButton) popupView.findViewById(R.id.bottom_mode);
        RadioButton allMode = (RadioButton) popupView.findViewById(R.id.all_mode);
        RadioGroup sizeGroup = (RadioGroup) popupView.findViewById(R.id.textsize_danmaku);
        RadioButton smallSize = (RadioButton) popupView.findViewById(R.id.small_size);
        RadioButton midSize = (RadioButton) popupView.findViewById(R.id.mid_size);
        RadioButton largeSize = (RadioButton) popupView.findViewById(R.id.large_size);
        final TextView speedLabel = (TextView) popupView.findViewById(R.id.show_speed);
        final SeekBar speedSeekBar = (SeekBar) popupView.findViewById(R.id.speed_seekbar);

        // Stored values outside 1–3 or 22/26/30 leave the matching group unchecked.
        int posMode = getDanmakuPosMode();
        if (posMode == 1) {
            topMode.setChecked(true);
        } else if (posMode == 2) {
            bottomMode.setChecked(true);
        } else if (posMode == 3) {
            allMode.setChecked(true);
        }

        int textSize = getDanmakuTextSize();
        if (textSize == 22) {
            smallSize.setChecked(true);
        } else if (textSize == 26) {
            midSize.setChecked(true);
        } else if (textSize == 30) {
            largeSize.setChecked(true);
        }

        // The default speed 7 maps to seek progress 30, the inverse of the mapping in the
        // listener.
        int speed = getDanmakuScrollSpeed();
        speedLabel.setText(speed + "s");
        speedSeekBar.setProgress((speed - 4) * 10);

        positionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.top_mode:
                        saveDanmakuPosMode(1);
                        break;
                    case R.id.bottom_mode:
                        saveDanmakuPosMode(2);
                        break;
                    case R.id.all_mode:
                        saveDanmakuPosMode(3);
                        break;
                }
                // Reads back the saved mode and moves the danmaku view to match.
                setDanmakuPosition(getDanmakuPosMode());
            }
        });

        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.small_size:
                        saveDanmakuTextSize(22);
                        break;
                    case R.id.mid_size:
                        saveDanmakuTextSize(26);
                        break;
                    case R.id.large_size:
                        saveDanmakuTextSize(30);
                        break;
                }
                // The stored text size sets danmaku transparency through `setDanmakuAlpha`.
                setDanmakuAlpha(getDanmakuTextSize());
            }
        });

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
                // Each 10 steps of progress add one second: progress 45 gives 4 + 4 = 8s. Each
                // change is saved, but the speed factor is applied only when the touch ends.
                int newSpeed = 4 + progress / 10;
                speedLabel.setText(newSpeed + "s");
                saveDanmakuScrollSpeed(newSpeed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setDanmakuSpeed(getDanmakuScrollSpeed());
            }
        });

        // Portrait uses `availableHeight`, landscape fills the parent, and any other requested
        // orientation leaves the height at 0.
        int popupHeight = 0;
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            popupHeight = availableHeight;
        } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            popupHeight = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        // Focusable and touchable outside, so a tap elsewhere or back dismisses it. The
        // transparent background is set alongside that dismissal.
        final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, popupHeight, true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setAnimationStyle(R.style.popup_anim_style);

        // Dims the whole window to 0.7 while the popup is open. The dismiss listener restores it
        // to 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                popup.dismiss();
            }
        });

        // Anchored at the top right of the player layout.
        popup.showAtLocation(playerLayout, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    /**
     * Each getter reloads `prefs`, and the save methods use that field. A getter must therefore
     * run before any save, as `showDanmakuSettings` does before its listeners can fire.
     */
    private int getDanmakuPosMode() {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getInt("posMode_danmaku", 1);
    }

    private void saveDanmakuPosMode(int posMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("posMode_danmaku", posMode);
        editor.apply();
    }

    private int getDanmakuTextSize() {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getInt("textSize_danmaku", 26);
    }

    private void saveDanmakuTextSize(int textSize) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("textSize_danmaku", textSize);
        editor.apply();
    }

    private int getDanmakuScrollSpeed() {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getInt("scrollSpeed_danmaku", 7);
    }

    private void saveDanmakuScrollSpeed(int speed) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("scrollSpeed_danmaku", speed);
        editor.apply();
    }

    private void fetchDanmakuList() {
        // Builds the poll URL from the article id and appends the t value from the previous
        // response when there is one.
        String url = String.format(AppConfig.adProgress, articleId);
        if (!TextUtils.isEmpty(danmakuTimeToken)) {
            url = url + "&t=" + danmakuTimeToken;
        }
        ImageRequest request = new ImageRequest(UrlBuilder.build(url), new RequestCallback<LiveDanmakuBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, LiveDanmakuBean> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, LiveDanmakuBean> request) {
                LiveDanmakuBean result = request.getResult();
                if (result != null) {
                    // The new t value is stored before items are added, so the next poll uses it
                    // even if the data array is null.
                    danmakuTimeToken = result.getT();
                    org.json.JSONArray data = result.getData();
                    if (data != null) {
                        addDanmakuList(data);
                    }
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, LiveDanmakuBean> request) {
            }
        }, LiveDanmakuBean.class, ApiUrls.liveDanmakuParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Creates the danmaku context, caps type 1 at 4 lines and prevents overlap for types 1 and 5.
     * It applies the stored position, transparency and speed, then prepares the view. Drawing
     * starts from the view's prepared callback.
     */
    private void initDanmaku() {
        HashMap<Integer, Integer> typeMap = new HashMap<>();
        typeMap.put(1, 4);
        HashMap<Integer, Boolean> allowMap = new HashMap<>();
        allowMap.put(1, true);
        allowMap.put(5, true);

        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(0, new float[0]).setDuplicateMergingEnabled(false).setMaximumLines(typeMap).preventOverlapping(allowMap);
        setDanmakuPosition(getDanmakuPosMode());
        setDanmakuAlpha(getDanmakuTextSize());
        setDanmakuSpeed(getDanmakuScrollSpeed());

        // The parser is built once and kept for the view and for its display density.
        if (danmakuParser == null) {
            danmakuParser = parseDanmaku("");
        }

        danmakuView.prepare(danmakuParser, danmakuContext);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * Schedules new items from a polled list, stopping at the user's own last accepted comment,
     * which `sendDanmaku` already displayed locally.
     */
    private void addDanmakuList(org.json.JSONArray data) {
        LiveDataBean result = new LiveDataBean();
        ArrayList<LiveItemBean> items = result.parse(data);
        for (int i = 0; i < items.size(); i++) {
            LiveItemBean item = items.get(i);
            if (lastSentId.equals(item.getId())) {
                break;
            }
            // Skips ids already shown, so overlapping polls never repeat an item.
            if (!shownDanmakuIds.contains(item.getId())) {
                // The delay in seconds grows with both counters. With 3 ids already shown, new
                // items at indexes 0 and 1 get delays 3 and 5.
                int delay = shownDanmakuIds.size() + i;
                displayDanmaku(item, false, delay);
                shownDanmakuIds.add(item.getId());
            }
        }
    }

    /**
     * Feeds the string's bytes to the loader for the library's acfun format. If the data is
     * rejected, the stack trace is printed and the parser is returned without loaded data.
     */
    private DanmakuParser parseDanmaku(String fileName) {
        DanmakuParser parser = new DanmakuParser();
        try {
            ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);
            loader.load(new ByteArrayInputStream(fileName.getBytes()));
            parser.load(loader.getDataSource());
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        return parser;
    }

    private void setDanmakuPosition(int posMode) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        // The danmaku area is half the player's current height. -1 is `RelativeLayout.TRUE`,
        // aligning it to the top, to the bottom or to the center for modes 1, 2 and 3.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lp.height / 2);
        if (posMode == 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        } else if (posMode == 2) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        } else if (posMode == 3) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        }
        danmakuView.setLayoutParams(params);
    }

    private void setDanmakuAlpha(int textSize) {
        if (danmakuContext != null) {
            // 22 gives 0.6, 26 gives 0.8 and 30 gives 1.0. Does nothing before `initDanmaku`
            // creates the context.
            float alpha = 0.6f + (textSize - 22) * 0.05f;
            danmakuContext.setDanmakuTransparency(alpha);
        }
    }

    private void setDanmakuSpeed(int speed) {
        if (danmakuContext != null) {
            // Speed 4 gives a factor of 1.2 and each extra second adds 0.2, so the default 7 gives
            // 1.8.
            float ratio = 1.2f + (speed - 4) * 0.2f;
            danmakuContext.setScrollSpeedFactor(ratio);
        }
    }

    /**
     * Posts a comment only while danmaku is on. On success, the returned id is stored and the text
     * is shown locally at once in the user's color. On failure, the server's message is shown as a
     * toast.
     */
    public void sendDanmaku(final String content) {
        if (danmakuOn) {
            HashMap<String, String> params = new HashMap<>();
            params.put("article_id", articleId);
            params.put("title", title);
            params.put("url", videoUrl);
            // Texts over 80 characters are cut to the first 79 plus "...". A 100-character comment
            // is sent as 82 characters.
            if (content.length() > 80) {
                params.put("content", content.substring(0, 79) + "...");
            } else {
                params.put("content", content);
            }
            params.put("offset", "0");
            params.put("app", "android");
            params.put("color", "0xf6f6f6");
            params.put("fontsize", "26");
            params.put("type", "realtime");
            params.put("direction", "1");
            params.put("position", "0");
            params.put("ext1", "");
            params.put("ext2", "");
            params.put("ext3", "");
            ImageRequest request = new ImageRequest<>(AppConfig.addDanmakuUrl, new RequestCallback<AddDanmakuBean>() {
                @Override
                public void onLoadFinish(ImageRequest<?, ?, AddDanmakuBean> request) {
                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, AddDanmakuBean> request) {
                    AddDanmakuBean result = request.getResult();
                    if (result == null) return;
                    // Code 1 means accepted. Storing the id makes later polls stop before this
                    // comment so it is not shown twice.
                    if (result.getCode() == 1) {
                        lastSentId = result.getData();
                        LiveItemBean item = new LiveItemBean();
                        item.setContent(content);
                        displayDanmaku(item, true, 0);
                    } else {
                        Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, AddDanmakuBean> request) {
                }
            }, AddDanmakuBean.class, ApiUrls.addDanmakuParser(), 257);
            request.setParams(params).setCacheable(false).setPost(true);
            IfengNewsApp.getHttpManager().addRequest(request);
        }
    }

    /**
     * Does nothing before `initDanmaku` or after `release`. Otherwise it creates a type-1 danmaku,
     * formats it and places it `delay` seconds after the view's current time.
     */
    private void displayDanmaku(LiveItemBean item, boolean isMine, int delay) {
        if (danmakuView == null || danmakuContext == null) return;
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku != null) {
            String text = item.getContent();
            // Texts over 40 characters become the first 39 plus "...".
            danmaku.text = text.length() > 40 ? text.substring(0, 39) + "..." : text;
            if (isMine) {
                danmaku.textColor = 0xf54343;
            } else {
                // The color string drops its first two characters and gets "#", so "0xf6f6f6"
                // parses as "#f6f6f6".
                danmaku.textColor = Color.parseColor("#" + item.getColor().substring(2, item.getColor().length()));
            }
            // Size scales with display density: 26 × (3.0 − 0.6) = 62.4 at density 3.
            danmaku.textSize = 26 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
            danmaku.padding = 10;
            danmaku.priority = 1;
            danmaku.isLive = isHls;
            danmaku.setTime(danmakuView.getCurrentTime() + delay * 1000);
            danmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Shows a prepared, hidden view and fires message 11, which polls immediately and then every 5
     * seconds.
     */
    public void resumeDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared() && !danmakuView.isShown()) {
            danmakuView.show();
        }
        if (null != danmakuHandler)
            danmakuHandler.sendEmptyMessage(11);
    }

    /**
     * Hides the view and cancels the pending poll, which ends the polling loop.
     */
    public void pauseDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isShown()) {
            danmakuView.hide();
        }
        if (null != danmakuHandler)
            danmakuHandler.removeMessages(11);
    }

    /**
     * Resumes a paused view, and restarts polling only when the user has danmaku turned on.
     */
    public void refreshDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
        if (danmakuOn && null != danmakuHandler) {
            danmakuHandler.sendEmptyMessage(11);
        }
    }

    /**
     * Pauses drawing without hiding the view and stops polling.
     */
    public void suspendDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
        if (null != danmakuHandler)
            danmakuHandler.removeMessages(11);
    }

    /**
     * Releases the danmaku view and stops polling. Later danmaku calls see the null fields and do
     * nothing.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        if (danmakuHandler != null) {
            danmakuHandler.removeMessages(11);
            danmakuHandler = null;
        }
    }

    // polls the live danmaku list every 5 seconds
    @SuppressLint("HandlerLeak")
    protected Handler danmakuHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 11: {
                    // Each poll schedules the next one, so the loop continues until message 11 is
                    // removed or the handler is released.
                    fetchDanmakuList();
                    sendEmptyMessageDelayed(11, 5000);
                    break;
                }
            }
        }
    };

    /**
     * Restarts with the flag saved by `savePlaybackState`. A video that was paused is started and
     * paused again right away if playback begins synchronously.
     */
    public void resumePlayback() {
        if (null != videoView) {
            startPlayback(wasPlayingBeforeStop);
        }
    }

    /**
     * Records whether the video was playing before pausing, so `resumePlayback` restores the same
     * state.
     */
    public void savePlaybackState() {
        wasPlayingBeforeStop = isPlaying();
        pausePlayback();
    }

    /**
     * Unlike `hidePlayer`, stops the video view directly rather than through a queued message, and
     * leaves the layout and `playerActive` as they are.
     */
    public void stopAndReleasePlayer() {
        // Teardown happens whether the video is playing, paused, preparing or stopped. Afterwards
        // the player has no URI or listeners.
        if (null != videoView) {
            videoView.stopPlayback();
            videoView.suspend();
            videoView.setVideoURI(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setVideoStatusChangeListener(null);
        }
    }
}
