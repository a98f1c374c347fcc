/*
 * Builds the standard video player screen on top of IVideoPlayer by turning each playback state
 * into a set of visible and hidden controls for the current screen type. setUiWitStateAndScreen
 * picks a layout* method, and every layout* method goes through applyLayoutVisibility. Taps, seek
 * drags and a delayed message on ControlHandler then swap between the shown and hidden variant of
 * that layout. Clicks on the volume, retry, back and "more" controls change the shared
 * VideoPlayerManager volume, the system music stream volume, or the texture view's resize ratio.
 * While a gesture runs, seek and volume dialogs show progress and are closed when the touch ends.
 */
package com.tortemex.news2.ivideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GifView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.view.RecyclingImageView;

import java.lang.ref.WeakReference;

import unnamed.AppConfig;
import unnamed.ControllerStack;
import unnamed.DeviceInfo;
import unnamed.DeviceUtils2;
import unnamed.NetworkUtils;
import unnamed.TimeFormatUtil;
import unnamed.VideoPlayerManager;
import unnamed.VideoStatInfo;
import unnamed.VideoUtils;

/**
 * Each state has a shown and a hidden layout for screen types 0, 1 and FULL_ORIENTATION. The
 * visibility of bottomLayout records which of the two is on screen, and toggleControls relies on
 * that.
 */
@NBSInstrumented
public class IVideoPlayerStandard extends IVideoPlayer {

    /**
     * These public view fields are assigned only in initView, and the methods below assume it has
     * already run.
     */
    public GifView loadingView;
    public ProgressBar bottomProgressBar;
    public TextView titleText2;
    public ImageView backButton;
    public ImageView moreButton;
    public RecyclingImageView thumbView;
    public ImageView coverView;
    public ImageView backTinyButton;
    public ViewGroup topLayout;
    public TextView videoTimeText;
    public ImageView volumeButton;
    public TextView playTimesText;

    protected LinearLayout mobileNetLayout;
    protected ImageView mobileVideoPlayIcon;
    protected ProgressBar volumeProgressBar;
    protected ProgressBar durationProgressBar;
    /**
     * Both dialogs are built on the first gesture callback and rebuilt only when the view's
     * rotation changes.
     */
    protected Dialog progressDialog;
    protected Dialog volumeDialog;
    protected TextView currentTimeText;
    private RelativeLayout errorLayout;
    private TextView retryText;
    /**
     * Gets every state passed to setUiWitStateAndScreen, before the matching layout is applied.
     */
    private OnVideoStateChangedListener stateListener;
    /**
     * Cleared on each successful setUp.
     */
    private boolean errorShown = false;
    /**
     * Created in initView, so the hide-controls calls do nothing until then, because each one
     * null-checks it.
     */
    private ControlHandler controlHandler;
    private LinearLayout mobileNetToast;
    private TextView playTipsText;
    private PopupWindow ratioPopup;
    /**
     * Set only through setReplay. It picks the AUTO_COMPLETE icon and blocks
     * showThumbnailInfoIfIdle.
     */
    private boolean replay = false;
    protected static Bitmap sharedBitmap = null;
    /**
     * The getRotation() value each dialog was last built with. A different current rotation forces
     * a rebuild so the dialog content matches.
     */
    protected float savedRotation = 0, savedVolumeRotation = 0;

    public IVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVideoPlayerStandard(Context context) {
        super(context);
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    public final void setOnVideoStateChangedListener(OnVideoStateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        topLayout = (ViewGroup) findViewById(R.id.layout_top);
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        titleText2 = (TextView) findViewById(R.id.title);
        videoTimeText = (TextView) findViewById(R.id.video_time);
        playTimesText = (TextView) findViewById(R.id.video_play_times);
        backButton = (ImageView) findViewById(R.id.back);
        moreButton = (ImageView) findViewById(R.id.more);
        thumbView = (RecyclingImageView) findViewById(R.id.thumb);
        coverView = (ImageView) findViewById(R.id.cover);
        loadingView = (GifView) findViewById(R.id.loading);
        backTinyButton = (ImageView) findViewById(R.id.back_tiny);
        volumeButton = (ImageView) findViewById(R.id.volume);
        // Sets the first volume icon from the current music stream volume, if an audio manager is
        // present.
        volumeButton.setOnClickListener(this);
        if (audioManager != null) {
            updateVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }

        // All of these clicks land in the onClick switch below, keyed by view id.
        thumbView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backTinyButton.setOnClickListener(this);

        errorLayout = (RelativeLayout) findViewById(R.id.video_error_wrap);
        retryText = (TextView) findViewById(R.id.video_retry);
        retryText.setOnClickListener(this);

        // The handler keeps only a weak reference to this view, so a pending hide message does not
        // hold the player in memory.
        controlHandler = new ControlHandler(this);

        mobileNetLayout = (LinearLayout) findViewById(R.id.play_video_mobile_net);
        mobileNetLayout.setOnClickListener(this);
        mobileNetToast = (LinearLayout) findViewById(R.id.mobile_net_play_toast);
        playTipsText = (TextView) findViewById(R.id.tv_video_play_tips);
        mobileVideoPlayIcon = (ImageView) findViewById(R.id.iv_mobile_video_play_icon);
    }

    // hides the play tips when true, shows them otherwise
    protected void setPlayTipsVisible(boolean hide) {
        if (hide) {
            playTipsText.setVisibility(GONE);
        } else {
            playTipsText.setVisibility(VISIBLE);
        }
    }

    public void setVideoType(final int type) {
    }

    @Override
    public boolean setUp(String url, VideoStatInfo vi, int screen, String title) {
        // The player type is assigned before super.setUp and stays set even when setup is
        // rejected.
        playerType = PLAYER_TYPE_ANDROID;
        if (super.setUp(url, vi, screen, title)) {
            // A rejected setup (false) returns at once and leaves every view as it was.
            errorShown = false;
            titleText2.setText(titleText);
            titleText2.setVisibility(VISIBLE);
            // FULL_ORIENTATION uses the full-screen dimensions and the exit icon. Types 0 and 1 use
            // the normal ones, and WINDOW_ORIENTATION shows only the tiny back button.
            if (screenType == FULL_ORIENTATION) {

                // Full screen uses the same horizontal title padding on both sides and no top
                // padding.
                int padding = getResources().getDimensionPixelSize(R.dimen.ivideo_title_left);
                titleText2.setPadding(padding, 0, padding, 0);

                //update bottom layout height
                int bottomHeight = getResources().getDimensionPixelSize(R.dimen.ivideo_bottom_height_full);
                ViewGroup.LayoutParams bottomParam = bottomLayout.getLayoutParams();
                bottomParam.height = bottomHeight;
                bottomLayout.setLayoutParams(bottomParam);

                padding = getResources().getDimensionPixelSize(R.dimen.ivideo_full_padding_left_full);
                int paddingRight = getResources().getDimensionPixelSize(R.dimen.ivideo_full_padding_right_full);
                // Both screen branches use a fixed 5 px vertical padding on the fullscreen and
                // volume buttons and on the time texts.
                fullscreenButton.setPadding(padding, 5, paddingRight, 5);
                fullscreenButton.setImageResource(R.drawable.ivideo_exit_screen);

                //update volume button padding
                padding = getResources().getDimensionPixelSize(R.dimen.ivideo_volume_padding_left_full);
                paddingRight = getResources().getDimensionPixelOffset(R.dimen.ivideo_volume_padding_right_full);
                volumeButton.setPadding(padding, 5, paddingRight, 5);
                if (audioManager != null) {
                    updateVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }

                //update progress layout padding
                int paddingLeft = getResources().getDimensionPixelSize(R.dimen.ivideo_progress_padding_left_full);
                paddingRight = getResources().getDimensionPixelSize(R.dimen.ivideo_progress_padding_right_full);
                int paddingTop = getResources().getDimensionPixelSize(R.dimen.ivideo_progress_padding_top_full);
                progressBar.setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);

                //update current time padding left
                currentTimeView.setTextSize(14);
                paddingLeft = getResources().getDimensionPixelSize(R.dimen.ivideo_time_current_padding_left_full);
                paddingRight = getResources().getDimensionPixelSize(R.dimen.ivideo_time_current_padding_right_full);
                currentTimeView.setPadding(paddingLeft, 5, paddingRight, 5);

                //update total time padding
                totalTimeView.setTextSize(14);
                paddingLeft = getResources().getDimensionPixelSize(R.dimen.ivideo_time_total_padding_left_full);
                paddingRight = getResources().getDimensionPixelSize(R.dimen.ivideo_time_total_padding_right_full);
                totalTimeView.setPadding(paddingLeft, 5, paddingRight, 5);

                //back
                backButton.setVisibility(View.VISIBLE);
                backTinyButton.setVisibility(View.INVISIBLE);

                // Shown only when the DeviceUtils2 device check passes. Otherwise the more button
                // keeps whatever visibility it had.
                if (DeviceUtils2.isVivoDevice()) {
                    moreButton.setVisibility(View.VISIBLE);
                }

            } else if (screenType == 0 || screenType == 1) {

                //update title padding
                int paddingTop = getResources().getDimensionPixelSize(R.dimen.ivideo_title_top_normal);
                int paddingLeft = getResources().getDimensionPixelSize(R.dimen.ivideo_title_left);
                titleText2.setPadding(paddingLeft, paddingTop, paddingLeft, 0);

                //update bottom size height padding
                int bottomHeight = getResources().getDimensionPixelSize(R.dimen.ivideo_bottom_height_nomal);
                ViewGroup.LayoutParams bottomParam = bottomLayout.getLayoutParams();
                bottomParam.height = bottomHeight;
                bottomLayout.setLayoutParams(bottomParam);

                //update fullscreen button padding
                int paddingRight;
                paddingLeft = getResources().getDimensionPixelSize(R.dimen.ivideo_full_padding_left_normal);
                paddingRight = getResources().getDimensionPixelSize(R.dimen.ivideo_full_padding_right_normal);
                fullscreenButton.setPadding(paddingLeft, 5, paddingRight, 5);
                fullscreenButton.setImageResource(R.drawable.ivideo_full_screen);

                //update volume button padding
                paddingLeft = getResources().getDimensionPixelSize(R.dimen.ivideo_volume_padding_left_normal);
                paddingRight = getResources().getDimensionPixelOffset(R.dimen.ivideo_volume_padding_right_normal);
                volumeButton.setPadding(paddingLeft, 5, paddingRight, 5);
                if (audioManager != null) {
                    updateVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }

                //update progress layout padding
                paddingLeft = getResources().getDimensionPixelSize(R.dimen.ivideo_progress_padding_left_normal);
                paddingRight = getResources().getDimensionPixelSize(R.dimen.ivideo_progress_padding_right_normal);
                paddingTop = getResources().getDimensionPixelSize(R.dimen.ivideo_progress_padding_top_normal);
                progressBar.setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);

                //current time padding left
                paddingLeft = getResources().getDimensionPixelSize(R.dimen.ivideo_time_current_padding_left_normal);
                paddingRight = getResources().getDimensionPixelSize(R.dimen.ivideo_time_current_padding_right_normal);
                currentTimeView.setTextSize(12);
                currentTimeView.setPadding(paddingLeft, 5, paddingRight, 5);

                //total time padding
                paddingLeft = getResources().getDimensionPixelSize(R.dimen.ivideo_time_total_padding_left_normal);
                paddingRight = getResources().getDimensionPixelSize(R.dimen.ivideo_time_total_padding_right_normal);
                totalTimeView.setTextSize(12);
                totalTimeView.setPadding(paddingLeft, 5, paddingRight, 5);

                //back
                backButton.setVisibility(View.GONE);
                backTinyButton.setVisibility(View.INVISIBLE);

                //more
                moreButton.setVisibility(View.GONE);

            } else if (screenType == WINDOW_ORIENTATION) {
                backTinyButton.setVisibility(View.VISIBLE);
                // Every group is invisible in WINDOW_ORIENTATION, and applyLayoutVisibility also hides
                // the thumbnail, duration and play count.
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            }
            return true;
        }
        return false;
    }

    /**
     * Fills the idle thumbnail overlay (image, duration, play count and size label) and leaves the
     * start button showing with the mobile-network prompt hidden, whatever the network type.
     */
    public void showThumbnailInfo(String imageUrl, String duration, String playTimes, String fileSize) {
        thumbView.setVisibility(VISIBLE);

        // An empty or null URL falls back to the default list video drawable.
        if (!TextUtils.isEmpty(imageUrl)) {
            thumbView.setImageUrl(imageUrl);
        } else {
            thumbView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.list_normal_video_default_drawable));
        }

        if (!TextUtils.isEmpty(duration)) {
            videoTimeText.setVisibility(VISIBLE);
            videoTimeText.setText(TimeFormatUtil.formatDuration(duration));
            videoTimeText.setBackgroundResource(R.drawable.list_video_play_time_bg);
        } else {
            videoTimeText.setVisibility(GONE);
        }

        // An empty play count clears the text but does not change the view's visibility.
        if (!TextUtils.isEmpty(playTimes)) {
            playTimesText.setVisibility(VISIBLE);
            playTimesText.setText(DeviceInfo.formatCount(playTimes) + getContext().getString(R.string.video_play_count));
        } else {
            playTimesText.setText("");
        }

        // Divides by 1024 and rounds to a whole number. For example "3072" gives "3", "300" gives
        // "0" and is raised to "1", and a value that does not parse, such as "abc", clears the
        // size so both labels are hidden.
        if (!TextUtils.isEmpty(fileSize)) {
            try {
                String formatVideoSize = String.format("%.0f", Float.parseFloat(fileSize) / 1024);
                if ("0".endsWith(formatVideoSize)) {
                    formatVideoSize = "1";//show at least 1 when the size rounds to 0
                }
                fileSize = formatVideoSize;
            } catch (NumberFormatException nfe) {
                fileSize = null;
            }
        }
        // The play-button label and the mobile-network toast show the same formatted size string.
        TextView videoSizePlay = (TextView) findViewById(R.id.video_size_play);
        TextView videoSizeToast = (TextView) findViewById(R.id.video_size_toast);
        if (TextUtils.isEmpty(fileSize)) {
            videoSizePlay.setVisibility(View.GONE);
            videoSizeToast.setVisibility(View.GONE);
        } else {
            String formatVideoSize = String.format(getResources().getString(R.string.mobile_play_size), fileSize);
            videoSizePlay.setText(formatVideoSize);
            videoSizeToast.setText(formatVideoSize);
            videoSizePlay.setVisibility(View.VISIBLE);
            videoSizeToast.setVisibility(View.VISIBLE);
        }
        // Forces the start button on and the mobile-network overlay off, even where layoutIdle
        // would have chosen otherwise.
        startButton.setVisibility(VISIBLE);
        mobileNetLayout.setVisibility(GONE);
    }

    public void showThumbnailInfoIfIdle(String imageUrl, String duration, String playTimes, String fileSize) {
        // Skips the refresh while isPlaying() is true or replay is set, so the thumbnail does
        // not cover an active or replay state.
        if (!isPlaying() && !replay) {
            showThumbnailInfo(imageUrl, duration, playTimes, fileSize);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ivideo_layout_standard;
    }

    /**
     * Ignored in any other state, so a repeat call during playback does not restart the video.
     */
    public void startAutoPlay(AutoPlayType type) {
        // Acts only in CURRENT_STATE_NORMAL. After starting, the player is marked unmuted and the auto-play
        // flag is cleared.
        if (state == CURRENT_STATE_NORMAL) {
            setAutoPlayType(type);
            clickStart();
            muted = false;
            setAutoPlayFlag(false);
        }
    }

    /**
     * Unlike startAutoPlay this does not check the state. The manager volume is set to 0 after
     * clickStart, so playback that has just begun is silenced.
     */
    public void startMutedAutoPlay() {
        setAutoPlayType(AutoPlayType.CURRENT_SHOW_PLAY);
        clickStart();
        VideoPlayerManager.getInstance().setVolume(0.0f);
        muted = true;
        setAutoPlayFlag(true);
    }

    @Override
    public long getVideoDuration() {
        // Narrows the base int duration to long.
        return (long) getDuration();
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        // The base update runs first, then the listener is told, then the layout switch reads the
        // state field rather than the argument.
        super.setUiWitStateAndScreen(state);
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
        switch (this.state) {
            case CURRENT_STATE_NORMAL:
                layoutIdle();
                break;
            case CURRENT_STATE_PREPAREING:
                layoutPreparing();
                // PREPAREING and PLAYING start the auto-hide countdown. PASUE and AUTO_COMPLETE
                // cancel it. Buffering and ERROR leave it untouched.
                scheduleHideControls();
                break;
            case CURRENT_STATE_PLAYING:
                layoutPlaying();
                scheduleHideControls();
                break;
            case CURRENT_STATE_PASUE:
                layoutPaused();
                cancelHideControls();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                layoutCompleted();
                cancelHideControls();
                // The completed state fills the bottom progress bar completely.
                bottomProgressBar.setProgress(100);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                layoutBuffering();
                break;
            case CURRENT_STATE_ERROR:
                layoutError();
                break;
        }
    }

    @Override
    public void onCompleteAll(boolean autoComplete) {
        super.onCompleteAll(autoComplete);
        if (ratioPopup != null) {
            ratioPopup.dismiss();
            ratioPopup = null;
        }
        if (controlHandler != null) {
            controlHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRelease() {
        // Refreshes the volume icon from the music stream volume. applyLayoutVisibility calls it,
        // so every layout change updates the icon.
        if (audioManager != null) {
            updateVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Touching the video surface: lifting the finger restarts the hide countdown, ends a seek
        // by syncing the thin bottom bar, or counts as a tap when no seek or volume gesture was
        // running.
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    scheduleHideControls();
                    if (isSeekGesture) {
                        int duration = getDuration();
                        // Example: seekTargetPos 30000 with duration 120000 gives 3000000 / 120000
                        // = 25. A zero duration divides by 1 instead of throwing.
                        int progress = seekTargetPos * 100 / (duration == 0 ? 1 : duration);
                        bottomProgressBar.setProgress(progress);
                    }
                    if (!isSeekGesture && !isVolumeGesture) {
                        toggleControls();
                    }
                    break;
            }
        } else if (id == R.id.progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelHideControls();
                    break;
                case MotionEvent.ACTION_UP:
                    scheduleHideControls();
                    break;
            }
        }

        // Always defers to the base handler and returns its result, so the gesture tracking there
        // sees every event.
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        // Every exit path below, including the early returns, must call onClickEventExit to match
        // this enter call.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.volume:
                // When muted, the manager volume goes back to 1.0. If the system music volume is
                // already above 0 nothing more happens. Otherwise control falls through and the
                // system volume is restored as well.
                if (muted) {
                    muted = false;
                    VideoPlayerManager.getInstance().setVolume(1.0f);
                    if (screenType == FULL_ORIENTATION) {
                        volumeButton.setImageResource(R.drawable.video_unmute);
                        if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                    } else {
                        volumeButton.setImageResource(R.drawable.video_unmute);
                        if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                    }
                }

                //restore the saved system volume (at least 1) or save it and mute
                if (audioManager != null) {
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (currentVolume <= 0) {
                        SharedPreferences sp = getContext().getSharedPreferences("volume", Context.MODE_PRIVATE);
                        int beforeCloseLabel = sp.getInt("volume", 1);

                        beforeCloseLabel = beforeCloseLabel > 1 ? beforeCloseLabel : 1;

                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, beforeCloseLabel, 0);
                    } else {
                        SharedPreferences.Editor editor = getContext().getSharedPreferences("volume", Context.MODE_PRIVATE).edit();
                        editor.putInt("volume", currentVolume);
                        editor.apply();
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        VideoPlayerManager.getInstance().setVolume(1.0f);
                    }
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.back_tiny:
                // If the first pending listener in ControllerStack is still alive and plays a
                // different URL than the manager's current one, every video is released. Otherwise
                // this acts as a normal back press.
                if (ControllerStack.pendingListeners != null &&
                        ControllerStack.pendingListeners.size() > 0 && ControllerStack.pendingListeners.get(0).get() != null && !TextUtils.equals(ControllerStack.pendingListeners.get(0).get().getUrl(), VideoPlayerManager.getInstance().currentUrl)) {
                    releaseAllVideos();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.thumb:
            case R.id.video_retry:
                // A tap with no URL only shows a toast and never starts playback.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(getContext(), "no url", Toast.LENGTH_SHORT).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Retry only acts in NORMAL, AUTO_COMPLETE and ERROR. Other states ignore the tap apart from
                // what super.onClick did.
                if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR) {
                    startPlay();
                    // Playback started from a muted player is silenced again at the manager level.
                    if (muted) {
                        VideoPlayerManager.getInstance().setVolume(0.0f);
                    }
                }
                break;
            case R.id.surface_container:
                scheduleHideControls();
                break;
            case R.id.play_video_mobile_net:
                // Accepts playing on a mobile network: the prompt is hidden and playback starts.
                mobileNetLayout.setVisibility(View.GONE);
                clickStart();
                break;
            case R.id.more:
                showRatioMenu();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void showRatioMenu() {
        // Shows a popup radio list for choosing the resize mode. While it is open the window is
        // dimmed and the auto-hide countdown is paused.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_ivideo_ratio_resize, null);
        RadioGroup resizeRatio = (RadioGroup) view.findViewById(R.id.resize_ratio);
        final RadioButton originalRatio = (RadioButton) view.findViewById(R.id.resize_original_ratio);
        final RadioButton cutRatio = (RadioButton) view.findViewById(R.id.resize_cut_ratio);
        final RadioButton spreadRatio = (RadioButton) view.findViewById(R.id.resize_spread_ratio);

        // 0 = original, 1 = cut, 2 = spread
        int ratio = VideoPlayerManager.resizeTextureView.getVideoRatio();
        if (ratio == 0) {
            originalRatio.setChecked(true);
        } else if (ratio == 1) {
            cutRatio.setChecked(true);
        } else if (ratio == 2) {
            spreadRatio.setChecked(true);
        }

        resizeRatio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Selecting a mode applies it to the shared texture view and closes the popup at
                // once. The dismiss listener then restores the window and restarts the countdown.
                switch (checkedId) {
                    case R.id.resize_original_ratio: {
                        originalRatio.setChecked(true);
                        VideoPlayerManager.resizeTextureView.setVideoRatio(0);
                        break;
                    }
                    case R.id.resize_cut_ratio: {
                        cutRatio.setChecked(true);
                        VideoPlayerManager.resizeTextureView.setVideoRatio(1);
                        break;
                    }
                    case R.id.resize_spread_ratio: {
                        spreadRatio.setChecked(true);
                        VideoPlayerManager.resizeTextureView.setVideoRatio(2);
                        break;
                    }
                    default:
                        break;
                }
                ratioPopup.dismiss();
                scheduleHideControls();
            }
        });
        int width = getResources().getDimensionPixelSize(R.dimen.ivideo_resize_popup_width);
        // The popup is focusable and touchable outside, so a tap outside it or the back key
        // dismisses it. The transparent background drawable is what lets an outside touch close
        // it.
        ratioPopup = new PopupWindow(view, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        ratioPopup.setOutsideTouchable(true);
        ratioPopup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        ratioPopup.setBackgroundDrawable(dw);
        ratioPopup.setAnimationStyle(R.style.ivideo_popup_anim_style);
        //change background
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.7f;
            activity.getWindow().setAttributes(params);
        }
        //as PopupWindow dismiss listener,restore background
        ratioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    activity.getWindow().setAttributes(params);
                }
                // Restarts the hide countdown because it was paused when the popup opened.
                ratioPopup.dismiss();
                scheduleHideControls();
            }
        });

        // With TOP|RIGHT gravity the x offset counts from the right edge. Example: screen width
        // 1920, more button right edge 1860 and a navigation bar of 0 give 60 px. The popup's top
        // sits a fixed padding above the button's bottom.
        int xOffset = 0;
        int yOffset = 0;
        int navigationBarHeight = DeviceUtils2.getNavigationBarHeight(VideoUtils.getActivity(getContext()));
        if (moreButton != null) {
            xOffset = DeviceUtils2.getScreenWidth(getContext()) - moreButton.getRight() + navigationBarHeight;
            yOffset = moreButton.getBottom() - getResources().getDimensionPixelOffset(R.dimen.ivideo_resize_popup_padding);
        }
        ratioPopup.showAtLocation(rootView, Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
        ratioPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Pauses the countdown so the controls stay visible behind the open popup.
        cancelHideControls();
    }

    @Override
    public void startFullscreen() {
        // Entering full screen always clears muted and sets the manager volume to 1.0 before the
        // base switch.
        VideoPlayerManager.getInstance().setVolume(1.0f);
        muted = false;
        super.startFullscreen();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        // Dragging the seek bar sets the gesture flag and pauses auto-hide until the drag ends.
        isGestureActive = true;
        cancelHideControls();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // Ending the drag clears the gesture flag and restarts the 2500 ms hide countdown.
        isGestureActive = false;
        scheduleHideControls();
    }

    /**
     * The bottom bar's visibility marks whether controls are shown in each state. NORMAL and ERROR
     * are not toggled.
     */
    public void toggleControls() {
        if (state == CURRENT_STATE_PREPAREING) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                layoutPreparingHidden();
            } else {
                layoutPreparing();
            }
        } else if (state == CURRENT_STATE_PLAYING) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                layoutPlayingHidden();
            } else {
                layoutPlaying();
            }
        } else if (state == CURRENT_STATE_PASUE) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                layoutPausedHidden();
            } else {
                layoutPaused();
            }
        } else if (state == CURRENT_STATE_AUTO_COMPLETE) {
            // For screen types 0 and 1 the completed layout sets bottomLayout to GONE, so a tap
            // here applies layoutCompleted again instead of the hidden variant.
            if (bottomLayout.getVisibility() == VISIBLE) {
                layoutCompletedHidden();
            } else {
                layoutCompleted();
            }
        } else if (state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                layoutBufferingHidden();
            } else {
                layoutBuffering();
            }
        }
    }

    @Override
    public void updateProgressUi(int progress, int secondaryProgress, int currentPosition, int duration) {
        super.updateProgressUi(progress, secondaryProgress, currentPosition, duration);

        // A zero value is skipped rather than applied, so only resetUi clears the thin bar back to
        // 0.
        if (progress != 0) {
            bottomProgressBar.setProgress(progress);
        }

        if (secondaryProgress != 0) {
            bottomProgressBar.setSecondaryProgress(secondaryProgress);
        }
    }

    @Override
    public void resetUi() {
        super.resetUi();
        // Clears both the played and the buffered part of the thin bottom bar.
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
    }

    /**
     * The seven arguments are top, bottom, start, loading, thumb, cover and bottom-progress
     * visibility. No layout method has a WINDOW_ORIENTATION case, so in that mode every layout
     * call changes nothing.
     */
    public void layoutIdle() {
        switch (screenType) {
            case 0:
            case 1:
                applyLayoutVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                // These run after applyLayoutVisibility so that off Wi-Fi updateMobileNetLayout
                // can swap the start button for the mobile-network prompt.
                updatePlayButton();
                updateMobileNetLayout();
                break;
            case FULL_ORIENTATION:
                applyLayoutVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                updatePlayButton();
                updateMobileNetLayout();
                break;
        }
    }

    public void layoutPreparing() {
        switch (screenType) {
            case 0:
            case 1:
                // While preparing, the loading view replaces the start button and the thumbnail is
                // hidden.
                applyLayoutVisibility(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case FULL_ORIENTATION:
                applyLayoutVisibility(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    public void layoutPreparingHidden() {
        switch (screenType) {
            case 0:
            case 1:
                // Hidden variant keeps the loading indicator but drops the top and bottom bars.
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case FULL_ORIENTATION:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    public void layoutPlaying() {
        switch (screenType) {
            case 0:
                // For screen type 0, the play count is shown again after applyLayoutVisibility hid
                // it together with the thumbnail.
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                playTimesText.setVisibility(VISIBLE);
                updatePlayButton();
                break;
            case 1:
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
            case FULL_ORIENTATION:
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;

        }
    }

    public void layoutPlayingHidden() {
        switch (screenType) {
            case 0:
            case 1:
                // Only the thin bottom progress bar stays visible. onHideControlsTimeout also uses
                // this layout for the paused, preparing and buffering states.
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                break;
            case FULL_ORIENTATION:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                break;
        }
    }

    public void layoutPaused() {
        switch (screenType) {
            case 0:
            case 1:
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                // Shows the play count again for both embedded screen types.
                playTimesText.setVisibility(VISIBLE);
                updatePlayButton();
                break;
            case FULL_ORIENTATION:
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
        }
    }

    public void layoutPausedHidden() {
        switch (screenType) {
            case 0:
            case 1:
                // Hides everything, including the thin bottom bar.
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case FULL_ORIENTATION:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    public void layoutBuffering() {
        switch (screenType) {
            case 0:
            case 1:
                // Buffering shows the loading view in place of the start button while keeping both
                // bars.
                applyLayoutVisibility(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case FULL_ORIENTATION:
                applyLayoutVisibility(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    public void layoutBufferingHidden() {
        switch (screenType) {
            case 0:
            case 1:
                // Leaves the loading view and the thin bottom bar showing.
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                updatePlayButton();
                break;
            case FULL_ORIENTATION:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                updatePlayButton();
                break;
        }
    }

    public void layoutCompleted() {
        switch (screenType) {
            case 0:
                // For screen type 0 the duration label is hidden after applyLayoutVisibility has
                // shown it along with the thumbnail.
                applyLayoutVisibility(VISIBLE, GONE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                videoTimeText.setVisibility(GONE);
                updatePlayButton();
                break;
            case 1:
                applyLayoutVisibility(VISIBLE, GONE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
            case FULL_ORIENTATION:
                // Full screen keeps the bottom bar visible, while the embedded types drop it with
                // GONE.
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayButton();
                break;
        }
    }

    public void layoutCompletedHidden() {
        switch (screenType) {
            case 0:
            case 1:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updatePlayButton();
                break;
            case FULL_ORIENTATION:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updatePlayButton();
                break;
        }
    }

    public void layoutError() {
        switch (screenType) {
            case 0:
            case 1:
                // errorLayout is shown only after applyLayoutVisibility, because that call always
                // hides it.
                applyLayoutVisibility(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                errorLayout.setVisibility(VISIBLE);
                break;
            case FULL_ORIENTATION:
                // In full screen only the error overlay appears, and the top bar is hidden as
                // well.
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                errorLayout.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Applies one visibility to each control group. It also hides the mobile-network prompt
     * together with the start button, refreshes the volume icon, hides the cover, and hides the
     * error overlay, which callers must turn back on afterwards.
     */
    public void applyLayoutVisibility(int topVis, int bottomVis, int startVis, int loadingVis, int thumbVis, int coverVis, int bottomPro) {
        topLayout.setVisibility(topVis);
        bottomLayout.setVisibility(bottomVis);
        onRelease();
        startButton.setVisibility(startVis);
        // Stops the mobile-network prompt from outliving the start button it sits beside.
        if (startVis == GONE || startVis == INVISIBLE) {
            mobileNetLayout.setVisibility(GONE);
        }
        loadingView.setVisibility(loadingVis);
        // The duration and play-count labels follow the thumbnail, and any value other than
        // VISIBLE hides all three with GONE.
        if (thumbVis == VISIBLE) {
            thumbView.setVisibility(VISIBLE);
            videoTimeText.setVisibility(VISIBLE);
            playTimesText.setVisibility(VISIBLE);
        } else {
            thumbView.setVisibility(GONE);
            videoTimeText.setVisibility(GONE);
            playTimesText.setVisibility(GONE);
        }
        coverView.setVisibility(GONE);
        bottomProgressBar.setVisibility(bottomPro);
        errorLayout.setVisibility(GONE);
    }

    public boolean isPlaying() {
        // True only in PLAYING, so preparing or buffering count as not playing for
        // showThumbnailInfoIfIdle.
        return state == CURRENT_STATE_PLAYING;
    }

    public void updatePlayButton() {
        // In PLAYING a user-started play animates to the pause icon. Otherwise it shows a static
        // frame.
        if (state == CURRENT_STATE_PLAYING) {
            // The animated icon is used only once per user start, because animatePlayIcon clears
            // isUserStarted.
            if (isUserStarted) {
                animatePlayIcon(true);
            } else {
                startButton.setBackgroundResource(R.drawable.video_play_01);
            }
        } else if (state == CURRENT_STATE_ERROR) {
            // ERROR shows the static play frame.
            startButton.setBackgroundResource(R.drawable.video_play_29);
        } else if (state == CURRENT_STATE_AUTO_COMPLETE) {
            // In AUTO_COMPLETE the icon depends on the replay flag.
            if (replay) {
                startButton.setBackgroundResource(R.drawable.ivideo_replay);
            } else {
                startButton.setBackgroundResource(R.drawable.video_play_29);
            }
        } else {
            // Any other state, such as paused or buffering, shows the reverse animation after a
            // user start, or else the static play frame.
            if (isUserStarted) {
                animatePlayIcon(false);
            } else {
                startButton.setBackgroundResource(R.drawable.video_play_29);
            }
        }
    }

    /**
     * @param isPlaying will animate the play button to pause icon if true, and vice versa.
     */
    public void animatePlayIcon(boolean isPlaying) {
        // Clears the foreground image so the animated background can be seen.
        if (startButton != null) {
            startButton.setImageResource(0);
            if (isPlaying) {
                startButton.setBackgroundResource(R.drawable.play_to_pause_anim);
                // The cast needs this drawable resource to be an animation list.
                AnimationDrawable animPlayToPause = (AnimationDrawable) startButton.getBackground();
                animPlayToPause.start();
            } else {
                startButton.setBackgroundResource(R.drawable.pause_to_play_anim);
                AnimationDrawable animPauseToPlay = (AnimationDrawable) startButton.getBackground();
                animPauseToPlay.start();
            }
        }
        // Cleared even when startButton is null, so the next updatePlayButton falls back to static
        // frames.
        isUserStarted = false;
    }

    public void updateVolumeIcon(int volume) {
        // The mute icon is shown when muted or when volume is 0 or less. The night variants are
        // used while AppConfig.isNightMode is true.
        if (muted) {
            if (AppConfig.isNightMode) {
                volumeButton.setImageResource(R.drawable.video_mute_night);
            } else {
                volumeButton.setImageResource(R.drawable.video_mute);
            }
        } else if (volume > 0) {
            if (AppConfig.isNightMode) {
                volumeButton.setImageResource(R.drawable.video_unmute_night);
            } else {
                volumeButton.setImageResource(R.drawable.video_unmute);
            }
        } else {
            if (AppConfig.isNightMode) {
                volumeButton.setImageResource(R.drawable.video_mute_night);
            } else {
                volumeButton.setImageResource(R.drawable.video_mute);
            }
        }
    }

    @Override
    public void onSeekProgress(float percent, String currentTime,
                               int currentTimeInt, String totalTime, int totalTimeInt) {
        super.onSeekProgress(percent, currentTime, currentTimeInt, totalTime, totalTimeInt);

        // Rebuilt on first use or when the view rotation changes. Its content is rotated to match,
        // and the rotation is saved for later comparison.
        if (progressDialog == null || (getRotation() != savedRotation)) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.ivideo_progress_dialog, null);
            localView.findViewById(R.id.content).setRotation(getRotation());
            savedRotation = getRotation();
            durationProgressBar = (ProgressBar) localView.findViewById(R.id.duration_progressbar);
            currentTimeText = (TextView) localView.findViewById(R.id.tv_current);
            progressDialog = new Dialog(getContext(), R.style.ivideo_style_dialog_progress);
            progressDialog.setContentView(localView);
            // Not focusable, not touchable and not touch-modal, so the player underneath keeps
            // getting the finger's move and up events.
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = progressDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP;
            progressDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        currentTimeText.setText(currentTime);

        // Example: 45000 of 180000 gives 4500000 / 180000 = 25. A total of 0 or less shows 0
        // instead of dividing by zero.
        if (totalTimeInt <= 0) {
            durationProgressBar.setProgress(0);
        } else {
            durationProgressBar.setProgress(currentTimeInt * 100 / totalTimeInt);
        }
    }

    @Override
    public void onTouchEnd() {
        super.onTouchEnd();
        // Closing the dialog when the touch ends leaves the dialog object in place for reuse by
        // the next seek.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onVolumeProgress(float percent, int progress) {
        super.onVolumeProgress(percent, progress);
        // Uses the same rebuild-on-rotation rule as the seek dialog, with its own saved rotation.
        if (volumeDialog == null || (getRotation() != savedVolumeRotation)) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.ivideo_volume_dialog, null);
            localView.findViewById(R.id.content).setRotation(getRotation());
            savedVolumeRotation = getRotation();
            volumeProgressBar = (ProgressBar) localView.findViewById(R.id.volume_progressbar);
            volumeDialog = new Dialog(getContext(), R.style.ivideo_style_dialog_progress);
            volumeDialog.setContentView(localView);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = volumeDialog.getWindow().getAttributes();
            // Anchored at the left edge, vertically centered.
            localLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER;

            volumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        // The progress value is passed straight through, with no scaling here.
        volumeProgressBar.setProgress(progress);
    }

    @Override
    public void onTouchRelease() {
        super.onTouchRelease();
        if (null != volumeDialog) {
            volumeDialog.dismiss();
        }
    }

    @Override
    public void startPlay() {
        // The mobile-data toast is skipped for downloaded videos.
        if (!VideoUtils.isDownloaded(url)) {
            showMobileNetToast();
        }
        // Prepares, reports the page statistic, then starts the hide countdown, in that order.
        prepareVideo();
        sendPageStat();
        scheduleHideControls();
    }

    @Override
    public void resumePlay() {
        // Unlike startPlay, resuming does not check for a download first, but it is still limited
        // by the once-only flag in showMobileNetToast.
        showMobileNetToast();

        // Restarts the shared manager's player directly, then sets PLAYING so the layout and
        // listener follow.
        VideoPlayerManager.getInstance().player.ifengPlayerStart();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        markPlayStart();
    }

    private void showMobileNetToast() {
        // Runs only on a mobile network and only while AppConfig.isVideoMuted is false. Setting
        // the flag first means later calls skip the toast until something resets it.
        if (!AppConfig.isVideoMuted && NetworkUtils.isMobileNetwork()) {
            AppConfig.isVideoMuted = true;
            mobileNetToast.setVisibility(View.VISIBLE);
            // Hides the toast after 2000 ms using a handler on the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mobileNetToast != null) {
                        mobileNetToast.setVisibility(View.GONE);
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void setFullWindowInfo(IVideoPlayer player) {
        // nothing to do here
    }

    public void scheduleHideControls() {
        // Controls hide 2500 ms after the last interaction that calls this.
        postHideControls(2500);
    }

    public void postHideControls(int delayMillis) {
        if (controlHandler != null) {
            // Removes every pending message and runnable first, so each call restarts the
            // countdown rather than adding a second one.
            controlHandler.removeCallbacksAndMessages(null);
            controlHandler.sendEmptyMessageDelayed(ControlHandler.MSG_HIDE_CONTROLS, delayMillis);
        }
    }

    public void cancelHideControls() {
        if (controlHandler != null) {
            // Removes only the hide message and leaves anything else queued on the handler.
            controlHandler.removeMessages(ControlHandler.MSG_HIDE_CONTROLS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the queue so no hide fires on a detached view.
        if (controlHandler != null) {
            controlHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Any state other than NORMAL, ERROR and AUTO_COMPLETE falls back to the playing-hidden layout when the countdown
     * fires, which leaves only the bottom progress bar visible.
     */
    public void onHideControlsTimeout() {
        if (state != CURRENT_STATE_NORMAL && state != CURRENT_STATE_ERROR && state != CURRENT_STATE_AUTO_COMPLETE) {
            layoutPlayingHidden();
        }
    }

    /**
     * Affects the play icon of CURRENT_STATE_AUTO_COMPLETE and suppresses showThumbnailInfoIfIdle.
     */
    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public interface OnVideoStateChangedListener {
        void onStateChanged(int state);
    }

    /**
     * Delivers the hide message to the player through a weak reference. If the player has been
     * collected, the message is dropped.
     */
    static class ControlHandler extends Handler {

        private static final int MSG_HIDE_CONTROLS = 1;
        private final WeakReference<IVideoPlayerStandard> playerRef;

        ControlHandler(IVideoPlayerStandard player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Null once the view has been collected, and then nothing is done.
            IVideoPlayerStandard player = playerRef.get();
            if (player != null) {
                switch (msg.what) {
                    case MSG_HIDE_CONTROLS:
                        player.onHideControlsTimeout();
                        break;
                }
            }
        }
    }

    private void updateMobileNetLayout() {
        // Any network other than Wi-Fi, including no network, replaces the start button with the
        // mobile-network prompt.
        if (NetworkUtils.isWifi()) {
            startButton.setVisibility(VISIBLE);
            mobileNetLayout.setVisibility(GONE);

        } else {
            startButton.setVisibility(GONE);
            mobileNetLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Safe to call before initView, because it checks startButton for null.
     */
    public void hidePlayButton() {
        if (startButton != null) {
            startButton.setVisibility(GONE);
        }
    }

    @Override
    public void onNetworkTypeChanged(int type) {
        // Runs in every state, so a network change during playback also resets the start button
        // and the prompt.
        updateMobileNetLayout();
    }

}
