/*
 * Abstract video view that drives the single shared player in VideoPlayerManager, while
 * ControllerStack tracks which view currently owns playback. setUp stores a URL, and clickStart or
 * prepareVideo stop the other views, push this view onto the stack and prepare a downloaded, local
 * or network source. The player then calls back onPrepared, onSeekComplete, onComplete and
 * onError, which move the state field through the CURRENT_STATE_* values via
 * setUiWitStateAndScreen; one texture view, shared by all instances, is moved into whichever view
 * is playing. Fullscreen builds a second instance of the same subclass on the window decor view
 * and pushes it on the stack; isLocked pops it and hands the playback state back through the
 * manager's bufferState. Play time is measured between markPlayStart and accumulatePlayTime and
 * then reported as video, reading-record or ad statistics.
 */
package com.tortemex.news2.ivideo;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

import unnamed.VideoStatInfo;
import unnamed.VideoUtils;
import unnamed.ImageRequest;
import unnamed.ControllerStack;
import unnamed.DeviceInfo;
import unnamed.NetworkUtils;
import unnamed.PlayerControllerCallback;
import unnamed.UrlBuilder;
import unnamed.UserReadRecord;
import unnamed.VideoPlayerManager;

/**
 * A subclass must provide a public constructor taking only a Context, because
 * startWindowFullscreen builds its fullscreen copy through getConstructor(Context.class). Its
 * layout must also contain the start, fullscreen, progress, current, total, layout_bottom and
 * surface_container ids, because initView registers listeners on each of them without null checks.
 */
@NBSInstrumented
public abstract class IVideoPlayer extends FrameLayout implements
        PlayerControllerCallback, TextureView.SurfaceTextureListener,
        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "IVideoPlayer";

    /**
     * Passed to every prepare call. onCompleteAll also calls recordLastVideo only when playerType
     * has this value.
     */
    public static final int PLAYER_TYPE_ANDROID = 102;

    /**
     * sendVideoStat reports CURRENT_SHOW_PLAY as atype "auto" and COINTINUE_PLAY as ptype "order";
     * a null type adds neither field. sendPageStat marks only CURRENT_SHOW_PLAY as "auto".
     */
    public enum AutoPlayType {
        COINTINUE_PLAY,
        CURRENT_SHOW_PLAY
    }

    protected int playerType = PLAYER_TYPE_ANDROID;

    /**
     * Shared by all players. When isLocked returns from window fullscreen and
     * allowOrientationChange is set, playback resumes off Wi-Fi only if this flag is true;
     * otherwise the view below is left paused.
     */
    public static boolean ignoreNetworkPrompt = false;
    private String tag;// 视屏 标签
    /**
     * Passed to the completion listener by onComplete and by the bottom-of-stack branch of
     * isLocked. setPendingUrl sets it to true whenever it gets a non-empty URL.
     */
    private boolean playNext = false;
    private String sourceFrom;

    /**
     * FULL_ORIENTATION marks the fullscreen copy made by startWindowFullscreen; it enables swipe
     * gestures in onTouch and forces landscape in onAttachedToWindow and onStart. onBackPressed
     * stops all playback when the top view is in WINDOW_ORIENTATION.
     */
    public static final int FULL_ORIENTATION = 2;// 全全屏
    public static final int WINDOW_ORIENTATION = 3;// 窗口全全屏
    /**
     * The state field starts at -1, and setUp sets it back to -1 for an empty URL, so -1 means "no
     * video set". Only PLAYING and PASUE let getCurrentPositionWhenPlaying read a real position.
     */
    public static final int CURRENT_STATE_NORMAL = 0;// UI状态初始化
    public static final int CURRENT_STATE_PREPAREING = 1;// UI状态加载网络视频中
    public static final int CURRENT_STATE_PLAYING = 2;// UI状态开始播放中
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;// UI状态缓冲中
    public static final int CURRENT_STATE_PASUE = 5;// UI状态暂停中
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;// UI状态自动播放结束
    public static final int CURRENT_STATE_ERROR = 7;// UI状态错误

    public static boolean autoPlayEnabled = true;

    /**
     * The three pending fields are filled together by setPendingUrl and copied to the fullscreen
     * instance in startWindowFullscreen.
     */
    private VideoStatInfo pendingCallback;

    private String pendingUrl;

    private int pendingScreenType;

    /**
     * After a replay from the completed state, clickStart sets the shared volume back to 0 when
     * this is true, so the replay stays muted.
     */
    protected boolean muted = false;

    /**
     * While true, onPause returns at once: time is not accumulated, bufferState is not saved and
     * the player keeps running.
     */
    public static boolean isSuspended = false;

    /**
     * Holds one of the CURRENT_STATE_* values or -1. Write it through setUiWitStateAndScreen
     * rather than directly, because that method also releases the player on NORMAL and resets the
     * progress UI on PREPAREING.
     */
    public int state = -1;

    public int screenType = -1;

    public String url = "";

    /**
     * -1 means no pending seek. onPrepared applies the value once through seekTo and then resets
     * it to -1, so it is in the same unit as the seekTo argument.
     */
    public long seekOnPrepare = -1;// 缓存进度,将会mediaplay preparreAsync之后 reSeek

    protected OnCompletionListener completionListener;

    private OnPreparedListener preparedListener;

    protected long reserved = 0;

    private long playStartTime;

    protected String recomToken;

    protected String srcName;

    protected String showType;

    protected String xToken;

    protected String simId;

    protected String refId;

    protected String pageId;

    protected String videoId = ""; // 视屏 id

    /**
     * When false, sendPlayStatIfNeeded skips the video statistic, and accumulatedPlayTime is then
     * not reset.
     */
    private boolean statEnabled = true;

    protected boolean isPlayTimingActive = false;// 播放计时 是否启动

    /**
     * Stays in place across pause and resume spans and is cleared only after a play or ad
     * statistic is sent. playStartMs is 0 whenever no span is being timed.
     */
    protected long accumulatedPlayTime = 0;// 播放计时 累计值

    protected long playStartMs = 0;// 播放计时 开始

    protected long lastStopMs = 0;// 播放计时 结束

    // 视屏广告

    public Extension adLink;

    /**
     * When this is set and isAd() is true, the finished play time is sent by sendAdStat instead of
     * the normal video statistic.
     */
    public ChannelItemBean adItem;

    /**
     * Static, so it is not tied to any one view and acts on the manager's shared player. A
     * transient focus loss only pauses, a permanent loss stops and releases every video, and any
     * other focus change is ignored. Inside the log calls, this is the anonymous listener, not a
     * player view.
     */
    public static AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    VideoPlayerManager.getInstance().player.ifengPlayerPause();
                    Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT [" + this.hashCode() + "]");
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    releaseAllVideos();
                    Log.d(TAG, "AUDIOFOCUS_LOSS [" + this.hashCode() + "]");
                    break;
                }
            }
        }
    };
    protected String refType;
    protected String lastVideoId;
    protected View rootView;
    protected int screenHeight;
    protected int screenWidth;
    protected AudioManager audioManager;
    protected Handler handler;
    public ViewGroup bottomLayout;
    public ViewGroup surfaceContainer;
    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeView, totalTimeView;
    /**
     * The texture kept across moves of the shared texture view. onSurfaceTextureDestroyed returns
     * false while it is non-null, so the system keeps it alive and onSurfaceTextureAvailable can
     * give it back to the view.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Passed to prepare only for network streams; downloaded and local files are prepared with
     * null.
     */
    public VideoStatInfo playerCallback;
    /**
     * clickStart sets this to true and prepareVideo resets it to false.
     */
    public boolean isUserStarted = false;
    /**
     * True from the first move that picks a swipe gesture until the finger lifts; updateProgress
     * skips updates meanwhile, so the bar follows the finger and not the player.
     */
    protected boolean isGestureActive = false;
    public String titleText;

    protected float touchDownX;
    protected float touchDownY;

    protected boolean isTouching;
    protected boolean isSeekGesture;
    protected boolean isVolumeGesture;
    protected int seekStartPos;
    protected int seekTargetPos;
    protected int startVolume;

    private String statType;
    protected String sourceId;
    protected String resultNum;
    protected String videoType;
    protected boolean isAutoPlayFlag;
    /**
     * onClick clears this when Start is pressed while not playing or paused, so a start by the
     * user is not reported as automatic.
     */
    protected IVideoPlayer.AutoPlayType autoPlayType = null;// 自动播放默认null, 外部可设置

    public IVideoPlayer setAutoPlayType(IVideoPlayer.AutoPlayType autoPlayType) {
        this.autoPlayType = autoPlayType;
        return this;
    }

    public IVideoPlayer setShowType(String showType) {
        this.showType = showType;
        return this;
    }

    /**
     * All three constructors call initView, which calls the abstract getLayoutId during super
     * construction, before subclass field initializers have run; getLayoutId must therefore not
     * depend on subclass fields.
     */
    public IVideoPlayer(Context context) {
        super(context);
        initView(context);
    }

    public IVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public IVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the subclass layout directly into this FrameLayout and wires the controls to this
     * object's listeners.
     */
    public void initView(Context context) {
        rootView = View.inflate(context, getLayoutId(), this);
        startButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.progress);
        currentTimeView = (TextView) findViewById(R.id.current);
        totalTimeView = (TextView) findViewById(R.id.total);
        bottomLayout = (ViewGroup) findViewById(R.id.layout_bottom);
        surfaceContainer = (ViewGroup) findViewById(R.id.surface_container);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        bottomLayout.setOnClickListener(this);
        surfaceContainer.setOnClickListener(this);
        surfaceContainer.setOnTouchListener(this);
        // Read once at construction; onTouch scales seek and volume swipes by these sizes, so they
        // are not updated after a rotation.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        handler = new Handler();
    }

    public IVideoPlayer setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
        return this;
    }

    /**
     * Returns true only when the URL is non-empty and differs from the current one. Calling
     * setUp("a") twice returns true and then false, and the second call leaves title, callback,
     * screen type and state untouched. An empty URL only sets state to -1 and returns false.
     */
    public boolean setUp(String url, VideoStatInfo callBack,
                         int screenType, String titleText) {
        boolean flag = false;
        if (TextUtils.isEmpty(url)) {
            this.state = -1;
        } else {
            if (TextUtils.isEmpty(this.url)
                    || !TextUtils.equals(this.url, url)) {
                this.titleText = titleText;
                this.url = TextUtils.isEmpty(url) ? "" : url;
                this.screenType = screenType;
                this.playerCallback = callBack;
                // Going to NORMAL releases the shared player when this view is on top of the
                // stack.
                setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
                // 可能存在播放状态时 列表滑动的情况, 要添加Listeners 到滑动播放中使用
                if (this.url.equals(VideoPlayerManager.getInstance().currentUrl)) {
                    Log.d(TAG, "put scroll listener");
                    ControllerStack.setPendingListener(this);
                }
                flag = true;
            }
        }
        return flag;
    }

    public void setPlayNext(boolean playNext) {
        this.playNext = playNext;
    }

    public boolean getPlayNext() {
        return false;
    }

    /**
     * An empty URL is ignored and playNext stays as it was; otherwise the URL, screen type and
     * callback are kept for startWindowFullscreen to copy.
     */
    public void setPendingUrl(String url, VideoStatInfo callBack,
                              int screenType) {
        if (!TextUtils.isEmpty(url)) {
            playNext = true;

            pendingUrl = url;
            pendingScreenType = screenType;
            pendingCallback = callBack;
        }
    }

    /**
     * Toggles by state. PLAYING pauses the shared player and accumulates time without reporting
     * it; PASUE goes to the subclass resumePlay; AUTO_COMPLETE starts again, keeps the mute and
     * sends a repeat action statistic; every other state, including ERROR and NORMAL, calls
     * startPlay. Nothing happens without a URL.
     */
    protected void clickStart() {
        if (!TextUtils.isEmpty(url)) {
            isUserStarted = true;
            if (state == CURRENT_STATE_PLAYING) {
                Log.d(TAG, "pauseVideo [" + this.hashCode() + "] ");
                VideoPlayerManager.getInstance().player.ifengPlayerPause();
                setUiWitStateAndScreen(CURRENT_STATE_PASUE);
                accumulatePlayTime(false);
            } else if (state == CURRENT_STATE_PASUE) {
                resumePlay();
            } else if (state == CURRENT_STATE_AUTO_COMPLETE) {
                startPlay();
                if (muted) {
                    VideoPlayerManager.getInstance().setVolume(0f);
                }
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.repeat).addId(videoId)
                        .addSrc(srcName).addRecomToken(recomToken).addSimId(simId).builder().runStatistics();
            } else {
                startPlay();
            }
        }
    }

    /**
     * Notifies the prepared listener first. If the manager already plays this same URL, for
     * example when the view is rebound, it only adopts that state and does not prepare again.
     */
    public void prepareVideo() {
        Log.d(TAG, "prepareVideo [" + this.hashCode() + "] ");
        isUserStarted = false;
        if (preparedListener != null) {
            preparedListener.onPrepareStart();
        }
        if (VideoPlayerManager.getInstance().bufferState == CURRENT_STATE_PLAYING
                && VideoPlayerManager.getInstance().currentUrl.equals(url)) {
            setUiWitStateAndScreen(VideoPlayerManager.getInstance().bufferState);
        } else {
            // The other players are stopped before this view is pushed and marked as the only
            // pending scroll listener. The screen is also kept on until onCompleteAll clears the
            // flag.
            ControllerStack.stopAll(false);
            ControllerStack.pushListener(this);
            VideoUtils.getActivity(getContext()).getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            ControllerStack.clearPending();
            ControllerStack.setPendingListener(this);
            // 此url已经下载完毕，那么就播放下载好的本地文件
            if (VideoUtils.isDownloaded(url)) {
                // Source order: a downloaded copy of the URL first, then the URL itself as a local
                // file path, and only then the network stream, which is the only case that gets
                // playerCallback.
                String downLoadFilePath = VideoUtils
                        .getDownloadedFilePath(url);
                VideoPlayerManager.getInstance().prepare(downLoadFilePath,
                        null, playerType);
            } else if (new File(url).exists()) {
                VideoPlayerManager.getInstance().prepare(url, null, playerType);
            } else { // 否则播放网络流
                VideoPlayerManager.getInstance().prepare(url, playerCallback, playerType);
            }
            // PREPAREING resets the progress bar and time texts to zero before the player reports
            // back.
            setUiWitStateAndScreen(CURRENT_STATE_PREPAREING);
            UserCreditManager.addCredit(getContext(), UserCreditManager.CreditType.addByOpenVedio);
            AudioPlayService.pauseAudio();

            // Watchdog: if onPrepared has not moved the state on 10000 ms later, playback is
            // stopped and the view shows ERROR. The callback is removed with all others on detach
            // and in onCompleteAll.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (state == CURRENT_STATE_PREPAREING) {
                            ControllerStack.stopAll(false);
                            setUiWitStateAndScreen(CURRENT_STATE_ERROR);
                        }
                    }
                }, 10000);
            }
        }
    }

    /**
     * One TextureView, held statically in the manager and shared by all instances, is moved into
     * this view's container. It is created with the application context when missing, sized to the
     * current video, and its surface listener is pointed at this view so that surface callbacks
     * reach the view that added it last.
     */
    public void addTextureView() {
        Log.d(TAG, "addTextureView [" + this.hashCode() + "] ");
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }
        if (VideoPlayerManager.resizeTextureView == null) {
            VideoPlayerManager.resizeTextureView = new IResizeTextureView(getContext().getApplicationContext());
        }
        VideoPlayerManager.resizeTextureView.setVideoSize(VideoPlayerManager.getInstance().getVideoSize());
        VideoPlayerManager.resizeTextureView.setRotation(VideoPlayerManager.getInstance().getPlayPosition());
        VideoPlayerManager.resizeTextureView.setSurfaceTextureListener(this);

        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // addView throws if the shared view still has another parent, so every caller first
        // empties the container it left (startWindowFullscreen, isLocked and onCompleteAll all
        // remove it).
        surfaceContainer.addView(VideoPlayerManager.resizeTextureView, layoutParams);
    }

    /**
     * A fullscreen copy forces landscape as soon as it is attached to the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (screenType == FULL_ORIENTATION) { // 如果当前是全屏状态，进来后自动旋转成横屏
            VideoUtils.getThemedActivity(getContext()).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The degree argument is not read. The fullscreen UI flags are set before anything else, so
     * they stay set if building the copy throws; the exception is only printed.
     */
    public void startWindowFullscreen(int degree) {
        Log.i(TAG, "startWindowFullscreen  [" + this.hashCode() + "] ");
        enterFullscreenUi(getContext());
        ViewGroup vp = (ViewGroup) (VideoUtils.getActivity(getContext())).getWindow().getDecorView();
        final View old = vp.findViewById(R.id.video_full_window_id);
        // Only one fullscreen copy may exist, so one left in the decor view under the same id is
        // removed first.
        if (old != null) {
            vp.removeView(old);
        }
        // Detaching the shared texture view here lets the copy's addTextureView re-parent it
        // without an exception.
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }
        try {
            // Cleared here and added back in isLocked when leaving fullscreen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                VideoUtils.getActivity(getContext()).getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // The copy is built through reflection, so it is the same concrete subclass and runs
            // its own initView.
            Constructor<IVideoPlayer> constructor = (Constructor<IVideoPlayer>) getClass().getConstructor(Context.class);
            IVideoPlayer video = constructor.newInstance(getContext());
            video.setId(R.id.video_full_window_id);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // On the fresh copy this always takes the change branch, because its URL is still
            // empty. Its NORMAL state does not release the player because the copy is not yet on
            // the stack; the next line then copies this view's real state.
            video.setUp(this.url, playerCallback, FULL_ORIENTATION,
                    titleText);
            video.setUiWitStateAndScreen(this.state);
            vp.addView(video, lp);
            // The kept texture is passed over so that the copy's onSurfaceTextureAvailable
            // reattaches the same texture instead of creating a new Surface.
            if (surfaceTexture != null) {
                video.setSurfaceTexture(surfaceTexture);
            }

            video.addTextureView();
            video.setPendingUrl(pendingUrl, pendingCallback, pendingScreenType);
            video.setOnCompletionListener(completionListener);

            video.setAd(adItem);
            setFullWindowInfo(video);

            // Pushing the copy makes it the current player; isLocked later pops it and hands its
            // state back to this view through onPlaying.
            ControllerStack.pushListener(video);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void setFullWindowInfo(IVideoPlayer video);

    public void startFullscreen() {
        startWindowFullscreen(90);
    }

    /**
     * Removes the fullscreen copy, restoring the action bar, window flags and portrait orientation
     * only when that copy existed, and also any view with the tiny-window id.
     */
    public void quitFullscreen() {
        ViewGroup vp = (ViewGroup) (VideoUtils.getActivity(getContext())).getWindow().getDecorView();
        final View oldTiny = vp.findViewById(R.id.video_tiny_id);
        final View old = vp.findViewById(R.id.video_full_window_id);

        if (old != null) {
            vp.removeView(old);
            exitFullscreenUi(getContext());
        }
        if (oldTiny != null) {
            vp.removeView(oldTiny);
        }
    }

    public void setOnCompletionListener(
            final OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Every return path must call onClickEventExit after onClickEventEnter; the early return below
     * calls it first for that reason.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.start:
                if (state != CURRENT_STATE_PLAYING && state != CURRENT_STATE_PASUE) {
                    setAutoPlayType((AutoPlayType) null);
                }
                clickStart();
                break;
            case R.id.fullscreen: {
                Log.i(TAG, "onClick fullscreen [" + this.hashCode() + "] ");
                // Fullscreen is ignored after playback has completed. In fullscreen the static
                // onBackPressed handles the top of the stack, which is this copy.
                if (state == CURRENT_STATE_AUTO_COMPLETE) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (screenType == FULL_ORIENTATION) {
                    // 直接退出全屏
                    onBackPressed();
                } else {
                    Log.d(TAG, "toFullscreenActivity [" + this.hashCode() + "] ");
                    startFullscreen();
                }

                break;
            }

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only touches on the surface container are handled. Returning false leaves the event
     * unconsumed, so the container's click listener still receives taps.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (v.getId() == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 0
                    Log.i(TAG, "onTouch surfaceContainer actionDown [" + this.hashCode() + "] ");
                    isTouching = true;
                    touchDownX = x;
                    touchDownY = y;
                    isVolumeGesture = false;
                    isSeekGesture = false;
                    break;
                case MotionEvent.ACTION_MOVE: // 2
                    Log.i(TAG, "onTouch surfaceContainer actionMove [" + this.hashCode() + "] ");
                    float deltaX = x - touchDownX;
                    float deltaY = y - touchDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // The gesture is chosen once per touch: on the first move in fullscreen that
                    // goes past 80 px on either axis. A horizontal move of at least 80 px wins
                    // even when the vertical one is larger: dx 90 and dy 200 seek, while dx 50 and
                    // dy 100 change the volume. In ERROR a horizontal move picks no gesture.
                    if (screenType == FULL_ORIENTATION
                            && !isSeekGesture
                            && !isVolumeGesture
                            && (absDeltaX > 80 || absDeltaY > 80)) {
                        isGestureActive = true;
                        if (absDeltaX >= 80) {
                            if (state != CURRENT_STATE_ERROR) {
                                isSeekGesture = true;
                                seekStartPos = getCurrentPositionWhenPlaying();
                            }
                        } else {
                            isVolumeGesture = true;
                            startVolume = audioManager
                                    .getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                    if (isSeekGesture) {
                        int duration = getDuration();
                        // A full screen width of swipe spans the whole duration. With start 30000,
                        // duration 600000, dx 108 and width 1080, the target is 30000 + 60000 =
                        // 90000 ms; it is capped at the duration.
                        int targetTime = (int) (seekStartPos + duration * deltaX
                                / screenWidth);
                        if (targetTime > duration) {
                            targetTime = duration;
                        }
                        seekTargetPos = targetTime;
                        String seekTime = VideoUtils.formatMillis(targetTime);
                        String totalTime = VideoUtils.formatMillis(duration);
                        onSeekProgress(deltaX, seekTime, targetTime, totalTime,
                                duration);
                    }
                    if (isVolumeGesture) {
                        // The sign is flipped so that moving up gives a positive delta and raises
                        // the volume.
                        deltaY = -deltaY;
                        int max = audioManager
                                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Three screen heights of swipe cover the full range. With max 15, height
                        // 1920 and 128 px upward: 15 * 128 * 3 / 1920 = 3 steps added to the
                        // starting volume.
                        int deltaVolume = (int) (max * deltaY * 3 / screenHeight);
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, startVolume + deltaVolume, 0);
                        // A percentage for the subclass overlay. Starting at volume 6 of 15 with
                        // the same swipe gives 600 / 15 = 40 plus 128 * 300 / 1920 = 20, so 60.
                        int volumePercent = (int) (startVolume * 100 / max + deltaY
                                * 3 * 100 / screenHeight);
                        onVolumeProgress(-deltaY, volumePercent);
                    }
                    break;
                case MotionEvent.ACTION_UP: // 1
                    Log.i(TAG, "onTouch surfaceContainer actionUp [" + this.hashCode() + "] ");
                    isTouching = false;
                    onTouchEnd();
                    onTouchRelease();
                    if (isSeekGesture) {
                        int duration = getDuration();
                        // The target is turned into a percentage before seeking; duration 0 is
                        // replaced by 1 to avoid dividing by zero. A target of 90000 of 600000
                        // gives seekTo(15), and the bar is set to 15.
                        int progress = seekTargetPos * 100
                                / (duration == 0 ? 1 : duration);
                        seekTo((long) progress);
                        progressBar.setProgress(progress);
                    }
                    isGestureActive = false;
                    break;
            }
        }
        return false;
    }

    /**
     * Empty hooks for subclasses: the two progress hooks receive live swipe values, and onTouchEnd
     * then onTouchRelease run on each lift.
     */
    public void onVolumeProgress(float deltaY, int volumePercent) {}

    public void onSeekProgress(float deltaX, String seekTime, int seekTargetTime, String totalTime,
                               int totalTimeDuration) {}

    public void onTouchRelease() {}

    public void onTouchEnd() {}

    /**
     * Stores the state first, then applies its side effects. NORMAL releases the shared player
     * only when this view is on top of the stack, PREPAREING zeroes the progress UI, and
     * AUTO_COMPLETE fills the bar and copies the total time into the current time. Every other
     * state is only stored.
     */
    public void setUiWitStateAndScreen(int state) {
        this.state = state;
        switch (this.state) {
            case CURRENT_STATE_NORMAL:
                if (isCurrentPlayer()) {
                    VideoPlayerManager.getInstance().release();
                }
                break;
            case CURRENT_STATE_PREPAREING:
                resetUi();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                progressBar.setProgress(100);
                currentTimeView
                        .setText(totalTimeView.getText());
            default:
                break;
        }
    }

    /**
     * Removes all pending handler callbacks, including the prepare watchdog, so none runs for a
     * view that has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        // 清除所有消息
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Progress is a whole percentage: position 90000 of 600000 gives 15. It is 0 when either value
     * is 0, which also avoids dividing by zero.
     */
    public void updateProgress() {
        if (!isGestureActive) {
            int position = getCurrentPositionWhenPlaying();
            int duration = getDuration();
            int progress = position != 0 && duration != 0 ? (position * 100 / duration) : 0;
            int secondProgress = VideoPlayerManager.getInstance().getBufferPercent();
            updateProgressUi(progress, secondProgress, position, duration);
        }
    }

    /**
     * Zero values leave the bar and the current-time text unchanged, so a momentary 0 does not
     * reset them. Buffer values above 95 become 100 so the secondary bar fills completely. The bar
     * is not moved while a finger is on the surface.
     */
    public void updateProgressUi(int progress, int secondaryProgress, int currentTime, int totalTime) {
        if (!isTouching && progress != 0) {
            progressBar.setProgress(progress);
        }
        if (secondaryProgress > 95) {
            secondaryProgress = 100;
        }
        if (secondaryProgress != 0) {
            progressBar.setSecondaryProgress(secondaryProgress);
        }

        if (currentTime != 0) {
            currentTimeView
                    .setText(VideoUtils.formatMillis(currentTime));
        }
        totalTimeView
                .setText(VideoUtils.formatMillis(totalTime));
    }

    /**
     * Returns 0 outside PLAYING and PASUE; for example, a seek gesture started while buffering
     * counts from 0.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        if (state == CURRENT_STATE_PLAYING
                || state == CURRENT_STATE_PASUE) {
            position = (int) VideoPlayerManager.getInstance().getCurrentPosition();
        }
        return position;
    }

    public int getDuration() {
        return (int) VideoPlayerManager.getInstance().getDuration();
    }

    /**
     * Compares by reference with the top of ControllerStack.
     */
    public boolean isCurrentPlayer() {
        return ControllerStack.peekListener() != null &&
                ControllerStack.peekListener() == this ? true : false;
    }

    public void resetUi() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeView
                .setText(VideoUtils.formatMillis(0));
        totalTimeView
                .setText(VideoUtils.formatMillis(0));
    }

    @Override
    public int getScreenType() {
        return screenType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * If the state is no longer PREPAREING, for example because the 10 s watchdog already set
     * ERROR, the late preparation is treated as an error and playback is stopped. Otherwise the
     * texture view is attached, the player is started and a new timing span begins.
     */
    @Override
    public void onPrepared() {
        Log.i(TAG, "onPrepared  [" + this.hashCode() + "] ");
        if (state != CURRENT_STATE_PREPAREING) {
            ControllerStack.stopAll(false);
            setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        } else {
            addTextureView();
            VideoPlayerManager.getInstance().player.ifengPlayerStart();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
            markPlayStart();
            // 准备完成后恢复缓存的进度
            if (seekOnPrepare != -1) {
                seekTo(seekOnPrepare);
                seekOnPrepare = -1;
            }
        }
    }

    /**
     * Accumulates the elapsed span without reporting it and saves the state in bufferState for
     * onStart and onPlaying. Playing or buffering becomes PASUE, PASUE stays as it is, and any
     * other state becomes NORMAL, which releases the player if this view is on top.
     */
    @Override
    public void onPause() {
        if (!isSuspended) {
            accumulatePlayTime(false);
            VideoPlayerManager.getInstance().bufferState = state;
            if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
                VideoPlayerManager.getInstance().player.ifengPlayerPause();
                setUiWitStateAndScreen(CURRENT_STATE_PASUE);
            } else if (state != CURRENT_STATE_PASUE) {
                setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
            }
        }
    }

    /**
     * Resumes only when the saved state was playing or buffering, so a video the user had paused
     * stays paused. A fullscreen view is forced back to landscape.
     */
    @Override
    public void onStart() {
        if (VideoPlayerManager.getInstance().bufferState == CURRENT_STATE_PLAYING
                || VideoPlayerManager.getInstance().bufferState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            resumePlay();
            if (screenType == FULL_ORIENTATION) {
                VideoUtils.getThemedActivity(getContext()).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void onProgressUpdate() {
        updateProgress();
    }

    /**
     * Returns to PLAYING after the BUFFERING state set by seekTo, and resets the lastError value
     * that seekTo stored.
     */
    @Override
    public void onSeekComplete() {
        Log.i(TAG, "onSeekSuccess  [" + this.hashCode() + "] ");
        Log.d(TAG, "seek:" + VideoPlayerManager.getInstance().player.ifengPlayerGetCurrentShowTime());
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        VideoPlayerManager.getInstance().lastError = -1;
    }

    /**
     * stopAll(true) runs before the completion listener, which receives playNext.
     */
    @Override
    public void onComplete() {
        Log.i(TAG, "onAutoCompletion  [" + this.hashCode() + "] ");
        ControllerStack.stopAll(true);
        if (completionListener != null) {
            completionListener.onCompletion(playNext);
        }
    }

    /**
     * Passing true to accumulatePlayTime sends the play statistic if timing is active. A normal
     * stop goes to NORMAL, which releases the player while this view is still on top; a natural
     * end goes to AUTO_COMPLETE.
     */
    @Override
    public void onCompleteAll(boolean autoComplete) {
        Log.i(TAG, "onCompletion  [" + this.hashCode() + "] ");
        accumulatePlayTime(true);
        if (autoComplete) {
            setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
        } else {
            setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        }
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }

        if (playerType == PLAYER_TYPE_ANDROID) {
            VideoPlayerManager.getInstance().recordLastVideo();
        }
        // Clearing the shared texture view and the kept texture makes the next addTextureView
        // create a fresh view and onSurfaceTextureAvailable create a new Surface.
        VideoPlayerManager.resizeTextureView = null;
        this.surfaceTexture = null;
        VideoPlayerManager.getInstance().release();
        VideoUtils.getActivity(getContext()).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        quitFullscreen();

        // 清除所有消息
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Called on back press; returns true only in fullscreen or window mode, meaning the back press
     * was handled here. For any other screen type it returns false and changes nothing.
     */
    @Override
    public boolean isLocked() {
        boolean flag = false;
        if (screenType == FULL_ORIENTATION
                || screenType == WINDOW_ORIENTATION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                VideoUtils.getActivity(getContext()).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // With a single controller on the stack, this fullscreen view is the only player, so
            // playback is completed and released instead of being handed back.
            if (ControllerStack.listenerStack.size() == 1) {// 在stack的底部
                if (completionListener != null) {
                    completionListener.onCompletion(playNext);
                }
                if (ControllerStack.peekListener() != null) {
                    ControllerStack.popListener().onCompleteAll(false);

                }
                VideoPlayerManager.getInstance().release();
                exitFullscreenUi(getContext());
            } else {
                // Otherwise this copy leaves the decor view and drops its texture, so the view
                // below can take over the shared texture view.
                final ViewGroup vp = (ViewGroup) (VideoUtils.getActivity(getContext())).getWindow().getDecorView();
                vp.removeView(this);
                if (surfaceContainer.getChildCount() > 0) {
                    surfaceContainer.removeAllViews();
                    surfaceTexture = null;
                }

                // In window mode with orientation changes allowed, the view below resumes only on
                // Wi-Fi or when the network prompt is ignored, and is otherwise paused; in all
                // other cases it receives this copy's own state through bufferState.
                if (screenType == WINDOW_ORIENTATION && allowOrientationChange) {
                    if (NetworkUtils.isWifi() || ignoreNetworkPrompt) {
                        VideoPlayerManager.getInstance().player.ifengPlayerStart();
                        VideoPlayerManager.getInstance().bufferState = CURRENT_STATE_PLAYING;
                    } else {
                        VideoPlayerManager.getInstance().bufferState = CURRENT_STATE_PASUE;
                    }
                } else {
                    // 重新设置状态 下一个的状态状态, 赋值给下一个controller
                    VideoPlayerManager.getInstance().bufferState = state;
                }

                // The stack held more than one entry, so a controller remains after the pop;
                // onPlaying makes it adopt bufferState and take back the texture view.
                ControllerStack.popListener();
                ControllerStack.peekListener().onPlaying();
            }

            flag = true;
        }
        return flag;
    }

    /**
     * Adopts the state saved in bufferState; if that state is NORMAL and this view is on top,
     * setUiWitStateAndScreen releases the player.
     */
    @Override
    public void onPlaying() {
        Log.i(TAG, "goBackThisListener  [" + this.hashCode() + "] ");
        state = VideoPlayerManager.getInstance().bufferState;
        setUiWitStateAndScreen(state);
        addTextureView();
        exitFullscreenUi(getContext());
    }

    @Override
    public void onError(int what, int extra) {
        Log.e(TAG, "onError " + what + " - " + extra + " [" + this.hashCode() + "] ");
        ControllerStack.stopAll(false);
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        // A failure statistic is sent only while no timing span is active, that is, before
        // playback started or after its time was already reported.
        if (!isPlayTimingActive) {
            sendErrorStat();
        }
    }

    @Override
    public void onVideoSizeReady() {
        Log.i(TAG, "onVideoSizeChanged  [" + this.hashCode() + "] ");
        // On the first play the size comes before onPrepared makes the texture view (addTextureView
        // then sets the size itself).
        if (VideoPlayerManager.resizeTextureView != null) {
            VideoPlayerManager.resizeTextureView.setVideoSize(VideoPlayerManager.getInstance().getVideoSize());
        }
    }

    @Override
    public void onNetworkTypeChanged(int networkType) {
    }

    /**
     * Reached through notifyScrollListeners. Everything is released only when this view shows the
     * playing URL, is no longer shown on screen, and the top controller is not fullscreen, as when
     * a playing list row scrolls out of view.
     */
    @Override
    public void onReset() {
        if (this.url.equals(VideoPlayerManager.getInstance().currentUrl)) {
            // 如果identifier 是当前播放的视屏
            if (ControllerStack.peekListener() != null) {
                if (!isShown()
                        && ControllerStack.peekListener().getScreenType() != FULL_ORIENTATION) {
                    Log.d(TAG, "scroll releaseAll video");
                    releaseAllVideos();
                }
            }
        }
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * On the first call the texture is kept and the player gets a new Surface on it.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        Log.i(TAG, "onSurfaceTextureAvailable [" + this.hashCode() + "] ");
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surface;
            VideoPlayerManager.getInstance().setSurface(new Surface(surface));
        } else {
            // After the shared view has been moved, API 16 and later put the kept texture back
            // into the view, so the player keeps drawing into its existing Surface. Older versions
            // instead replace the player's Surface with one on the new texture.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (VideoPlayerManager.resizeTextureView != null) {
                    VideoPlayerManager.resizeTextureView.setSurfaceTexture(this.surfaceTexture);
                }
            } else {
                VideoPlayerManager.getInstance().setSurface(null);
                VideoPlayerManager.getInstance().setSurface(new Surface(surface));
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
    }

    /**
     * Returning false keeps a retained texture alive across the texture view's detach; returning
     * true lets the view release it when none is kept.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return this.surfaceTexture == null ? true : false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    /**
     * Every ancestor is told not to intercept, so a scrolling parent such as a list does not take
     * over the drag on the bar.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "bottomProgress onStartTrackingTouch [" + this.hashCode() + "] ");
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i(TAG, "bottomProgress onStopTrackingTouch [" + this.hashCode() + "] ");
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }
        // The seek uses the bar's progress value as is, and only while playing or paused.
        if (state == IVideoPlayer.CURRENT_STATE_PLAYING
                || state == IVideoPlayer.CURRENT_STATE_PASUE) {
            int time = seekBar.getProgress();
            seekTo((long) time);
            Log.i(TAG, "seekTo " + time + " [" + this.hashCode() + "] ");
        }
    }

    /**
     * Does nothing when the manager has no player.
     */
    protected void seekTo(long time) {
        if (VideoPlayerManager.getInstance().player != null) {
            VideoPlayerManager.getInstance().player.ifengPlayerSeekTo(time);
            // The state before the seek is kept in lastError until onSeekComplete resets it to -1.
            VideoPlayerManager.getInstance().lastError = state;
            // A seek from pause starts a new timing span, because the view moves to BUFFERING and
            // then PLAYING.
            if (state == CURRENT_STATE_PASUE) {
                markPlayStart();
            }
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING_START);
        }
    }

    /**
     * The layout inflated by initView during construction; see the id rule at the class
     * annotation.
     */
    public abstract int getLayoutId();

    /**
     * clickStart calls resumePlay for PASUE and startPlay for the other states; onStart also calls
     * resumePlay.
     */
    public abstract void resumePlay();

    public abstract void startPlay();

    /**
     * A single static receiver shared by all players; registerVolumeReceiver creates it at most
     * once.
     */
    protected static VolumeReceiver volumeReceiver;

    /**
     * On the system volume-change broadcast it calls onRelease on the top controller, if there is
     * one.
     */
    public static class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                if (ControllerStack.peekListener() != null) {
                    ControllerStack.peekListener().onRelease();
                }
            }
        }
    }

    public static class OrientationSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if (x < -8) {
                if (ControllerStack.peekListener() != null
                        && ControllerStack.peekListener()
                        .getScreenType() == FULL_ORIENTATION) {
                }
            } else if (x > 8) {
                if (ControllerStack.peekListener() != null
                        && ControllerStack.peekListener()
                        .getScreenType() == FULL_ORIENTATION) {
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }

    /**
     * A second call does nothing until unregisterVolumeReceiver has cleared the field.
     */
    public static void registerVolumeReceiver(Context context) {
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.registerReceiver(volumeReceiver, intentFilter);
        }
    }

    /**
     * The field is cleared even when unregistering throws, for example with a context that did not
     * register it, so a later register starts fresh.
     */
    public static void unregisterVolumeReceiver(Context context) {
        try {
            if (volumeReceiver != null) {
                context.unregisterReceiver(volumeReceiver);
                volumeReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            volumeReceiver = null;
        }
    }

    /**
     * Returns whether the back press was consumed. A window-mode top stops all playback; otherwise
     * isLocked decides, and it returns false for list players so the caller handles back itself.
     */
    public static boolean onBackPressed() {
        Log.i(TAG, "backPress");
        boolean flag = false;
        if (ControllerStack.peekListener() != null) {
            if (ControllerStack.peekListener().getScreenType() == WINDOW_ORIENTATION) {
                ControllerStack.stopAll(false);
                flag = true;
            } else {
                flag = ControllerStack.peekListener().isLocked();
            }
        }
        return flag;
    }

    /**
     * Leaving fullscreen forces portrait; enterFullscreenUi below sets no orientation, since the
     * fullscreen copy sets landscape when attached.
     */
    public static void exitFullscreenUi(Context context) {
        ActionBar ab = VideoUtils.getThemedActivity(context).getActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.show();
        }
        VideoUtils.getThemedActivity(context).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoUtils.getThemedActivity(context).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void enterFullscreenUi(Context context) {
        ActionBar ab = VideoUtils.getThemedActivity(context).getActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.hide();
        }
        VideoUtils.getThemedActivity(context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Stops every controller and then releases the shared player, in that order.
     */
    public static void releaseAllVideos() {
        Log.d(TAG, "releaseAllVideos");
        ControllerStack.stopAll(false);
        VideoPlayerManager.getInstance().release();
    }

    public static void pauseCurrent() {
        if (ControllerStack.peekListener() != null) {
            ControllerStack.peekListener().onPause();
        }
    }

    public static void resumeCurrent() {
        if (ControllerStack.peekListener() != null) {
            ControllerStack.peekListener().onStart();
        }

    }

    /**
     * Read by isLocked when leaving window fullscreen, to decide whether playback may resume.
     */
    public static boolean allowOrientationChange = true;

    public static void clearPlayRequest() {
        ControllerStack.stopAll(false);
    }

    /**
     * Pending listeners are held weakly; cleared references and listeners in ERROR are skipped.
     */
    public static void notifyScrollListeners() {
        for (WeakReference<PlayerControllerCallback> listener : ControllerStack.pendingListeners) {
            if (listener != null) {
                PlayerControllerCallback cb = listener.get();
                if (cb != null && cb.getState() != CURRENT_STATE_ERROR) {
                    cb.onReset();
                }
            }
        }
    }

    public interface OnCompletionListener {
        public void onCompletion(boolean playNext);
    }

    public static interface OnPreparedListener {
        void onPrepareStart();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * Each longer setVideoInfo variant calls the shorter one and then sets its extra field.
     */
    public void setVideoInfo(String id, String pageId, String refId, String type, String sourceId,
                             String recomToken, String simId, String resultNum, String xToken) {
        this.videoId = id;
        this.pageId = pageId;
        this.refId = refId;
        this.statType = type;
        this.sourceId = sourceId;
        this.recomToken = recomToken;
        this.simId = simId;
        this.resultNum = resultNum;
        this.xToken = xToken;
    }

    public void setVideoInfoExt(String id, String pageId, String refId, String type, String sourceId,
                                String recomToken, String simId, String resultNum, String srcName, String xToken) {
        setVideoInfo(id, pageId, refId, type, sourceId, recomToken, simId, resultNum, xToken);
        this.srcName = srcName;
    }

    public void setVideoInfoFull(String id, String pageId, String refId, String type, String sourceId,
                                 String recomToken, String simId, String resultNum, String srcName, String refType, String xToken) {
        setVideoInfoExt(id, pageId, refId, type, sourceId, recomToken, simId, resultNum, srcName, xToken);
        this.refType = refType;
    }


    /**
     * The tag the play statistics report (e.g. t5 for a recommended video).
     */
    public void setTagId(String tagId) {
        this.tag = tagId;
    }

    public void setLastVideoId(String lastVideoId) {
        this.lastVideoId = lastVideoId;
    }

    // 自动播放flag
    public void setAutoPlayFlag(boolean autoPlayFlag) {
        this.isAutoPlayFlag = autoPlayFlag;
    }

    // 暂停或完成时累加计时
    protected void accumulatePlayTime(boolean finished) {
        // Closes the open span, if any. With markPlayStart at 1000 and a pause at 4000, 3000 is
        // added; after a restart at 10000 and the finish at 12000 the total is 5000. A second call
        // without markPlayStart adds nothing.
        if (playStartMs != 0) {
            lastStopMs = System.currentTimeMillis();
            accumulatedPlayTime += lastStopMs - playStartMs;
            playStartMs = 0;
        }

        // Only a finished call with timing active reports the time, and it ends timing, so the
        // same play is reported once.
        if (isPlayTimingActive && finished) {
            sendPlayStat(accumulatedPlayTime);
            isPlayTimingActive = false;
        }
    }

    /**
     * Only opens a new span, so time from earlier spans of the same play is kept.
     */
    protected void markPlayStart() {
        isPlayTimingActive = true;
        // 开始计时播放时，累计值不清0
        playStartMs = System.currentTimeMillis();
    }

    /**
     * Sent only with a video id, as a "no" play with zero time.
     */
    private void sendErrorStat() {
        if (!TextUtils.isEmpty(videoId) && playStartTime != -1) {
            sendVideoStat(false, 0);
        }
    }

    protected void sendVideoStat(boolean playIsYes, long ptime) {
        double vidDuration = getVideoDuration();
        // Video duration in seconds with two decimals: 123456 ms gives "123.46". It is empty when
        // the subclass reports no positive duration.
        String vdur = vidDuration > 0 ? String.format("%.2f", vidDuration / 1000) : "";

        VStatistic.Builder builder =
                VStatistic.newVStatistic()
                        .addVid(videoId)
                        .addPdur(StatisticUtil.toSeconds(ptime))
                        .addVdur(vdur)
                        .addYn(playIsYes ? "yes" : "no")
                        .addPgid(pageId)
                        .addType(statType)
                        .addRtoken(recomToken)
                        .addXtoken(xToken)
                        .addSimid(simId)
                        .addRef(refId)
                        .addTag(tag)
                        .addVtype(videoType)
                        .addShowType(showType)
                        .addSrc(sourceFrom);
        // At most one auto-play field is added, chosen by autoPlayType.
        if (autoPlayType == AutoPlayType.CURRENT_SHOW_PLAY) {
            builder.addAType("auto");
        } else if (autoPlayType == AutoPlayType.COINTINUE_PLAY) {
            builder.addPtype("order");
        }
        builder.start();
    }

    public abstract long getVideoDuration();

    /**
     * 发送播放数据
     *
     * @param ptime 累计的本次播放所用的时间
     */
    private void sendPlayStat(long ptime) {
        // Ads go to sendAdStat; every other play writes a reading record and may send the video
        // statistic.
        String source;
        if (isAdPlaying()) {
            sendAdStat(ptime);
        } else {
            // The record's source falls back from lastVideoId to refId and then to "sy" when both
            // are empty.
            source = lastVideoId;
            if (TextUtils.isEmpty(source)) {
                source = refId;
            }
            if (TextUtils.isEmpty(source)) {
                source = "sy";
            }
            // Time is in whole seconds by integer division: 5999 ms is recorded as "5".
            UserReadRecord.getInstance().addRecord(simId, sourceId, "video", String.valueOf(ptime / 1000), null, source);

            sendPlayStatIfNeeded(ptime);
        }
    }

    /**
     * Skipped without a video id, when statistics are disabled, or when playStartTime is -1.
     */
    private void sendPlayStatIfNeeded(long ptime) {
        if (!statEnabled || TextUtils.isEmpty(videoId) || playStartTime == -1) {
            return;
        }

        sendVideoStat(true, ptime);
        // Cleared only after a send, so time from a skipped report stays in the total.
        accumulatedPlayTime = 0;
    }

    protected void sendAdStat(long ptime) {
        // Builds a query with the device id, ad id, seconds played, oid and pid (empty when
        // missing), app version, product id and OS, then queues it on the app's HTTP manager.
        // adLink is read without a null check; setAd sets it together with adItem.
        if (ptime != -1) {
            StringBuilder sb = new StringBuilder();
            sb.append("https://adserver.example/ad/video.php?");
            String uid = DeviceInfo.getDeviceId(getContext());
            sb.append("uid=").append(TextUtils.isEmpty(uid) ? "" : uid);
            sb.append("&adid=").append(adItem.getAdId());
            sb.append("&ptime=").append(StatisticUtil.toSeconds(ptime));
            sb.append("&oid=").append(TextUtils.isEmpty(adLink.getOid()) ? "" : adLink.getOid());
            sb.append("&pid=").append(TextUtils.isEmpty(adLink.getPid()) ? "" : adLink.getPid());
            sb.append("&gv=").append(UrlBuilder.getVersion(getContext()));
            sb.append("&proid=").append(UrlBuilder.getProductId());
            sb.append("&os=").append(UrlBuilder.getOs());

            // Cleared before the request is queued, so the next play starts counting from zero.
            accumulatedPlayTime = 0;
            String url = sb.toString();
            Log.v("sdebug", url);
            IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url, null, String.class, 257));
        }
    }


    /**
     * Skipped when resultNum is empty, or when an auto-play type is set and showType is "pictxt".
     */
    protected void sendPageStat() {
        boolean isAudio = autoPlayType != null && "pictxt".equals(showType);

        if (!TextUtils.isEmpty(resultNum) && !isAudio) {
            PageStatistic.newPageStatistic().
                    addID(videoId).
                    addRef(pageId).
                    addAtype(autoPlayType == AutoPlayType.CURRENT_SHOW_PLAY ? "auto" : "").
                    addType(StatisticUtil.StatisticPageType.pgplay).
                    addRecomToken(recomToken).
                    addXtoken(xToken).
                    addSimId(simId).
                    addRnum(resultNum).
                    addSrc(srcName).
                    addShowType(showType).
                    addRefType(refType).
                    start();
        }
    }

    /**
     * Decides whether sendPlayStat goes to the ad statistic.
     */
    protected boolean isAdPlaying() {
        return adItem != null && adItem.isAd();
    }

    /**
     * 视频广告设置开始播放
     *
     * @param item ChannelItemBean
     */
    public void setAd(ChannelItemBean item) {
        // A null item is ignored, so an ad set earlier stays in place.
        if (item != null) { // 视屏 广告
            adItem = item;
            adLink = item.getLink();
        }
    }

    public String getVideoId() {
        return videoId;
    }
}
