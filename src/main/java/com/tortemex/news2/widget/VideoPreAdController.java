package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Controller shown over an ad before a video: skip countdown, mute, fullscreen and a detail link.
 * It has no error view; errors skip the ad.
 */
@NBSInstrumented
public class VideoPreAdController extends BaseMediaController implements View.OnClickListener {

    protected TextView skipButton;

    protected ImageView volumeButton;

    protected ImageView fullscreenButton;

    protected TextView checkDetailButton;

    protected ImageView playButton;

    public VideoPreAdController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoPreAdController(Context context, boolean defStyleAttr) {
        this(context, null, defStyleAttr);
    }

    public VideoPreAdController(Context context, AttributeSet attrs, boolean defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getTopLayout() {
        return inflater.inflate(R.layout.controller_ad_top_layout, null);
    }

    @Override
    protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_ad_bottom_layout, null);
    }

    @Override
    protected View getLoadingLayout() {
        return inflater.inflate(R.layout.controller_loading_layout, null);
    }

    @Override
    protected View getErrorLayout() {
        // No error layout; onError skips the ad instead.
        return null;
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_normal_layout, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        skipButton = (TextView) findViewById(R.id.skip_btn);
        volumeButton = (ImageView) findViewById(R.id.volume);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        checkDetailButton = (TextView) findViewById(R.id.check_detail_btn);
        playButton = (ImageView) findViewById(R.id.start);
        showLoading();
        showController(0);
    }

    @Override
    protected void setupClickListener() {
        // A tap anywhere on the controller opens the ad detail, same as the detail button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAdDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        skipButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        checkDetailButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        setCountdown(videoInfo.getLength());
    }

    /**
     * Label is the skip text plus the remaining seconds, e.g. the text then "5s"; an empty value
     * leaves the plain text. The first two characters are colored white, so the skip string needs
     * at least two characters.
     */
    private void setCountdown(String second) {
        String countdown = context.getString(R.string.skip_video_ad);
        if (!TextUtils.isEmpty(second)) {
            countdown += second + "s";
        }
        Spannable styledText = new SpannableStringBuilder(countdown);
        styledText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        skipButton.setText(styledText);
    }

    @Override
    public void togglePlaying() {
        super.togglePlaying();
        updateFullscreenIcon(fullscreenButton);
    }

    /**
     * Landscape icon while playing is set, portrait otherwise.
     */
    public void updateFullscreenIcon(ImageView view) {
        if (view != null) {
            view.setImageResource(playing ? R.drawable.video_ad_landscape_screen : R.drawable.video_ad_portrait_screen);
        }
    }

    @Override
    public void applyMute() {
        super.applyMute();
        updateMuteIcon(volumeButton);
    }

    public void updateMuteIcon(ImageView view) {
        if (view != null) {
            view.setImageResource(muted ? R.drawable.ad_sound_close : R.drawable.ad_sound_open);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.start:
                togglePlayPause();
                break;
            case R.id.volume:
                toggleMute();
                break;
            case R.id.fullscreen:
                togglePlaying();
                break;
            case R.id.check_detail_btn:
                openAdDetail();
                break;
            case R.id.skip_btn:
                skipAd(true);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openAdDetail() {
        // Pauses only when a listener will handle the click, so playback is not stopped with
        // nothing shown in its place.
        if (videoControllerListener != null) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            videoControllerListener.onAdDetailClick();
        }
    }

    private void skipAd(boolean click) {
        if (videoControllerListener != null) {
            // click is true for a tap on skip and false when skipped because of a playback error.
            videoControllerListener.onAdSkipClick(click);
        }
    }

    @Override
    public void onPlayerPrepared() {
        hideStatusViews();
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
            if (currentPosition > 0 && duration > 0) {
                // Remaining whole seconds, truncated. Example: duration 15000 ms at 9500 ms gives
                // 5.
                setCountdown(String.valueOf((int) ((duration - currentPosition) / 1000)));
            }
        }
    }

    @Override
    public void showError(String errorCode) {
        // Any error ends the ad without user action.
        skipAd(false);
    }
}
