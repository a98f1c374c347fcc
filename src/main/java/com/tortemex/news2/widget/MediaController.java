/*
 * Provides a video control overlay: a slide-in bottom bar with play/pause, a seek bar with elapsed
 * and total time, a full-screen button and a mute button that tracks the music stream volume.
 * Visibility is a small state machine. `showing` is true while the bar is visible or sliding out,
 * and `hiding` is true only during the slide-out. Both are driven by the two slide animations.
 * `hideHandler` carries two delayed messages: 1 hides the bar after a timeout, and 2 refreshes the
 * progress about once a second while shown and playing. A player must be set through
 * `setMediaPlayer` before any playback action, since those call it directly. A volume broadcast
 * receiver, registered at construction and again on reattach, keeps the mute icon in sync.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.Formatter;
import java.util.Locale;

public class MediaController extends RelativeLayout implements Animation.AnimationListener {
    private android.widget.MediaController.MediaPlayerControl mediaPlayer;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private ImageView playPauseButton;
    private ImageView fullScreenButton;
    private ImageView muteButton;
    private ImageView muteDialogIcon;
    /**
     * `formatter` writes into `formatBuilder`; `formatTime` clears the builder first so each
     * result holds only one time string.
     */
    StringBuilder formatBuilder;
    Formatter formatter;

    private View controllerView;
    private View controlBar;
    private PlayStateListener playStateListener;

    private VolumeReceiver volumeReceiver;
    private boolean muted = false;
    private Context context;
    private boolean dragging;
    /**
     * `showing` and `hiding` are read together: `showing` with `!hiding` means fully shown, and
     * both true means the slide-out is running.
     */
    private boolean showing;
    private boolean hiding;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private AudioManager audioManager = null;

    /**
     * Attached only to the slide-in animation; the slide-out reports to this class's own
     * `onAnimationEnd`.
     */
    private Animation.AnimationListener inAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Show the mute hint once, after the controls slid in while muted
            if (showing && VideoItemMediaController.muteHintEnabled && muted) {
                muteDialogIcon.setVisibility(View.VISIBLE);
                VideoItemMediaController.muteHintEnabled = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Message 1 hides the bar; message 2 refreshes the progress and reschedules itself.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    int pos = updateProgress();
                    if (!dragging && showing && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(2);
                        // The delay aligns ticks to whole seconds. At position 4350 ms it waits
                        // 650 ms, so the next update lands near 5000. Ticking stops while
                        // dragging, hidden or paused, and `showWithTimeout` or
                        // `onStopTrackingTouch` restarts it.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayback();
            // Any tap on play/pause restarts the six-second hide timer.
            showWithTimeout(6000);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A one-hour timeout keeps the bar up during the drag. Removing message 2 stops
            // progress ticks from moving the thumb under the finger.
            showWithTimeout(3600000);
            dragging = true;
            hideHandler.removeMessages(2);

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {

                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            final long duration = mediaPlayer.getDuration();
            // Progress is on the 0–1000 scale set by `setMax(1000)`. For example, duration 200000
            // ms and progress 250 give 50000 ms; the long arithmetic keeps `duration * progress`
            // from overflowing.
            long newPosition = (duration * progress * 1) / (1000L);
            // Seeking happens on every drag step, not only on release.
            mediaPlayer.seekTo((int) newPosition);

            if (currentTimeText != null)
                currentTimeText.setText(formatTime((int) newPosition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // `dragging` must be cleared first, because `updateProgress` returns early while it is
            // set. `sendEmptyMessage(2)` then restarts the once-a-second ticks.
            dragging = false;
            updateProgress();
            updatePlayPauseIcon();
            showWithTimeout(6000);
            hideHandler.sendEmptyMessage(2);
        }
    };

    public MediaController(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;

        // Both animations are loaded once and reused for every show and hide.
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
        slideInAnimation.setAnimationListener(inAnimationListener);
        slideOutAnimation.setAnimationListener(this);
        setupWindow();
        addView(inflateView());
        // Registers once here; `onAttachedToWindow` registers again only after a detach has
        // cleared `volumeReceiver`, so the first attach does not register twice.
        registerVolumeReceiver();

        // A tap on the overlay area itself toggles the bar.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showing) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    private void setupWindow() {
        ((Activity) context).getWindow().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }


    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayPauseIcon();
    }

    protected View inflateView() {
        // Inflated without attaching; the constructor adds the result with `addView`.
        controllerView = LayoutInflater.from(context).inflate(R.layout.abc_media_controller, this, false);
        controllerView.findViewById(R.id.controller).setClickable(true);
        controlBar = controllerView.findViewById(R.id.controller);
        // The bar starts invisible, matching `showing == false`.
        controlBar.setVisibility(View.INVISIBLE);
        bindViews(controllerView);
        return controllerView;
    }

    private void bindViews(View controllerView) {
        playPauseButton = (ImageView) controllerView.findViewById(R.id.pause);

        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playClickListener);
        }

        fullScreenButton = (ImageView) controllerView.findViewById(R.id.all_screen);

        seekBar = (SeekBar) controllerView.findViewById(R.id.mediacontroller_progress);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                seekBar.setOnSeekBarChangeListener(seekListener);
            }

            // The per-mille scale is shared by `updateProgress` and the seek listener.
            seekBar.setMax(1000);
        }

        totalTimeText = (TextView) controllerView.findViewById(R.id.time);
        currentTimeText = (TextView) controllerView.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        muteButton = (ImageView) this.controllerView.findViewById(R.id.mute);
        TypedValue tv = new TypedValue();
        // A music volume of 0 counts as muted. The icon is resolved through a theme attribute, so
        // the theme chooses the drawable; `VolumeReceiver.onReceive` repeats this logic on every
        // volume change.
        if (volume <= 0) {
            muted = true;
            context.getTheme().resolveAttribute(R.attr.video_mute, tv, true);
        } else {
            muted = false;
            context.getTheme().resolveAttribute(R.attr.video_unmute, tv, true);
        }
        muteButton.setImageResource(tv.resourceId);
        muteButton.setVisibility(View.VISIBLE);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inverse of the current state. `muted` itself changes only here in
                // `bindViews` and in `VolumeReceiver`, not in this listener.
                VideoItemMediaController.setMute(context, !muted);
            }
        });
        muteDialogIcon = (ImageView) this.controllerView.findViewById(R.id.mute_dialog);
        // The hint stays hidden until the slide-in listener shows it.
        muteDialogIcon.setVisibility(View.GONE);
    }


    public void show() {
        showWithTimeout(6000);
    }

    public void showWithTimeout(int timeout) {
        // The slide-in replays when the bar is hidden or mid slide-out. Clearing `hiding` makes
        // the interrupted slide-out's `onAnimationEnd` return early, so the bar is not set to
        // GONE. When the bar is already fully shown, only the timers below are refreshed.
        if (!showing || hiding) {
            hiding = false;
            controlBar.setVisibility(View.VISIBLE);
            controlBar.startAnimation(slideInAnimation);
            updateProgress();

            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }

            showing = true;
        }


        updatePlayPauseIcon();
        // Starts the progress ticks on every call, including when the bar was already shown.
        hideHandler.sendEmptyMessage(2);

        Message msg = hideHandler.obtainMessage(1);
        // With timeout 0 no hide is scheduled, and any pending hide is left in place.
        if (timeout != 0) {
            hideHandler.removeMessages(1);
            hideHandler.sendMessageDelayed(msg, timeout);
        }

    }

    /**
     * showing stays true until the slide-out ends (see onAnimationEnd); a show during the
     * slide-out replays the slide-in.
     */
    public void hide() {
        if (!showing)
            return;
        try {
            hiding = true;
            muteDialogIcon.setVisibility(View.GONE);
            // Progress ticks stop at once; the bar stays counted as showing until the slide-out
            // ends.
            controlBar.startAnimation(slideOutAnimation);
            hideHandler.removeMessages(2);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending hide and progress messages so the handler does not touch the detached
        // view. The player is cleared, so it must be set again after reattaching.
        hideHandler.removeCallbacksAndMessages(null);
        mediaPlayer = null;
        if (volumeReceiver != null) {
            context.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (volumeReceiver == null) {
            registerVolumeReceiver();
        }
    }


    /**
     * `3725000` ms gives 3725 s, shown as `1:02:05`; `65000` ms has no hours and gives `01:05`.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns the position in ms, or 0 with no player or while dragging. For example, position
     * 30000 and duration 120000 set the progress to 250. With duration ≤ 0 the thumb stays where
     * it is, but the texts still update.
     */
    private int updateProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();

        if (seekBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // The buffer percentage (0–100) is scaled by 10 to match the 0–1000 maximum.
            seekBar.setSecondaryProgress(percent * 10);
        }
        if (totalTimeText != null)
            totalTimeText.setText(formatTime(duration));
        if (currentTimeText != null)
            currentTimeText.setText(formatTime(position));
        return position;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first `ACTION_DOWN` acts; key repeats and `ACTION_UP` are still returned as
        // handled without effect.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayback();
                showWithTimeout(6000);
                if (playPauseButton != null) {
                    playPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                // The listener is told of the new state before the player starts.
                setPlayState(true);
                mediaPlayer.start();
                updatePlayPauseIcon();
                showWithTimeout(6000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer.isPlaying()) {
                setPlayState(false);
                mediaPlayer.pause();
                updatePlayPauseIcon();
                showWithTimeout(6000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // don't show the controls for volume adjustment
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and Menu return true without reaching `super`, so they only hide the bar.
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key shows the bar or restarts its timer, then is dispatched normally.
        showWithTimeout(6000);
        return super.dispatchKeyEvent(event);
    }

    public void setChangeScreenListener(View.OnClickListener l) {
        if (fullScreenButton != null)
            fullScreenButton.setOnClickListener(l);
    }

    /**
     * Picks the icon from the player's current state, so it is refreshed after every start, pause,
     * seek or show.
     */
    private void updatePlayPauseIcon() {
        if (controllerView != null)
            if (playPauseButton != null)
                if (mediaPlayer.isPlaying()) {
                    playPauseButton.setImageResource(R.drawable.detail_pause_button);
                } else {
                    playPauseButton.setImageResource(R.drawable.detail_play_button);
                }
    }

    private void setPlayState(boolean playing) {
        if (playStateListener != null)
            playStateListener.onPlayStateChanged(playing);
    }

    public void setVideoPlayerListener(PlayStateListener l) {
        playStateListener = l;
    }

    private void togglePlayback() {
        // `setPlayState` runs before `pause`/`start`, so the listener hears of the change before
        // the player acts.
        if (mediaPlayer.isPlaying()) {
            setPlayState(false);
            mediaPlayer.pause();
        } else {
            setPlayState(true);
            mediaPlayer.start();
        }

        updatePlayPauseIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null)
            playPauseButton.setEnabled(enabled);

        if (seekBar != null)
            seekBar.setEnabled(enabled);

        super.setEnabled(enabled);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the slide-out reports here. The bar becomes GONE and `showing` false only if no
        // show interrupted the slide-out.
        if (!hiding)
            return;
        hiding = false;
        controlBar.setVisibility(View.GONE);
        showing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    interface PlayStateListener {
        void onPlayStateChanged(boolean isPlaying);
    }

    private void registerVolumeReceiver() {
        volumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver reads the music stream volume itself, so it uses no intent extras.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
    }

    class VolumeReceiver extends BroadcastReceiver {

        private VolumeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                if (audioManager == null) {
                    audioManager = (AudioManager) MediaController.this.context.getSystemService(Context.AUDIO_SERVICE);
                }
                // Volume ≤ 0 sets `muted` and the mute icon, as in `bindViews`.
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                TypedValue tv = new TypedValue();
                if (volume <= 0) {
                    muted = true;
                    MediaController.this.context.getTheme().resolveAttribute(R.attr.video_mute, tv, true);
                } else {
                    muted = false;
                    MediaController.this.context.getTheme().resolveAttribute(R.attr.video_unmute, tv, true);
                }
                muteButton.setImageResource(tv.resourceId);
            }
        }
    }
}
