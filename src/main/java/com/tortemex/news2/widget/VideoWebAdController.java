/*
 * A controller for an ad video. It adds a bottom bar to the loading, error and normal layouts, and
 * every constructor starts it muted. Any tap on the controller pauses playback and reports an
 * ad-detail click. The start button replays the video and then falls into the retry path.
 * hideController is empty, so the controller stays shown. A GIF "playing" animation starts in
 * showNormal and stops in showThumb and on detach. onPlayStarted refreshes the mini progress bar.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.NetworkListener;
import unnamed.VideoUtils;

/**
 * 联盟广告播放器控制器
 */
@NBSInstrumented
public class VideoWebAdController extends BaseMediaController implements View.OnClickListener, NetworkListener {

    protected TextView errorTextView;
    protected View errorRetryView;
    protected ImageView startView;
    protected NetWorkImageView playingAnimView;
    protected TextView flowToastView;

    public VideoWebAdController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoWebAdController(Context context, boolean landscape) {
        this(context, null, landscape);
    }

    public VideoWebAdController(Context context, AttributeSet attrs, boolean landscape) {
        super(context, attrs, landscape);
        // Set after the base constructor, so all three constructors end up muted.
        muted = true;
    }

    @Override
    protected View getTopLayout() {
        return null;
    }

    @Override
    protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_web_ad_bottom_layout, null);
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
        errorTextView = (TextView) findViewById(R.id.error_text);
        errorRetryView = findViewById(R.id.error_retry);
        startView = (ImageView) findViewById(R.id.start);
        flowToastView = (TextView) findViewById(R.id.flow_toast);
        playingAnimView = (NetWorkImageView) findViewById(R.id.playing_anim);
        showLoading();
    }

    @Override
    protected void setupClickListener() {
        super.setupClickListener();
        // 添加点击事件
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleAdClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        errorRetryView.setOnClickListener(this);
        startView.setOnClickListener(this);
    }

    /**
     * Does nothing without a listener, not even pausing. With a listener it pauses a playing
     * player before reporting the detail click.
     */
    private void handleAdClick() {
        if (videoControllerListener != null) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            videoControllerListener.onAdDetailClick();
        }
    }

    @Override
    public void setVideoInfo(VideoInfo vi) {
        super.setVideoInfo(vi);
        setFlowToast(VideoUtils.formatKilobytes(vi.getFileSize()));
    }

    private void setFlowToast(String length) {
        if (TextUtils.isEmpty(length)) {
            flowToastView.setText(String.format(getResources().getString(R.string.mobile_play_toast_no_flow)));
        } else {
            flowToastView.setText(String.format(getResources().getString(R.string.mobile_play_toast_text_flow), length));
        }
    }

    /**
     * 更新迷你进度条的播放进度与缓冲进度
     */
    private void updateProgress(long currentPosition, long totalDuration) {
        // Percent from long arithmetic, e.g. 30000 of 120000 ms gives 25. The buffer value is
        // treated as a 0–1 fraction, e.g. 0.4 becomes 40. The caller ensures both arguments are
        // positive.
        int progress = (int) (100 * currentPosition / totalDuration);
        int secondPosition = (int) (100.0 * player.getBufferPercent());
        if (miniSeekBar != null) {
            miniSeekBar.setProgress(progress);
            miniSeekBar.setSecondaryProgress(secondPosition);
        }
    }

    // 显示/隐藏

    @Override
    public void showController(int timeout) {
        super.showController(timeout);
        // Whenever the controller is shown, the start button is hidden.
        startView.setVisibility(GONE);
    }

    /**
     * Empty, so the controller is never hidden, and the call in showFlowToast has no effect here.
     */
    @Override
    public void hideController() {}

    // Network Listener

    @Override
    public void onConnected(NetworkInfo info) {
        Log.d(tag, "onWifiConnected");
        flowToastView.setVisibility(GONE);
        // 让控制栏显示出来
        show();
    }

    @Override
    public void onDisconnected(NetworkInfo info) {
        Log.d(tag, "onMobileConnected");
        // The toast appears only while the player is actually playing and videos are not globally
        // muted.
        if (!AppConfig.isVideoMuted && isPlayerPlaying()) {
            showFlowToast();
        }
    }

    @Override
    public void onChanged(NetworkInfo info) {

    }

    // onClick

    @Override
    public void showFlowToast() {
        super.showFlowToast();
        startView.setVisibility(GONE);
        flowToastView.setVisibility(VISIBLE);
        hideController();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startView.setVisibility(GONE);
                flowToastView.setVisibility(GONE);
            }
        }, AppConfig.videoBufferDelay);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.start: {
                // Replay happens only after playback has finished and the thumbnail is showing.
                // With no break, every start click then goes on to show loading and call
                // onRetryClick.
                if (isReplay && thumbVisible) {
                    seekTo(0);
                    startPlayback();

                    if (videoControllerListener != null) {
                        videoControllerListener.onReplayClick();
                    }
                }
                // 继续执行重试逻辑
            }
            case R.id.error_retry: {
                showLoading();

                if (videoControllerListener != null) {
                    videoControllerListener.onRetryClick();
                }
                break;
            }
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // 显示控制

    @Override
    public void showNormal() {
        super.showNormal();
        startView.setVisibility(GONE);
        // Starts the GIF and shows the controller, which also hides the start button again.
        setPlayingAnimation(true);
        showController(0);
    }

    private void setPlayingAnimation(boolean start) {
        Drawable animDrawable = playingAnimView.getDrawable();
        // Only a GifDrawable is animated. For any other drawable, visibility is left
        // unchanged as well.
        if (animDrawable instanceof GifDrawable) {
            GifDrawable anim = (GifDrawable) animDrawable;
            if (start) {
                playingAnimView.setVisibility(VISIBLE);
                anim.start();
            } else {
                playingAnimView.setVisibility(GONE);
                anim.stop();
            }
        }
    }

    @Override
    public void showError(String errorCode) {
        super.showError(errorCode);
        if (TextUtils.isEmpty(errorCode)) {
            errorTextView.setText(context.getString(R.string.video_error_reason));
        } else {
            errorTextView.setText(context.getString(R.string.video_error_reason_error_code, errorCode));
        }
    }

    // Thread

    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            long totalDuration = player.getDuration();
            // Both values must be positive, which keeps updateProgress from dividing by zero.
            if (currentPosition > 0 && totalDuration > 0) {
                updateProgress(currentPosition, totalDuration);
            }
        }
    }

    @Override
    public void syncMuteWithVolume() {

    }

    @Override
    public void showThumb() {
        super.showThumb();
        // The thumbnail brings back the start button, which shows a replay or play background
        // depending on isReplay, and stops the GIF.
        startView.setVisibility(VISIBLE);
        updateCenterIcon(startView);
        setPlayingAnimation(false);
    }

    public void updateCenterIcon(ImageView centerIcon) {
        if (centerIcon != null) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(isReplay ? R.attr.ifeng_tv_big_replay_icon : R.attr.ifeng_tv_big_play_icon, tv, true);
            centerIcon.setBackgroundResource(tv.resourceId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the GIF once the view leaves the window.
        setPlayingAnimation(false);
    }
}
