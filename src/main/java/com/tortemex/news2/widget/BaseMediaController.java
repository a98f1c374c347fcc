/*
 * Provides the overlay that sits on a VideoPlayerView. It stacks a thumbnail, an optional mini
 * seek bar and the subclass-supplied top, bottom, loading, error and normal views in one
 * FrameLayout, then switches their visibility as playback moves on. Tapping the overlay shows or
 * hides the top and bottom bars, and a handler message hides them again after a delay. Play, pause
 * and seek calls go to the player first and then to the OnVideoControllerListener. Mute state is
 * kept in the "volume" shared preferences and resynced from the system music volume by a receiver
 * that lives between attach and detach. Player-dependent calls do nothing until setPlayer has
 * supplied a player.
 */
package com.tortemex.news2.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AppConfig;
import unnamed.NetworkUtils;
import unnamed.VideoPlayerView;

/**
 * 视频控制层
 * 封装了视频播放操作(播放,暂停,全屏,静音,拖动等等)
 * <p/>
 * 此类为抽象类,所有组件必须重写方法
 */
public abstract class BaseMediaController extends FrameLayout {
    /**
     * Resolves to the concrete subclass name at run time, so log lines show which controller wrote
     * them.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Default auto-hide delay in milliseconds used by show(), so the controls disappear 3000 ms
     * after the last show.
     */
    public final int hideDelay = 3000;
    protected Context context;
    /**
     * 播放视频的组件
     */
    protected VideoPlayerView player;
    /**
     * 视频开始前的缩略图
     */
    protected GalleryListRecyclingImageView thumbView;
    /**
     * 最小化的SeekBar
     */
    protected SeekBar miniSeekBar;
    /**
     * 等待组件
     */
    protected View loadingLayout;
    /**
     * 错误提示组件
     */
    protected View errorLayout;
    /**
     * 正常视频播放组件
     */
    protected View normalLayout;
    protected View topLayout;
    protected View bottomLayout;
    /**
     * 视频播放控制监听事件
     */
    protected OnVideoControllerListener videoControllerListener;
    /**
     * The video info last given to setVideoInfo.
     */
    protected VideoInfo currentVideoInfo;
    /**
     * Toggled by togglePlaying to choose between entering and leaving full screen, and reset from
     * player.isFullScreen() in onPlayerPrepared; isPlaying() returns this flag, while
     * isPlayerPlaying() asks the player.
     */
    protected boolean playing;
    protected boolean showMiniProgress;
    /**
     * 是否正在显示视频控制条
     */
    protected boolean controlsVisible;
    protected boolean isReplay;
    /**
     * Set by showThumb and cleared by onPlayStarted and onPlayerPrepared, following the
     * thumbnail's visibility.
     */
    protected boolean thumbVisible;
    /**
     * Message what 1 is the delayed hide request that showController posts; when it fires, the
     * bars are hidden just as a tap would hide them.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideController();
                    break;
            }
        }
    };
    protected LayoutInflater inflater;
    protected AudioManager audioManager;
    //是否静音
    protected boolean muted = true;
    protected boolean cancelMuteDialogShown;
    /**
     * Created anew on each attach by registerVolumeReceiver and handed to unregisterReceiver on
     * detach.
     */
    private VolumeChangeReceiver volumeReceiver;
    //是否锁定静音状态
    protected boolean muteStateLocked = false;

    public BaseMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * Reads the saved mute flag (default true, so a first run starts muted) and the mute-dialog
     * flag before building views; showMiniProgress is stored first because initViews reads it.
     * initViews calls the abstract layout getters while the subclass is still being constructed,
     * so their implementations cannot rely on subclass fields set by initializers or constructors.
     */
    public BaseMediaController(Context context, AttributeSet attrs, boolean showMiniProgress) {
        super(context, attrs);
        this.context = context;
        this.showMiniProgress = showMiniProgress;
        inflater = LayoutInflater.from(this.context);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        muted = this.context.getSharedPreferences("volume", Context.MODE_PRIVATE).getBoolean("is_mute", true);
        cancelMuteDialogShown = this.context.getSharedPreferences("volume", Context.MODE_PRIVATE).getBoolean("cancel_mute_dialog_showed", false);
        initViews();
        setupClickListener();
    }

    /**
     * 初始化视图布局
     */
    protected void initViews() {
        // Children are added in this order so that, in the FrameLayout, each later one draws over
        // the earlier ones: the thumbnail is lowest and the normal layout highest, and a null
        // getter result simply leaves that layer out.
        thumbView = (GalleryListRecyclingImageView) inflater.inflate(R.layout.controller_thumb_layout, null);
        LayoutParams thumbParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(thumbView, thumbParams);

        if (showMiniProgress) {
            miniSeekBar = (SeekBar) inflater.inflate(R.layout.controller_seek_bar_mini, null);
            LayoutParams miniParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            addView(miniSeekBar, miniParams);
        }

        topLayout = getTopLayout();
        if (null != topLayout) {
            LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
            addView(topLayout, topParams);
        }

        bottomLayout = getBottomLayout();
        if (null != bottomLayout) {
            LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            addView(bottomLayout, bottomParams);
        }
        loadingLayout = getLoadingLayout();
        if (null != loadingLayout) {
            LayoutParams loadingParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addView(loadingLayout, loadingParams);

        }
        errorLayout = getErrorLayout();
        if (null != errorLayout) {
            LayoutParams errorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);

            addView(errorLayout, errorParams);

        }
        normalLayout = getNormalLayout();
        if (null != normalLayout) {
            LayoutParams normalParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addView(normalLayout, normalParams);
        }
    }

    /**
     * 设置点击事件
     * 切换控制栏的显示和隐藏
     */
    protected void setupClickListener() {
        // Each tap flips the bars: it hides them when they are visible, or else shows them with
        // the default delay, which also schedules the auto-hide.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (controlsVisible) {
                    hideController();
                } else {
                    show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 获取顶部视图
     *
     * @return
     */
    protected abstract View getTopLayout();

    /**
     * 获取底部视图
     *
     * @return
     */
    protected abstract View getBottomLayout();

    /**
     * 获取需要等待显示的视图
     *
     * @return
     */
    protected abstract View getLoadingLayout();

    /**
     * 获取错误显示的视图
     *
     * @return
     */
    protected abstract View getErrorLayout();

    /**
     * 获取普通播放的视图
     *
     * @return
     */
    protected abstract View getNormalLayout();

    //=================================== 视频播放组件逻辑 start ===============================================//

    /**
     * 设置视频播放组件
     *
     * @param player
     */
    public void setPlayer(VideoPlayerView player) {
        // Applying mute here makes a newly attached player pick up the saved mute flag at once.
        this.player = player;
        //设置播放器的静音状态
        applyMute();
    }

    /*
    * 设置是否为重播
    * */
    public void setIsReplay(boolean isReplay) {
        this.isReplay = isReplay;
    }

    /**
     * 设置视频播放信息
     *
     * @param videoInfo 视频播放信息
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        // videoInfo must be non-null, since toString is called on it first; only the thumbnail URL
        // is used here, and the whole object is kept in currentVideoInfo.
        Log.d(tag, videoInfo.toString());
        currentVideoInfo = videoInfo;
        if (null != thumbView) {
            thumbView.setImageUrl(videoInfo.getThumbnail());
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 显示控制栏
     */
    public void show() {
        showController(hideDelay);
    }

    /**
     * 显示控制栏
     *
     * @param timeout 显示时长
     */
    public void showController(int timeout) {
        // The mini seek bar is hidden while the full bars are up, and hideController reverses
        // this. Only a positive timeout replaces any pending hide with a new one; with 0 or less,
        // a hide scheduled earlier still fires. Example: show() at t=0 and again at t=2000 leaves
        // one hide, at t=5000.
        controlsVisible = true;

        if (null != topLayout) {
            topLayout.setVisibility(VISIBLE);
        }
        if (null != bottomLayout) {
            bottomLayout.setVisibility(VISIBLE);
        }
        if (null != miniSeekBar) {
            miniSeekBar.setVisibility(GONE);
        }
        if (null != handler) {
            Message msg = handler.obtainMessage(1);
            if (timeout > 0) {
                handler.removeMessages(1);
                handler.sendMessageDelayed(msg, timeout);
            }
        }

    }

    /**
     * 隐藏控制栏
     */
    public void hideController() {
        // Only the flag and the visibility change here; a delayed hide that is still queued will
        // run this again.
        controlsVisible = false;
        if (null != topLayout) {
            topLayout.setVisibility(GONE);
        }
        if (null != bottomLayout) {
            bottomLayout.setVisibility(GONE);
        }
        if (null != miniSeekBar) {
            miniSeekBar.setVisibility(VISIBLE);
        }
    }


    /**
     * 显示加载
     */
    public void showLoading() {
        showOnly(loadingLayout);
    }

    public void showNormal() {
        showOnly(normalLayout);
    }

    /**
     * 显示错误
     *
     * @param errorMsg 错误提示
     */
    public void showError(String errorMsg) {
        showOnly(errorLayout);
    }

    /**
     * 隐藏其他提示视图，只显示传入的View
     *
     * @param v 需要展示的View
     */
    public void showOnly(View v) {
        //关闭其他状态视图
        hideStatusViews();
        // The three status views are exclusive: after this call at most the given one is visible,
        // and null leaves all three hidden.
        if (null != v) {
            v.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏视图
     *
     * @param v
     */
    public void hideView(View v) {
        if (null != v) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭状态视图
     */
    public void hideStatusViews() {
        // Touches only the status layers; the thumbnail and the top and bottom bars keep their
        // visibility.
        hideView(errorLayout);
        hideView(loadingLayout);
        hideView(normalLayout);
    }

    /**
     * 显示流量提示
     */
    public void showFlowToast() {
        Log.d(tag, "showFlowToast");
        // Setting this flag makes startPlayback skip the mobile-network notice on later starts for
        // as long as it stays true.
        AppConfig.isVideoMuted = true;
    }

    /**
     * 视频播放准备OK
     */
    public void onPlayerPrepared() {
        // Mute is applied again because the player has just become ready; then the normal layer
        // replaces loading or error, and the thumbnail is hidden.
        if (null != player) {
            thumbVisible = false;
            playing = player.isFullScreen();
            applyMute();
            showNormal();

            if (null != thumbView && thumbView.getVisibility() == View.VISIBLE) {
                thumbView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 开始播放后 隐藏缩略图和loadingView
     */
    public void onPlayStarted() {
        // Switches to the normal layer only when loading is showing, so an error view that is
        // already up stays in place.
        thumbVisible = false;
        if (null != thumbView && thumbView.getVisibility() == View.VISIBLE) {
            thumbView.setVisibility(View.GONE);
        }
        if (null != loadingLayout && loadingLayout.getVisibility() == View.VISIBLE) {
            showNormal();
        }

    }

    public void showThumb() {
        thumbVisible = true;
        if (null != thumbView && thumbView.getVisibility() == View.GONE) {
            thumbView.setVisibility(View.VISIBLE);
        }

    }

    protected void togglePlayPause() {
        if (player != null) {
            // Decides from the player's own state rather than from the playing field, which tracks
            // full screen.
            if (isPlayerPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }

    public boolean isPlayerPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        // The listener hears about the start even when no player is set.
        if (player != null) {
            player.start();
        }
        if (videoControllerListener != null) {
            videoControllerListener.onStartClick();
        }
        //移动网络下提示用户
        if (NetworkUtils.isMobileNetwork() && !AppConfig.isVideoMuted) {
            showFlowToast();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
        if (videoControllerListener != null) {
            videoControllerListener.onPauseClick();
        }
    }

    /**
     * 视频跳转到指定位置
     *
     * @param progress
     */
    public void seekTo(long progress) {
        // Loading is shown before the seek and stays until something calls showNormal, such as
        // onPlayStarted or onPlayerPrepared.
        showLoading();
        if (null != player) {
            player.seekTo(progress);
        }
        if (null != videoControllerListener) {
            videoControllerListener.onSeekBarClick(progress);
        }

    }

    //=================================== 视频播放组件逻辑 end   ===============================================//


    //=================================== 全屏相关逻辑 start =======================================================//
    public void togglePlaying() {
        if (player != null) {
            // Flips first, then acts: starting from false, the first call enters full screen and
            // the next one leaves it.
            playing = !playing;
            if (playing) {
                player.enterFullScreen();
            } else {
                player.exitFullScreen();
            }
        }
    }

    /**
     * Called by the player after it enters or leaves full screen.
     */
    public void onScreenModeChanged() {
    }

    //=================================== 全屏相关逻辑 end   ======================================================//


    //=================================== 声音静音相关逻辑 start ====================================================//
    public void toggleMute() {
        // The new flag is pushed to the player and then persisted; when the state is locked, only
        // the player changes.
        muted = !muted;
        applyMute();
        saveMuteState();
    }

    /**
     * 设置视频播放静音
     */
    public void applyMute() {
        if (player != null) {
            // Volume is all or nothing: 0f when muted, 1f otherwise, with no level in between.
            float volume = muted ? 0f : 1f;
            player.setVolume(volume);
        }
    }

    /**
     * 保存相关状态
     */
    public void saveMuteState() {
        // When muteStateLocked is true, mute changes still reach the player but are not written to
        // the "volume" preferences, so the saved value stays as it was.
        if (!muteStateLocked) {
            context.getSharedPreferences("volume", Context.MODE_PRIVATE).edit().putBoolean("is_mute", muted).apply();
        }
    }

    public void syncMuteWithVolume() {
        // Muted exactly when the music stream is at 0. For example, raising it from 0 to 3 clears
        // muted, sets the player volume to 1f and saves false.
        muted = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0);
        applyMute();
        saveMuteState();
    }

    public void registerVolumeReceiver() {
        // Listens for the system volume-change broadcast so that hardware volume keys update the
        // mute state.
        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
    }

    public void unregisterVolumeReceiver() {
        // Exceptions from unregistering are caught and printed, so detaching goes on even when no
        // receiver is registered.
        try {
            //volumeReceiver必须要初始化后才可以转注销掉，否则会报异常
            context.unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static receiver so it can call syncMuteWithVolume on its controller; the action
     * check ignores any other broadcast that reaches it.
     */
    class VolumeChangeReceiver extends BroadcastReceiver {

        private VolumeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                syncMuteWithVolume();
            }
        }
    }
    //=================================== 声音静音相关逻辑 end   ===================================================//

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(tag, "onAttachedToWindow");
        // Registering on attach and unregistering on detach ties the receiver's life to the view's
        // presence in a window.
        registerVolumeReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(tag, "onDetachedFromWindow");
        unregisterVolumeReceiver();
        if (handler != null) {
            // Drops any pending auto-hide so hideController is not run on a detached view.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Of these callbacks, this class itself calls only onStartClick, onPauseClick and
     * onSeekBarClick; onMuteChanged has an empty default, so implementers may leave it out.
     */
    public interface OnVideoControllerListener {
        /**
         * 重新加载按钮点击处理
         */
        void onRetryClick();

        /**
         * 播放按钮点击处理
         */
        void onStartClick();

        /**
         * 暂停按钮点击处理
         */
        void onPauseClick();

        /**
         * 进度条拖动处理
         *
         * @param position 当前进度
         */
        void onSeekBarClick(long position);

        /**
         * 重播按钮点击处理
         */
        void onReplayClick();

        /**
         * 双击事件处理
         */
        void onDoubleClick();


        /**
         * 广告跳过按钮点击
         *
         * @param isFinishAdVideo 是否播放完成的广告
         */
        void onAdSkipClick(boolean isFinishAdVideo);

        /**
         * 进入广告活动页
         */
        void onAdDetailClick();

        /**
         * 静音按钮切换后的静音状态
         *
         * @param muted 是否静音
         */
        default void onMuteChanged(boolean muted) {
        }
    }

    /**
     * 设置视频播放事件监听
     *
     * @param listener 事件监听
     */
    public void setOnVideoControllerListener(OnVideoControllerListener listener) {
        // Replaces any earlier listener; null turns notifications off, since every call site
        // checks for null.
        this.videoControllerListener = listener;
    }
}
