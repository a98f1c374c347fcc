/*
 * Preview controller for a large video card. It supplies the normal, loading, top and bottom
 * layouts to BaseMediaController and no error layout. The time label first shows the preview
 * length, then the remaining seconds once playback starts, and goes back to the preview length
 * when the thumbnail returns with a replay icon. Mute state is read from and saved to the shared
 * AppConfig.isVideoMuted flag. A tap anywhere on the controller is reported as an ad-detail click.
 */
package com.tortemex.news2.widget;

import unnamed.AppConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;


@NBSInstrumented
public class VideoBigImgPreviewController extends BaseMediaController implements View.OnClickListener {

    protected TextView timeView;
    protected ImageView soundButton;
    protected ImageView startButton;

    public VideoBigImgPreviewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBigImgPreviewController(Context context, boolean isBigScreenMode, boolean isMobileNetTipEnable) {
        this(context, null, isBigScreenMode, isMobileNetTipEnable);
    }

    public VideoBigImgPreviewController(Context context, AttributeSet attrs, boolean isBigScreenMode, boolean isMobileNetTipEnable) {
        super(context, attrs, isBigScreenMode);
        // Only constructors that pass through here take the global mute flag; the (Context,
        // AttributeSet) constructor leaves muted at the base class value.
        muted = AppConfig.isVideoMuted;
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(
                R.layout.controller_normal_layout, null);
    }

    @Override
    protected View getErrorLayout() {
        // With no error layout, this controller has no error view of its own.
        return null;
    }

    @Override
    protected View getLoadingLayout() {
        return inflater.inflate(
                R.layout.controller_loading_layout, null);
    }

    @Override
    protected View getTopLayout() {
        return inflater.inflate(R.layout.controller_preview_top_layout, null);
    }

    @Override
    protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_preview_bottom_layout, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        timeView = (TextView) findViewById(R.id.txt_time);
        soundButton = (ImageView) findViewById(R.id.img_sound);
        startButton = (ImageView) findViewById(R.id.start);

        // The controller starts in its normal state with the status views hidden, before any video
        // info arrives.
        hideStatusViews();
        showNormal();
    }

    private void onRootClick(View v) {
        playVideo();
    }

    @Override
    protected void setupClickListener() {
        // A tap on the controller itself goes to onRootClick, while the sound and start buttons
        // are handled by onClick.
        setOnClickListener(this::onRootClick);
        soundButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        showPreviewLength(videoInfo);
    }

    private void showPreviewLength(VideoInfo videoInfo) {
        // With no video info the label is hidden; the inner check guards against initViews not
        // having run yet.
        if (videoInfo == null || timeView == null) {
            if (timeView != null) {
                timeView.setVisibility(GONE);
            }
            return;
        }
        int previewLength = videoInfo.getPreviewlength();
        if (previewLength > 0) {
            // A preview length of 15 shows "15s"; zero or negative lengths hide the label.
            timeView.setText(previewLength + "s");
            timeView.setVisibility(VISIBLE);
        } else {
            timeView.setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerPrepared() {
        super.onPlayerPrepared();
        startButton.setVisibility(GONE);
    }

    @Override
    public void saveMuteState() {
        // Writing the flag back lets controllers created later start with this mute choice.
        AppConfig.isVideoMuted = muted;
    }

    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        if (player != null) {
            long progress = player.getCurrentPosition();
            long max = player.getDuration();
            if (progress > 0 && max > 0) {
                // The remaining time is truncated to whole seconds. For example, a duration of
                // 15500 ms at position 3200 ms gives 12300 ms, shown as "12s". No update happens
                // until both values are positive.
                long spare = max - progress;
                int spareTime = (int) (spare / 1000);
                if (timeView.getVisibility() == GONE) {
                    timeView.setVisibility(VISIBLE);
                }
                timeView.setText(spareTime + "s");
            }
        }
    }

    @Override
    public void showThumb() {
        super.showThumb();
        showNormal();
        // Back on the thumbnail, the start button reappears with the replay icon and the label
        // reverts to the preview length.
        startButton.setVisibility(VISIBLE);
        setReplayIcon(startButton);
        showPreviewLength(currentVideoInfo);
    }

    @Override
    public void applyMute() {
        super.applyMute();
        setSoundIcon(soundButton);
    }

    /**
     * Left empty so that system volume changes never change this controller's mute state.
     */
    @Override
    public void syncMuteWithVolume() {
    }

    public void setSoundIcon(ImageView sound) {
        if (sound != null) {
            sound.setImageResource(muted ? R.drawable.video_voice_off : R.drawable.video_voice_on);
        }
    }

    public void setReplayIcon(ImageView btn_play) {
        if (btn_play != null) {
            btn_play.setBackgroundResource(R.drawable.video_replay);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.start:
                // The start button seeks to the beginning and reports a replay only while the
                // thumbnail is showing; at other times the tap is ignored.
                if (thumbVisible) {
                    seekTo(0L);
                    if (videoControllerListener != null) {
                        videoControllerListener.onReplayClick();
                    }
                }
                break;
            case R.id.img_sound:
                toggleMute();
                if (videoControllerListener != null) {
                    videoControllerListener.onMuteChanged(muted);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void playVideo() {
        // The ad-detail callback fires only when both a listener and current video info are
        // present.
        if (videoControllerListener != null && currentVideoInfo != null) {
            videoControllerListener.onAdDetailClick();
        }
    }
}
