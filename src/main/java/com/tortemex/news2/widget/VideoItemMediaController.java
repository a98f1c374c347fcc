/*
 * Overlays playback controls on a VideoView: a top bar with the title, and a bottom panel with
 * play/pause, a seek bar, times, mute, full-screen and danmaku buttons, plus a near-end reminder
 * strip. show slides the panels in, queues an auto-hide (message 1) and starts progress ticks
 * (message 2) on one Handler. hide starts the slide-out, and the shared onAnimationEnd finishes it
 * through the hiding flag. Starting playback goes through togglePlayback, which checks the cached
 * flag, connectivity and mobile-playback permission. setMediaPlayer must run before show, hide,
 * the key and seek handlers or togglePlayback, since they use videoView directly.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.tortemex.news2.R;

import java.util.Formatter;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.DialogUtil;
import unnamed.NetworkUtils;
import unnamed.InlineVideoPlayer;
import unnamed.ImageLoader2;
import unnamed.KeyboardUtils;
import unnamed.ToastHelper;

/**
 * It is its own click listener only for the full-screen button. It is the animation listener for
 * the two slide-out animations, so hiding finishes in onAnimationEnd.
 */
public class VideoItemMediaController extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {

    private VideoView videoView;
    private View controllerView;
    private View topView;
    private View controlPanel;
    private TextView titleView, currentTimeView, durationView;
    private ImageView pauseView, fullScreenView, shutdownView, muteView, muteDialogView, danmakuSettingView, commentView, danmakuToggleView;
    private SeekBar progressBar;
    private RelativeLayout playProgressLayout;
    private ViewGroup reminderLayout;
    private Dialog danmakuDialog;

    private Context context;
    private boolean muted = false;
    /**
     * controlsShowing stays true from show until a slide-out animation ends. hiding is true only
     * between hide and that end, which lets show cancel a hide that is already running.
     */
    private boolean seeking, controlsShowing, hiding, urlMode = false, danmakuShown = false;
    private AudioManager audioManager = null;
    private Animation slideInTop, slideOutTop, slideInBottom, slideOutBottom;
    /**
     * Both values are in milliseconds. updateProgress overwrites them from the player on each call
     * unless urlMode is set; in that mode they come only from setPlaybackPosition.
     */
    private int currentPosition = 0, duration = 0;
    private VolumeReceiver volumeReceiver;
    /**
     * controllerClickable and danmakuEnabled both gate the comment button in updateDanmakuState.
     * hideProgressMode also forces the top bar in show and hide.
     */
    private boolean reminderAllowed = false, controllerClickable, hideProgressMode = false, danmakuEnabled = false;
    private DanmakuControllerListener danmakuControllerListener;
    private DanmakuCommentListener danmakuCommentListener;
    private DanmakuSettingListener danmakuSettingListener;
    private ResumeClickListener resumeClickListener;

    private String url;

    private VideoControllerCallback videoControllerCallback;
    /**
     * When true, togglePlayback starts without the network and mobile-data checks.
     */
    private boolean cached = false;
    // 全屏状态为0，小视频状态为1
    private int screenState = 0;
    /**
     * Static, so it is shared by every controller. It is cleared after the mute hint has been
     * shown once, or when applyModeLayout turns on hideProgressMode. After that no instance shows
     * the hint until other code sets it back.
     */
    public static boolean muteHintEnabled = true;

    public VideoItemMediaController(Context context) {
        this(context, null);
    }

    /**
     * Only three animations get listeners. The two slide-outs report to this class's
     * onAnimationEnd, which completes hide, and slideInBottom reports to animationListener, which
     * may show the mute hint. The context must be an Activity because initWindow casts it.
     */
    public VideoItemMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        slideInTop = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_from_top);
        slideOutTop = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_to_top);
        slideOutTop.setAnimationListener(this);
        slideInBottom = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_from_bottom);
        slideOutBottom = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_to_bottom);
        slideInBottom.setAnimationListener(animationListener);
        slideOutBottom.setAnimationListener(this);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        initWindow();
        addView(createView());
    }

    /**
     * The hardware volume keys then adjust the music stream, which is the stream setMute and the
     * mute icon read. A context that is not an Activity throws ClassCastException here.
     */
    private void initWindow() {
        ((Activity) context).getWindow().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setMediaPlayer(VideoView player) {
        videoView = player;
        // Any earlier post is removed first, so repeated calls keep a single reminder-polling
        // chain instead of stacking several.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 1000);
        hideReminder();
        updatePlayPauseIcon();
        if (AppConfig.isNightMode) {
            fullScreenView.setImageResource(R.drawable.detail_play_fullscreen_night);
        } else {
            fullScreenView.setImageResource(R.drawable.detail_play_fullscreen);
        }
    }

    /**
     * The layout is inflated with attachToRoot false because the constructor adds it itself. Both
     * panels start GONE, which matches controlsShowing starting false.
     */
    protected View createView() {
        controllerView = LayoutInflater.from(context).inflate(R.layout.abc_media_controller, this, false);
        topView = controllerView.findViewById(R.id.controller_top);
        topView.setClickable(true);
        controlPanel = controllerView.findViewById(R.id.controller);
        controlPanel.setClickable(true);
        controllerView.setVisibility(View.VISIBLE);
        controlPanel.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
        bindViews(controllerView);
        return controllerView;
    }

    private void bindViews(View root) {
        // root is controllerView here, so the mixed lookups hit the same tree.
        titleView = (TextView) controllerView.findViewById(R.id.video_title);
        fullScreenView = (ImageView) root.findViewById(R.id.all_screen);
        fullScreenView.setOnClickListener(this);
        pauseView = (ImageView) root.findViewById(R.id.pause);
        if (pauseView != null) {
            pauseView.requestFocus();
            pauseView.setOnClickListener(pauseClickListener);
        }

        danmakuSettingView = (ImageView) controllerView.findViewById(R.id.setting_danmaku);
        danmakuSettingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controls hide only when a listener is set; otherwise the click does nothing.
                if (danmakuSettingListener != null) {
                    danmakuSettingListener.onSettingClick();
                    hide();
                }
            }
        });

        commentView = (ImageView) root.findViewById(R.id.comment);
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                showDanmakuDialog();
            }
        });

        danmakuToggleView = (ImageView) root.findViewById(R.id.show_danmaku);
        if (danmakuToggleView != null) {
            danmakuToggleView.setOnClickListener(danmakuClickListener);
        }

        playProgressLayout = (RelativeLayout) root.findViewById(R.id.play_progress);

        progressBar = (SeekBar) root.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // A max of 1000 makes progress a per-mille fraction of the duration, which
            // updateProgress and onProgressChanged both assume.
            progressBar.setMax(1000);
        }

        durationView = (TextView) root.findViewById(R.id.time);
        currentTimeView = (TextView) root.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        // formatTime reuses this Formatter, which appends to formatBuilder, so formatTime works
        // only after bindViews has run.
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        reminderLayout = (ViewGroup) root.findViewById(R.id.remind_bottom);
        reminderLayout.setVisibility(GONE);
        shutdownView = (ImageView) root.findViewById(R.id.shutdown);
        shutdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllowReminder(false);
                hideReminder();
            }
        });

        View reminderView = reminderLayout.findViewById(R.id.remind_text);
        reminderView.setOnClickListener(null); // 点击无效果

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // A music volume of 0 counts as muted here and in VolumeReceiver. The same rule picks the
        // starting icon and the muted flag.
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        muteView = (ImageView) controllerView.findViewById(R.id.mute);
        TypedValue tv = new TypedValue();
        if (current > 0) {
            muted = false;
            context.getTheme().resolveAttribute(R.attr.video_unmute, tv, true);
        } else {
            muted = true;
            context.getTheme().resolveAttribute(R.attr.video_mute, tv, true);
        }
        muteView.setImageResource(tv.resourceId);
        muteView.setVisibility(View.VISIBLE);
        // The click changes the volume but not the icon. The icon follows the volume broadcast
        // that VolumeReceiver handles once registerVolumeReceiver has been called.
        muteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                muteDialogView.setVisibility(View.GONE);
                setMute(context, !muted);
            }
        });

        muteDialogView = (ImageView) controllerView.findViewById(R.id.mute_dialog);
        muteDialogView.setVisibility(GONE);
    }

    /**
     * Polls every 100 ms for as long as it is posted. Remaining time is whole seconds by integer
     * division. For example, duration 60000 and position 50500 give 9, which shows the reminder,
     * while position 49000 gives 11, which does not. A duration of -1 skips the check but keeps
     * the chain going.
     */
    private Runnable updateRunnable = new Runnable() {
        public void run() {
            if (videoView.getDuration() != -1) {
                long remaining = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
                if (remaining <= 10) {
                    showReminder();
                }
            }
            handler.postDelayed(updateRunnable, 100);
        }
    };

    public void setOnResumeClickListener(ResumeClickListener resumeClickListener) {
        this.resumeClickListener = resumeClickListener;
    }

    public void showWithDefaultTimeout() {
        // 6000 ms is the auto-hide delay that the key and button handlers also use.
        show(6000);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        // This runs when the bottom slide-in ends. The hint appears only if the controls are still
        // showing, hints are still enabled and the stream is muted, and it disables further hints
        // at once.
        @Override
        public void onAnimationEnd(Animation animation) {
            if (controlsShowing && muteHintEnabled && muted) {
                muteDialogView.setVisibility(View.VISIBLE);
                muteHintEnabled = false;
            }
        }

    };

    public void show(int timeout) {
        // A second show while the controls are already fully visible skips the slide-in and only
        // refreshes the icon, the ticks and the timeout.
        if (!controlsShowing || hiding) {
            // Clearing hiding first means that when a running slide-out ends, onAnimationEnd
            // returns early and leaves the panels visible.
            hiding = false;
            // The top bar appears only in hideProgressMode or with a non-blank title. hide and
            // onAnimationEnd test the same condition, so the bar animates in and out as a pair.
            if (hideProgressMode || !TextUtils.isEmpty(titleView.getText().toString().trim())) {
                topView.setVisibility(View.VISIBLE);
                topView.startAnimation(slideInTop);
            }
            controlPanel.setVisibility(View.VISIBLE);
            controlPanel.startAnimation(slideInBottom);
            updateProgress();
            if (visibilityListener != null) {
                visibilityListener.onControllerShown();
            }
            if (pauseView != null) {
                pauseView.requestFocus();
            }
            controlsShowing = true;
        }
        updatePlayPauseIcon();
        // An immediate message 2 refreshes the times and starts the per-second tick chain in the
        // handler.
        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        // With timeout 0, no new auto-hide is queued and any hide already pending is kept.
        // Otherwise the pending hide is replaced by one after timeout ms.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Muting saves the current music volume under "volume" and sets it to 0. Unmuting restores the
     * saved value, or 1 when it is missing or 0. For example, volume 7 is saved as 7 and restored
     * as 7, while a saved 0 restores 1. Flag 0 shows no system volume UI. A null context does
     * nothing.
     */
    public static void setMute(Context context, final boolean shouldMute) {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (shouldMute) {
                int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                context.getSharedPreferences("volume", Context.MODE_PRIVATE).edit().putInt("volume", current).apply();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                SharedPreferences pref = context.getSharedPreferences("volume", Context.MODE_PRIVATE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (pref.getInt("volume", 1) > 0) ? pref.getInt("volume", 1) : 1, 0);
            }
            context.getSharedPreferences("volume", Context.MODE_PRIVATE).edit().putBoolean("is_mute", shouldMute).apply();
        }
    }

    public void setAllowReminder(boolean show) {
        reminderAllowed = show;
    }

    public void showReminder() {
        boolean shouldShow = reminderAllowed;
        if (shouldShow) {
            // While the controls are up the reminder is removed so the two do not overlap. Off
            // Wi-Fi the strip is left in whatever state it already had.
            if (controlsShowing) {
                hideReminder();
            } else if (NetworkUtils.isWifi()) {
                reminderLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void hideReminder() {
        reminderLayout.setVisibility(GONE);
    }

    public boolean isControlsShowing() {
        return controlsShowing;
    }

    public void hide() {
        // Controls stay up while playback is paused, so a paused video keeps its controls even
        // when the auto-hide fires. The panels stay visible until the slide-out ends, when
        // onAnimationEnd marks them gone.
        if (controlsShowing && videoView.isPlaying()) {
            try {
                hiding = true;
                muteDialogView.setVisibility(View.GONE);
                if (hideProgressMode || !TextUtils.isEmpty(titleView.getText().toString().trim())) {
                    topView.startAnimation(slideOutTop);
                }
                controlPanel.startAnimation(slideOutBottom);
                // Removing message 2 stops the progress ticks while the controls are going away.
                handler.removeMessages(2);
                if (visibilityListener != null) {
                    visibilityListener.onControllerHidden();
                }
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
        }
    }

    /**
     * Message 1 is the auto-hide and message 2 is the progress tick. The no-argument Handler binds
     * to the constructing thread's Looper, which is the UI thread for a view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    int pos = updateProgress();
                    if (!seeking && controlsShowing && videoView.isPlaying()) {
                        // The next tick lands on the next whole second of playback. At pos 12345
                        // the delay is 1000 − 345 = 655 ms, firing at about 13000. Ticking stops
                        // once a seek starts, the controls hide or playback pauses, and show
                        // restarts it.
                        sendMessageDelayed(obtainMessage(2), 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing every callback and message, including updateRunnable, means nothing on this
        // handler touches videoView after it is set to null.
        handler.removeCallbacksAndMessages(null);
        videoView = null;
    }

    StringBuilder formatBuilder;
    Formatter formatter;

    /**
     * For example, 3725000 ms is 3725 s, which is 1 h 2 min 5 s and gives "1:02:05". 65000 ms has
     * no hours and gives "01:05". The builder is cleared first because the Formatter appends to
     * it.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the current position in ms, or 0 when there is no player or a drag is in progress.
     * Returning 0 keeps the user's drag from being overwritten.
     */
    private int updateProgress() {
        int position = 0;
        if (videoView != null && !seeking) {
            if (!urlMode) {
                currentPosition = videoView.getCurrentPosition();
                duration = videoView.getDuration();
            }

            if (progressBar != null) {
                if (duration > 0) {
                    // The long arithmetic keeps the product from overflowing int on long videos.
                    // For example, 30000 of 120000 gives 250 of 1000. A duration of 0 or less, for
                    // an unknown length, leaves the primary progress unchanged.
                    long pos = 1000L * currentPosition / duration;
                    progressBar.setProgress((int) pos);
                }
                int percent = videoView.getBufferPercentage();
                // A buffer percentage of 0–100 times 10 matches the 0–1000 seek-bar scale.
                progressBar.setSecondaryProgress(percent * 10);
            }

            if (durationView != null) {
                durationView.setText(formatTime(duration));
            }
            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(currentPosition));
            }

            position = currentPosition;
        }
        return position;
    }

    /**
     * Used in urlMode, where updateProgress does not read the player. The values appear on the
     * next tick or show.
     */
    public void setPlaybackPosition(int position, int duration) {
        this.currentPosition = position;
        this.duration = duration;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first down event of a press acts, so key repeats and the up event do nothing.
        // Handled media keys still return true so the whole press is consumed.
        boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayback();
                show(6000);

                if (pauseView != null) {
                    pauseView.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !videoView.isPlaying()) {
                videoView.start();
                updatePlayPauseIcon();
                show(6000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && videoView.isPlaying()) {
                videoView.pause();
                updatePlayPauseIcon();
                show(6000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return super.dispatchKeyEvent(event);
        }

        // Any other key brings the controls up for 6 s before normal dispatch.
        show(6000);
        return super.dispatchKeyEvent(event);
    }

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayback();
            show(6000);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // The one-hour timeout keeps the controls from auto-hiding during a drag. seeking
            // freezes updateProgress and the tick stops until the drag ends.
            show(3600000);
            seeking = true;
            handler.removeMessages(2);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            // Each user move seeks at once. Progress 250 on a 120000 ms video gives 30000. The
            // cast to long avoids overflowing the product before the division.
            long newposition = (videoView.getDuration() * (long) progress / 1000L);
            videoView.seekTo((int) newposition);
            if (currentTimeView != null) {
                currentTimeView.setText(formatTime((int) newposition));
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Clearing seeking before updateProgress lets the real position show again. The new
            // message 2 restarts the tick that the drag stopped.
            seeking = false;
            updateProgress();
            updatePlayPauseIcon();
            show(6000);

            handler.sendEmptyMessage(2);
        }
    };

    private OnClickListener danmakuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            danmakuShown = !danmakuShown;
            updateDanmakuState();
        }
    };

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Updates the main toggle icon, shows a toast and notifies the listener. The comment button
     * stays visible only when the controller is clickable, danmaku is shown and danmaku is
     * enabled. Hiding the button also closes an open danmaku dialog.
     */
    private void updateDanmakuState() {
        if (danmakuShown) {
            danmakuToggleView.setImageResource(R.drawable.close_danmaku);
            Toast.makeText(context, context.getString(R.string.show_danmaku), Toast.LENGTH_SHORT).show();
            if (danmakuControllerListener != null) {
                danmakuControllerListener.onDanmakuShown();
            }
        } else {
            danmakuToggleView.setImageResource(R.drawable.show_danmaku);
            Toast.makeText(context, context.getString(R.string.close_danmaku), Toast.LENGTH_SHORT).show();
            if (danmakuControllerListener != null) {
                danmakuControllerListener.onDanmakuHidden();
            }
        }

        setCommentVisibility(controllerClickable && danmakuShown && danmakuEnabled);
    }

    /**
     * Called from many places, so the danmaku listener can receive the same start or pause event
     * several times in a row. Nothing happens until both the layout and a player exist.
     */
    public void updatePlayPauseIcon() {
        if (controllerView != null && pauseView != null && videoView != null) {
            if (videoView.isPlaying()) {
                pauseView.setImageResource(R.drawable.detail_pause_button);
                if (danmakuControllerListener != null) {
                    danmakuControllerListener.onPlayStarted();
                }
            } else {
                pauseView.setImageResource(R.drawable.detail_play_button);
                if (danmakuControllerListener != null) {
                    danmakuControllerListener.onPlayPaused();
                }
            }
        }
    }

    /**
     * In urlMode with a non-empty url, playback restarts by reloading the path, and the resume
     * listener is not called. Otherwise the listener is told and the player starts. A cached video
     * skips all network checks, and with no connection only a toast is shown.
     */
    public void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            if (cached) {
                if (urlMode && !TextUtils.isEmpty(url)) {
                    videoView.setVideoPath(url);
                } else {
                    notifyResume();
                    videoView.start();
                }
                updatePlayPauseIcon();
                return;
            }
            if (!NetworkUtils.isNetworkConnected()) {
                ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                return;
            }

            // 移动网络 没有允许播放 弹出框
            if ((NetworkUtils.getNetworkType() == 2 || NetworkUtils.getNetworkType() == 3 || NetworkUtils.getNetworkType() == 4)) {
                if (InlineVideoPlayer.allowMobilePlayback) {
                    ToastHelper.getInstance(context).show(R.string.video_toast_allow_play);
                    if (urlMode && !TextUtils.isEmpty(url)) {
                        videoView.setVideoPath(url);
                    } else {
                        notifyResume();
                        videoView.start();
                    }
                } else {
                    DialogUtil.showUpdateDialog(context, context.getResources().getString(R.string.video_dialog_title)
                            , context.getResources().getString(R.string.video_dialog_play_or_not)
                            , context.getResources().getString(R.string.video_dialog_positive)
                            , context.getResources().getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The static flag means later toggles skip this dialog. The icon is
                            // refreshed here because the final updatePlayPauseIcon ran before the
                            // user answered. A null negative listener leaves playback stopped.
                            InlineVideoPlayer.allowMobilePlayback = true;
                            if (urlMode && !TextUtils.isEmpty(url)) {
                                videoView.setVideoPath(url);
                            } else {
                                notifyResume();
                                videoView.start();
                                updatePlayPauseIcon();
                            }
                        }
                    }, null);
                }
            } else {
                if (urlMode && !TextUtils.isEmpty(url)) {
                    videoView.setVideoPath(url);
                } else {
                    notifyResume();
                    videoView.start();
                }
            }
        }
        updatePlayPauseIcon();
    }

    private void notifyResume() {
        if (resumeClickListener != null) {
            resumeClickListener.onResumeClick();
        }
    }

    /**
     * Also enables or disables the play/pause button and the seek bar, so key and touch input on
     * them follows this state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseView != null) {
            pauseView.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!hiding)
            return;
        hiding = false;
        if (hideProgressMode || !TextUtils.isEmpty(titleView.getText().toString().trim())) {
            topView.setVisibility(View.GONE);
        }
        controlPanel.setVisibility(View.GONE);
        controlsShowing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    private ControllerVisibilityListener visibilityListener;

    public interface ControllerVisibilityListener {
        public void onControllerShown();

        public void onControllerHidden();
    }

    public interface ResumeClickListener {
        public void onResumeClick();
    }


    /**
     * In URL mode, positions come from setPlaybackPosition and play reloads the url set by setUrl.
     */
    public void setUrlMode(boolean urlMode) {
        this.urlMode = urlMode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSeekBarVisibility(boolean visible) {
        // INVISIBLE keeps the bar's space in the layout, so the times do not shift.
        progressBar.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setCommentVisibility(boolean visible) {
        commentView.setVisibility(visible ? VISIBLE : GONE);
        if (!visible && (danmakuDialog != null && danmakuDialog.isShowing())) {
            danmakuDialog.dismiss();
        }
    }

    /**
     * hideProgressMode removes the progress row and the mute button, and shows the danmaku buttons
     * only when danmaku is also enabled. It also forces the top bar in show and hide and turns off
     * the shared mute hint.
     */
    public void applyModeLayout(boolean hideProgressMode, boolean danmakuEnabled) {
        this.hideProgressMode = hideProgressMode;
        this.danmakuEnabled = danmakuEnabled;
        playProgressLayout.setVisibility(hideProgressMode ? GONE : VISIBLE);
        danmakuSettingView.setVisibility((hideProgressMode && danmakuEnabled) ? VISIBLE : GONE);
        danmakuToggleView.setVisibility((hideProgressMode && danmakuEnabled) ? VISIBLE : GONE);
        muteView.setVisibility(hideProgressMode ? GONE : VISIBLE);
        if (hideProgressMode) {
            muteHintEnabled = false;
        }
    }


    /**
     * Builds a new bottom-anchored, full-width dialog on each call and stores it in danmakuDialog
     * so setCommentVisibility can dismiss it. Its play button, danmaku toggle and input work on
     * the same controller state as the main panel.
     */
    private void showDanmakuDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_danmaku_controller, null);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        danmakuDialog = new Dialog(context, R.style.edittext_dialog_style);
        danmakuDialog.setContentView(contentView);

        Window danmakuDialogWindow = danmakuDialog.getWindow();
        danmakuDialogWindow.setGravity(Gravity.BOTTOM);
        danmakuDialogWindow.setWindowAnimations(R.style.DialogInputAnimation);
        danmakuDialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams danmakuDialogLayoutParams = danmakuDialogWindow.getAttributes();
        danmakuDialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        danmakuDialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        danmakuDialogWindow.setAttributes(danmakuDialogLayoutParams);
        danmakuDialog.show();

        final ImageView pauseButton = (ImageView) contentView.findViewById(R.id.pause);
        if (videoView.isPlaying()) {
            pauseButton.setImageResource(R.drawable.detail_pause_button);
        } else {
            pauseButton.setImageResource(R.drawable.detail_play_button);
        }
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's icon is read after the toggle, so it matches the new state.
                // Playback that waits on the mobile-data dialog still shows as paused here.
                togglePlayback();
                if (videoView.isPlaying()) {
                    pauseButton.setImageResource(R.drawable.detail_pause_button);
                } else {
                    pauseButton.setImageResource(R.drawable.detail_play_button);
                }
            }
        });

        final EditText text = (EditText) contentView.findViewById(R.id.et_input);
        text.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Submits on key release only. The text is trimmed, and the field is cleared only
                // when a comment listener exists.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    KeyboardUtils.setKeyboardVisible(context, text, false);
                    if (danmakuCommentListener != null) {
                        danmakuCommentListener.onCommentSubmit(text.getText().toString().trim());
                        text.setText("");
                    }

                    return true;
                }

                return false;
            }
        });

        final ImageView danmakuToggle = (ImageView) contentView.findViewById(R.id.show_danmaku);
        if (danmakuShown) {
            danmakuToggle.setImageResource(R.drawable.close_danmaku);
        } else {
            danmakuToggle.setImageResource(R.drawable.show_danmaku);
        }
        danmakuToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flips the same shared flag as the main toggle. When it turns danmaku off,
                // updateDanmakuState hides the comment button, which also dismisses this dialog.
                danmakuShown = !danmakuShown;

                updateDanmakuState();

                if (danmakuShown) {
                    danmakuToggle.setImageResource(R.drawable.close_danmaku);
                    Toast.makeText(context, context.getString(R.string.show_danmaku), Toast.LENGTH_SHORT).show();
                } else {
                    danmakuToggle.setImageResource(R.drawable.show_danmaku);
                    Toast.makeText(context, context.getString(R.string.close_danmaku), Toast.LENGTH_SHORT).show();
                }
            }
        });

        View switchScreenView = contentView.findViewById(R.id.switch_screen);
        switchScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.setKeyboardVisible(context, text, false);
                // State 0 calls the callback's onFullScreen, so a videoControllerCallback must
                // already be set.
                setScreenWithState(0);
            }
        });

        // Tapping the dialog's background closes the keyboard and the dialog.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.setKeyboardVisible(context, text, false);
                danmakuDialog.dismiss();
            }
        });
    }

    public void setOnDanmakuControllerListener(DanmakuControllerListener listener) {
        this.danmakuControllerListener = listener;
    }

    public void setOnDanmakuCommentListener(DanmakuCommentListener listener) {
        this.danmakuCommentListener = listener;
    }

    public void setOnDanmakuSettingListener(DanmakuSettingListener listener) {
        this.danmakuSettingListener = listener;
    }

    public static interface DanmakuControllerListener {
        public void onDanmakuShown();

        public void onDanmakuHidden();

        public void onPlayStarted();

        public void onPlayPaused();
    }

    public interface DanmakuCommentListener {
        public void onCommentSubmit(String comment);
    }

    public interface DanmakuSettingListener {
        public void onSettingClick();
    }

    /**
     * When true, togglePlayback starts without the connectivity and mobile-data checks.
     */
    public void setIsCached(boolean isCached) {
        cached = isCached;
    }

    /**
     * When enabled, tapping the controller toggles the controls with the 6 s timeout. When
     * disabled, only clickable and focusable are cleared; a listener set earlier stays attached.
     * The flag also gates the comment button.
     */
    public void setOnControllerClick(boolean enabled) {
        controllerClickable = enabled;
        if (enabled) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlsShowing) {
                        hide();
                    } else {
                        showWithDefaultTimeout();
                    }
                }
            });
        } else {
            setClickable(false);
            setFocusable(false);
        }
    }

    public void setControllerVisibility(int visiblity) {
        controllerView.setVisibility(visiblity);
    }

    /**
     * 切换全屏
     */

    @Override
    public void onClick(View v) {
        // The full-screen button flips between states 1 and 0. Other ids, and states other than 0
        // or 1, do nothing.
        switch (v.getId()) {
            case R.id.all_screen:
                if (screenState == 1) {
                    setScreenWithState(0);
                } else if (screenState == 0) {
                    setScreenWithState(1);
                }
                break;
        }
    }

    /**
     * Stores the state, swaps the day or night icon and notifies the callback. States other than 0
     * or 1 are only stored. Values 0 and 1 need videoControllerCallback to be set.
     */
    public void setScreenWithState(int state) {
        this.screenState = state;
        switch (screenState) {
            case 0:
                if (AppConfig.isNightMode) {
                    fullScreenView.setImageResource(R.drawable.detail_play_fullscreen_night);
                } else {
                    fullScreenView.setImageResource(R.drawable.detail_play_fullscreen);
                }
                videoControllerCallback.onFullScreen();
                break;
            case 1:
                if (AppConfig.isNightMode) {
                    fullScreenView.setImageResource(R.drawable.detail_play_smallscreen_night);
                } else {
                    fullScreenView.setImageResource(R.drawable.detail_play_smallscreen);
                }
                videoControllerCallback.onSmallScreen();
                break;
        }
    }

    public void setVideoControllerCallback(VideoControllerCallback callback) {
        this.videoControllerCallback = callback;
    }

    public interface VideoControllerCallback {
        public void onSmallScreen();

        public void onFullScreen();
    }

    /**
     * 监听声音变化
     */
    public void registerVolumeReceiver() {
        // Each call creates and registers a new receiver and keeps only the latest one, so calls
        // should be paired one-to-one with unregisterVolumeReceiver.
        volumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
    }

    public void unregisterVolumeReceiver() {
        // Exceptions are caught and printed, such as when the receiver was never registered.
        try {
            context.unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the mute check from bindViews on every volume change, using the outer activity's
     * theme for the icon. This keeps muted and the icon in step with changes made by setMute or by
     * the volume keys.
     */
    class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                if (audioManager == null) {
                    audioManager = (AudioManager) VideoItemMediaController.this.context.getSystemService(Context.AUDIO_SERVICE);
                }
                int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                TypedValue tv = new TypedValue();
                if (current > 0) {
                    muted = false;
                    VideoItemMediaController.this.context.getTheme().resolveAttribute(R.attr.video_unmute, tv, true);
                } else {
                    muted = true;
                    VideoItemMediaController.this.context.getTheme().resolveAttribute(R.attr.video_mute, tv, true);
                }
                muteView.setImageResource(tv.resourceId);
            }
        }
    }

}
