/*
 * Controller for video ads with no top or bottom bar, built from its own loading, error and normal
 * layouts. A tap anywhere on it pauses a playing player and calls onAdDetailClick, while the retry
 * and start views have their own handlers. A flow toast about mobile data cost is filled from the
 * video's file size. It is shown when the network disconnects during playback with sound on, and
 * cleared on connect. The controller listens to ReceiverManager network events only while attached
 * to a window.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;
import unnamed.NetworkListener;
import unnamed.ReceiverManager;
import unnamed.VideoUtils;
import android.view.View.OnClickListener;

@NBSInstrumented
public class VideoListAdController extends BaseMediaController implements OnClickListener, NetworkListener {

    protected TextView flowToast;
    protected TextView errorText;
    protected View errorRetry;
    protected ImageView startButton;

    public VideoListAdController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoListAdController(Context context, boolean isFullScreen) {
        this(context, null, isFullScreen);
    }

    public VideoListAdController(Context context, AttributeSet attrs, boolean isFullScreen) {
        super(context, attrs, isFullScreen);
    }

    @Override
    protected View getTopLayout() {
        // Returning null for the top and bottom layouts leaves this controller without those bars.
        return null;
    }

    @Override
    protected View getBottomLayout() {
        return null;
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
        errorRetry = findViewById(R.id.error_retry);
        startButton = (ImageView) findViewById(R.id.start);
        flowToast = (TextView) findViewById(R.id.flow_toast);
        showLoading();
        show();
    }

    @Override
    protected void setupClickListener() {
        super.setupClickListener();
        // The retry and start views have their own listeners and take their taps themselves, so
        // only taps elsewhere reach this handler.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleAdClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        errorRetry.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    /**
     * Does nothing without a listener; with one, a playing video is paused before the ad detail is
     * opened.
     */
    private void handleAdClick() {
        if (videoControllerListener != null) {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
            videoControllerListener.onAdDetailClick();
        }
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        // An empty size string from formatKilobytes selects the toast text without a size instead
        // of the one with a size.
        setFlowToast(VideoUtils.formatKilobytes(videoInfo.getFileSize()));
    }

    private void setFlowToast(String flowSize) {
        if (TextUtils.isEmpty(flowSize)) {
            flowToast.setText(String.format(getResources().getString(R.string.mobile_play_toast_no_flow)));
        } else {
            flowToast.setText(String.format(getResources().getString(R.string.mobile_play_toast_text_flow), flowSize));
        }
    }

    private void updateProgress(long currentPosition, long duration) {
        // Example: at 30000 of 120000 ms the progress is 25, and a buffer fraction of 0.4 gives a
        // secondary progress of 40. duration must be nonzero, which onPlayStarted checks.
        int progress = (int) (currentPosition * 100 / duration);
        int secondaryProgress = (int) (100.0 * player.getBufferPercent());
        if (miniSeekBar != null) {
            miniSeekBar.setProgress(progress);
            miniSeekBar.setSecondaryProgress(secondaryProgress);
        }
    }

    @Override
    public void showController(int timeout) {
        super.showController(timeout);
        // The start button comes back only when the flow toast is also gone, so it is not shown
        // over the toast.
        if (startButton.getVisibility() == GONE && flowToast.getVisibility() == GONE) {
            startButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideController() {
        super.hideController();
        if (startButton.getVisibility() == VISIBLE) {
            startButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.error_retry:
                showLoading();
                if (videoControllerListener != null) {
                    videoControllerListener.onRetryClick();
                }
                break;
            case R.id.start:
                togglePlayPause();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onConnected(NetworkInfo networkInfo) {
        // A connect event clears the flow toast and shows the controller again.
        Log.d(tag, "onWifiConnected");
        flowToast.setVisibility(GONE);
        show();
    }

    @Override
    public void onDisconnected(NetworkInfo networkInfo) {
        Log.d(tag, "onMobileConnected");
        // The toast is shown only when sound is on and the player is playing.
        if (!AppConfig.isVideoMuted && isPlayerPlaying()) {
            showFlowToast();
        }
    }

    /**
     * Network changes other than connect and disconnect are ignored.
     */
    @Override
    public void onChanged(NetworkInfo networkInfo) {

    }


    @Override
    public void showFlowToast() {
        super.showFlowToast();
        // The start button is hidden and the controller is hidden while the toast shows. Each call
        // posts its own delayed hide, so an earlier one can fire soon after a later show.
        startButton.setVisibility(GONE);
        flowToast.setVisibility(VISIBLE);
        hideController();
        // After AppConfig.videoBufferDelay, both the toast and the start button are hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startButton.setVisibility(GONE);
                flowToast.setVisibility(GONE);
            }
        }, AppConfig.videoBufferDelay);
    }

    @Override
    public void showNormal() {
        super.showNormal();
        // The normal state keeps the controller hidden until something shows it again.
        hideController();
    }

    @Override
    public void showError(String errorCode) {
        super.showError(errorCode);
        // A null or empty code gives the generic reason; a code such as "404" is formatted into
        // the error-code string.
        if (TextUtils.isEmpty(errorCode)) {
            errorText.setText(context.getString(R.string.video_error_reason));
        } else {
            errorText.setText(context.getString(R.string.video_error_reason_error_code, errorCode));
        }
    }

    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            long duration = player.getDuration();
            // Both values must be positive, which also keeps updateProgress from dividing by a
            // zero duration.
            if (currentPosition > 0 && duration > 0) {
                updateProgress(currentPosition, duration);
            }
        }
    }

    @Override
    public void showThumb() {
        super.showThumb();
        // The thumbnail state shows the controller with timeout 0, which also restores the start
        // button when the toast is gone.
        showController(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and removing on detach tie the listener to window attachment; both
        // calls use the application instance to reach the manager.
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
    }
}
