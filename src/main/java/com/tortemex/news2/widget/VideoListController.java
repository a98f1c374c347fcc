package com.tortemex.news2.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.DeviceInfo;
import unnamed.DeviceUtils2;
import unnamed.NetworkListener;
import unnamed.ReceiverManager;
import unnamed.VideoUtils;
import unnamed.AppConfig;

/**
 * Controller for the list video player: top and bottom bars, loading and error views, swipe
 * gestures for seeking and volume, an aspect-ratio popup, and a data-usage toast when the network
 * switches to mobile.
 */
@NBSInstrumented
public class VideoListController extends BaseMediaController implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, NetworkListener {
    protected TextView errorText;

    protected View errorRetryView;

    protected View backView;

    protected TextView titleView;

    protected TextView playTimesView;

    protected View moreView;

    protected ImageView cancelMuteDialogView;

    protected TextView currentTimeView;

    protected TextView totalTimeView;

    protected ImageView volumeButton;

    protected ImageView fullscreenButton;

    protected SeekBar seekBar;

    protected ImageView playButton;

    protected TextView flowToastView;

    /**
     * Touch point at ACTION_DOWN; every move in the same gesture is measured from it.
     */
    protected float downX, downY;
    protected boolean isVolumeGesture;
    protected boolean isSeekGesture;
    /**
     * True while the user drags the seek bar, so playback progress updates don't move the thumb
     * under the finger.
     */
    protected boolean isSeeking;
    protected int startVolume;
    protected int seekStartPosition;
    protected int targetSeekPosition;
    protected boolean isGestureActive = false;
    protected boolean isReplaying = false;
    /**
     * Screen size is read once, when the view is constructed; the gesture scaling in onTouch uses
     * these values and does not follow a later rotation.
     */
    protected int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    protected int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

    protected Dialog seekDialog;
    protected ProgressBar seekProgressBar;
    protected TextView seekTimeText;

    protected Dialog volumeDialog;
    protected ProgressBar volumeProgressBar;

    private PopupWindow ratioPopup;

    public VideoListController(Context context, AttributeSet attrs, boolean defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoListController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoListController(Context context, boolean defStyleAttr) {
        this(context, null, defStyleAttr);
    }

    @Override
    protected View getTopLayout() {
        return inflater.inflate(R.layout.controller_top_layout, null);
    }

    @Override
    protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_bottom_layout, null);
    }

    @Override
    protected View getLoadingLayout() {
        return inflater.inflate(R.layout.controller_loading_layout, null);
    }

    @Override
    protected View getErrorLayout() {
        return inflater.inflate(R.layout.controller_error_layout, null);
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_normal_layout, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        errorText = (TextView) findViewById(R.id.error_text);
        errorRetryView = findViewById(R.id.error_retry);
        backView = findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        playTimesView = (TextView) findViewById(R.id.play_times);
        moreView = findViewById(R.id.more);
        cancelMuteDialogView = (ImageView) findViewById(R.id.cancel_mute_dialog);
        currentTimeView = (TextView) findViewById(R.id.current);
        totalTimeView = (TextView) findViewById(R.id.total);
        volumeButton = (ImageView) findViewById(R.id.volume);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        playButton = (ImageView) findViewById(R.id.start);
        flowToastView = (TextView) findViewById(R.id.flow_toast);
        // Sync the fullscreen icon, back button and play count with the current playing state
        // before the first show.
        updateFullscreenIcon(fullscreenButton);
        showLoading();
        show();
    }

    @Override
    protected void setupClickListener() {
        super.setupClickListener();
        setOnTouchListener(this);
        errorRetryView.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        playButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        setTitle(videoInfo.getTitle());
        setPlayTimes(DeviceInfo.formatCount(videoInfo.getPlayTimes()));
        String flowSize = VideoUtils.formatFileSize(videoInfo.getFileSize());
        setFlowToast(flowSize);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setPlayTimes(String times) {
        playTimesView.setText(getResources().getString(R.string.video_play_times, times));
    }

    /**
     * An empty size selects the text without a size; otherwise the size fills the format's
     * placeholder.
     */
    public void setFlowToast(String flowSize) {
        if (TextUtils.isEmpty(flowSize)) {
            flowToastView.setText(String.format(getResources().getString(R.string.mobile_play_toast_no_flow)));
        } else {
            flowToastView.setText(String.format(getResources().getString(R.string.mobile_play_toast_text_flow), flowSize));
        }
    }

    public void setDuration(long duration) {
        totalTimeView.setText(VideoUtils.formatMillisLong(duration));
    }

    public void setCurrentTime(long currentTime) {
        currentTimeView.setText(VideoUtils.formatMillisLong(currentTime));
    }

    /**
     * Both bars use a 0–100 scale, the same one onProgressChanged maps back from. The caller must
     * pass duration > 0, which onProgressUpdate checks. Example: 30000 of 120000 ms gives progress
     * 25.
     */
    private void updateProgress(long currentTime, long duration) {
        if (!isSeeking) {
            setCurrentTime(currentTime);
            int progress = (int) (currentTime * 100 / duration);
            // Buffered fraction scaled to the same 0–100 range.
            int secondaryProgress = (int) (100.0 * player.getBufferPercent());
            if (miniSeekBar != null) {
                miniSeekBar.setProgress(progress);
                miniSeekBar.setSecondaryProgress(secondaryProgress);
            }
            if (seekBar != null) {
                seekBar.setProgress(progress);
                seekBar.setSecondaryProgress(secondaryProgress);
            }
        }
    }

    @Override
    public void showController(int show) {
        super.showController(show);
        // The play button returns only when the flow toast is hidden, so the two never show
        // together.
        if (playButton.getVisibility() == View.GONE && flowToastView.getVisibility() == View.GONE) {
            playButton.setVisibility(View.VISIBLE);
        }
        // The unmute hint appears only while muted and not yet recorded as shown. Setting
        // AppConfig.isVideoPlaying keeps it from appearing again until showFlowToast clears that
        // flag.
        if (muted && !AppConfig.isVideoPlaying && !cancelMuteDialogShown) {
            cancelMuteDialogView.setVisibility(View.VISIBLE);
            AppConfig.isVideoPlaying = true;
        }
    }

    @Override
    public void hideController() {
        super.hideController();
        if (playButton.getVisibility() == View.VISIBLE) {
            playButton.setVisibility(View.GONE);
        }
        if (cancelMuteDialogView.getVisibility() == View.VISIBLE) {
            cancelMuteDialogView.setVisibility(View.GONE);
        }
    }

    @Override
    public void toggleMute() {
        super.toggleMute();
        if (cancelMuteDialogView.getVisibility() == View.VISIBLE) {
            cancelMuteDialogView.setVisibility(View.GONE);
        }
        // Once the user has muted (the state after the toggle), the hint is recorded as shown so
        // it is not offered again, also in later sessions through the stored preference.
        if (muted) {
            saveCancelMuteDialogShown();
        }
    }


    /**
     * Stored in the "volume" preferences; apply() writes asynchronously.
     */
    public void saveCancelMuteDialogShown() {
        cancelMuteDialogShown = true;
        context.getSharedPreferences("volume", Context.MODE_PRIVATE).edit().putBoolean("cancel_mute_dialog_showed", cancelMuteDialogShown).apply();
    }


    @Override
    public void togglePlaying() {
        super.togglePlaying();
        updateFullscreenIcon(fullscreenButton);
    }

    /**
     * Icons come from theme attributes so they follow the current theme. While playing is set, the
     * back button shows and the play count hides; otherwise the reverse.
     */
    public void updateFullscreenIcon(ImageView view) {
        if (view != null) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(playing ? R.attr.detail_play_smallscreen : R.attr.detail_play_fullscreen, typedValue, true);
            view.setImageResource(typedValue.resourceId);
        }
        if (backView != null) {
            backView.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
        if (playTimesView != null) {
            playTimesView.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void applyMute() {
        super.applyMute();
        updateMuteIcon(volumeButton);
    }

    public void updateMuteIcon(ImageView view) {
        if (view != null) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(muted ? R.attr.video_mute : R.attr.video_unmute, typedValue, true);
            view.setImageResource(typedValue.resourceId);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.start:
                // Replay path: rewind to 0 before starting so playback restarts from the
                // beginning, then notify the listener.
                if (isReplay && thumbVisible) {
                    isReplaying = true;
                    seekTo(0);
                    startPlayback();
                    if (videoControllerListener != null) {
                        videoControllerListener.onReplayClick();
                    }
                } else {
                    togglePlayPause();
                }
                // Runs after the play state changed so the animation matches the new state.
                updatePlayButton(playButton);
                show();
                break;
            case R.id.back:
                // Back acts only while playing is set, which is when the back button is visible.
                if (playing) {
                    togglePlaying();
                }
                break;
            case R.id.more:
                showRatioPopup();
                break;
            case R.id.volume:
                toggleMute();
                break;
            case R.id.fullscreen:
                togglePlaying();
                break;
            case R.id.error_retry:
                // Show loading first; the listener does the actual reload.
                showLoading();
                if (videoControllerListener != null) {
                    videoControllerListener.onRetryClick();
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * isReplaying is a one-shot flag set by the replay click; it is cleared here and the static
     * frame is used instead of an animation. The casts assume both animated drawables are
     * animation lists.
     */
    public void updatePlayButton(ImageView view) {
        if (view != null) {
            if (isReplaying) {
                isReplaying = false;
                view.setBackgroundResource(R.drawable.video_play_01);
            } else {
                if (player.isPlaying()) {
                    view.setBackgroundResource(R.drawable.play_to_pause_anim);
                    AnimationDrawable anim = (AnimationDrawable) view.getBackground();
                    anim.start();
                } else {
                    view.setBackgroundResource(R.drawable.pause_to_play_anim);
                    AnimationDrawable anim = (AnimationDrawable) view.getBackground();
                    anim.start();
                }
            }
        }
    }

    public void updateCenterPlayIcon(ImageView view) {
        if (view != null) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(isReplay ? R.attr.ifeng_tv_big_replay_icon : R.attr.ifeng_tv_big_play_icon, typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
        }
    }

    /**
     * Builds a new popup on every call. Aspect modes map as 0 original, 1 cut, 2 spread; any other
     * value leaves no option checked.
     */
    private void showRatioPopup() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_ivideo_ratio_resize, null);
        RadioGroup resizeRatio = (RadioGroup) contentView.findViewById(R.id.resize_ratio);
        RadioButton resizeOriginalRatio = (RadioButton) contentView.findViewById(R.id.resize_original_ratio);
        RadioButton resizeCutRatio = (RadioButton) contentView.findViewById(R.id.resize_cut_ratio);
        RadioButton resizeSpreadRatio = (RadioButton) contentView.findViewById(R.id.resize_spread_ratio);
        if (player != null) {
            int ratio = player.getRatioType();
            if (ratio == 0) {
                resizeOriginalRatio.setChecked(true);
            } else if (ratio == 1) {
                resizeCutRatio.setChecked(true);
            } else if (ratio == 2) {
                resizeSpreadRatio.setChecked(true);
            }
        }
        resizeRatio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.resize_original_ratio:
                        resizeOriginalRatio.setChecked(true);
                        if (player != null) {
                            player.setRatioType(0);
                        }
                        break;
                    case R.id.resize_cut_ratio:
                        resizeCutRatio.setChecked(true);
                        if (player != null) {
                            player.setRatioType(1);
                        }
                        break;
                    case R.id.resize_spread_ratio:
                        resizeSpreadRatio.setChecked(true);
                        if (player != null) {
                            player.setRatioType(2);
                        }
                        break;
                }
                // Dismissing runs the dismiss listener below, which restores the window alpha and
                // shows the controller.
                ratioPopup.dismiss();
                show();
            }
        });
        int width = getResources().getDimensionPixelSize(R.dimen.ivideo_resize_popup_width);
        ratioPopup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ratioPopup.setOutsideTouchable(true);
        ratioPopup.setFocusable(true);
        // A background drawable, here fully transparent, lets touches outside close the popup.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        ratioPopup.setBackgroundDrawable(dw);
        ratioPopup.setAnimationStyle(R.style.ivideo_popup_anim_style);
        // 设置背景半透明
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Dimmed to 0.7 while the popup is open; onDismiss sets it back to 1.
            lp.alpha = 0.7f;
            activity.getWindow().setAttributes(lp);
        }
        ratioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
                ratioPopup.dismiss();
                show();
            }
        });
        int spaceHeight = DeviceUtils2.toPixelSize(VideoUtils.getWindowSpace(getContext()));
        int x = 0;
        int y = 0;
        if (moreView != null) {
            // With RIGHT|TOP gravity x counts from the right edge, so this lines the popup's right
            // side up with the more button, shifted by spaceHeight. Example: width 1080, button
            // right edge 1040, spaceHeight 0 gives x = 40.
            x = DeviceUtils2.getScreenWidth(getContext()) - moreView.getRight() + spaceHeight;
            y = moreView.getBottom();
        }
        ratioPopup.showAtLocation(this, Gravity.RIGHT | Gravity.TOP, x, y);
    }

    public void dismissRatioPopup() {
        if (ratioPopup != null) {
            ratioPopup.dismiss();
            ratioPopup = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float offsetX;
        float offsetY;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                isVolumeGesture = false;
                isSeekGesture = false;
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX = x - downX;
                offsetY = y - downY;
                float absOffsetX = Math.abs(offsetX);
                float absOffsetY = Math.abs(offsetY);
                // Gestures start only while playing is set.
                if (playing) {
                    if (!isSeekGesture && !isVolumeGesture && (absOffsetX > 80 || absOffsetY > 80)) {
                        isGestureActive = true;
                        if (absOffsetX >= 80) {
                            isSeekGesture = true;
                            if (player != null) {
                                // The seek is relative to the position when the gesture started,
                                // not the live position.
                                seekStartPosition = (int) player.getCurrentPosition();
                            }
                        } else {
                            isVolumeGesture = true;
                            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                }
                if (isSeekGesture) {
                    int duration = (int) player.getDuration();
                    // A full screen-width swipe covers the whole duration. Example: width 1080,
                    // duration 600000 ms, drag 540 px right from 100000 gives 400000. The result
                    // is clamped to [0, duration].
                    targetSeekPosition = (int) (seekStartPosition + offsetX * duration / screenWidth);
                    if (targetSeekPosition < 0) {
                        targetSeekPosition = 0;
                    } else if (targetSeekPosition > duration) {
                        targetSeekPosition = duration;
                    }
                    showSeekDialog(targetSeekPosition, duration);
                }
                if (isVolumeGesture) {
                    // Upward motion becomes positive.
                    float diffY = -offsetY;
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // A swipe of one third of the screen height covers the full volume range.
                    // Example: max 15, height 1920, up 320 px gives 7 steps (7.5 truncated).
                    int offsetVolume = (int) (maxVolume * diffY * 3 / screenHeight);
                    int streamVolume = startVolume + offsetVolume;
                    // Flag 0 keeps the system volume panel from appearing while the own dialog
                    // shows.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                    // The dialog percent uses the same scale: start 5 of 15 gives 33 (integer
                    // division), plus 50 for 320 of 1920 px, so 83.
                    float startPercent = startVolume * 100 / maxVolume;
                    diffY = (diffY * 3 * 100) / screenHeight;
                    int i = (int) (diffY + startPercent);
                    showVolumeDialog(i);
                }
                break;
            case MotionEvent.ACTION_UP:
                dismissSeekDialog();
                dismissVolumeDialog();
                // The seek is applied once, on release; during the move only the dialog updates.
                if (isSeekGesture) {
                    seekTo(targetSeekPosition);
                }
                isGestureActive = false;
                break;
        }
        return false;
    }

    /**
     * Dialog is created lazily and reused. The flags make it non-focusable and non-touchable so
     * the drag keeps going to this view while it is shown.
     */
    public void showSeekDialog(int currentTime, int totalTime) {
        if (seekDialog == null) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.ivideo_progress_dialog, null);
            seekProgressBar = (ProgressBar) view
                    .findViewById(R.id.duration_progressbar);
            seekTimeText = (TextView) view.findViewById(R.id.tv_current);
            seekDialog = new Dialog(getContext(),
                    R.style.ivideo_style_dialog_progress);
            seekDialog.setContentView(view);
            seekDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            seekDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            seekDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            seekDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wl = seekDialog.getWindow().getAttributes();
            wl.gravity = Gravity.TOP;
            seekDialog.getWindow().setAttributes(wl);
        }
        if (!seekDialog.isShowing()) {
            seekDialog.show();
        }
        String timeText = VideoUtils.formatMillis(targetSeekPosition) + "/" + VideoUtils.formatMillis(totalTime);
        seekTimeText.setText(timeText);
        // Percent of the total; a total of 0 or less shows 0 instead of dividing by zero.
        seekProgressBar.setProgress(totalTime <= 0 ? 0 : (currentTime * 100 / totalTime));
    }

    public void dismissSeekDialog() {
        if (seekDialog != null) {
            seekDialog.dismiss();
        }
    }

    public void showVolumeDialog(int currentVolume) {
        if (volumeDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ivideo_volume_dialog, null);
            // Copies this view's rotation so the dialog content matches a rotated player.
            view.findViewById(R.id.content).setRotation(getRotation());
            volumeProgressBar = (ProgressBar) view.findViewById(R.id.volume_progressbar);
            volumeDialog = new Dialog(getContext(), R.style.ivideo_style_dialog_progress);
            volumeDialog.setContentView(view);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wl = volumeDialog.getWindow().getAttributes();
            wl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            volumeDialog.getWindow().setAttributes(wl);
        }
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        volumeProgressBar.setProgress(currentVolume);
    }

    public void dismissVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress calls from updateProgress report fromUser false and
        // are ignored. Example: duration 200000 ms at progress 25 seeks to 50000.
        if (player != null && fromUser) {
            // seek to the position the user dragged to
            long newPosition = (player.getDuration() * progress) / 100;
            seekTo(newPosition);
            setCurrentTime(newPosition);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // isSeeking stops updateProgress from moving the bar during the drag.
        isSeeking = true;
        showController(0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        show();
    }

    /******************* NetworkListener Methods ***********************/

    @Override
    public void onConnected(NetworkInfo networkInfo) {
        Log.d(tag, "onWifiConnected");
        // On Wi-Fi the data-usage toast no longer applies.
        flowToastView.setVisibility(GONE);
        show();
    }

    @Override
    public void onDisconnected(NetworkInfo networkInfo) {
        Log.d(tag, "onMobileConnected");
        // The data-usage toast is skipped while video is muted globally.
        if (!AppConfig.isVideoMuted) {
            showFlowToast();
        }
    }


    @Override
    public void onChanged(NetworkInfo networkInfo) {

    }

    @Override
    public void showFlowToast() {
        // Hides the controller and play button while the toast shows, then clears both after
        // AppConfig.videoBufferDelay. Clearing AppConfig.isVideoPlaying lets the unmute hint
        // show again in showController.
        super.showFlowToast();
        playButton.setVisibility(GONE);
        flowToastView.setVisibility(VISIBLE);
        hideController();
        AppConfig.isVideoPlaying = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(GONE);
                flowToastView.setVisibility(GONE);
            }
        }, AppConfig.videoBufferDelay);
    }


    @Override
    public void onPlayerPrepared() {
        super.onPlayerPrepared();
        if (player != null) {
            setDuration(player.getDuration());
        }
    }

    @Override
    public void showError(String errorCode) {
        super.showError(errorCode);
        // Without an error code the generic reason is shown; otherwise the code is added to it.
        if (TextUtils.isEmpty(errorCode)) {
            errorText.setText(context.getString(R.string.video_error_reason));
        } else {
            errorText.setText(context.getString(R.string.video_error_reason_error_code, errorCode));
        }
    }

    @Override
    public void onScreenModeChanged() {
        super.onScreenModeChanged();
        updateFullscreenIcon(fullscreenButton);
    }


    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            long duration = player.getDuration();
            // A position of 0 is skipped, and the duration check keeps updateProgress from
            // dividing by zero.
            if (currentPosition > 0 && duration > 0) {
                updateProgress(currentPosition, duration);
            }
        }
    }

    @Override
    public void showThumb() {
        super.showThumb();
        // Show the controller and switch the center icon to replay, based on isReplay.
        showController(0);
        updateCenterPlayIcon(playButton);
    }

    /*********************** LifeCycle Methods **************************/


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; detach removes it so the shared ReceiverManager does not
        // keep this view.
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
        // Close the windows owned by this view so none stay open after it leaves the window.
        dismissSeekDialog();
        dismissVolumeDialog();
        dismissRatioPopup();
    }

}
