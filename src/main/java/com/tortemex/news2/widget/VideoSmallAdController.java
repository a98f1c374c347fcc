/*
 * Ad variant of the small-window controller, with an end-of-ad overlay offering a check (ad
 * detail) button and a replay button. When playback ends, showThumb shows that overlay. After the
 * user has replayed once, later endings loop back to the start instead.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 小窗口模式下，广告视频播放器控制器
 */
@NBSInstrumented
public class VideoSmallAdController extends VideoSmallController {

    protected View adCompleteLayout;
    protected View checkLayout;
    protected TextView checkButton;
    protected View replayLayout;
    /**
     * Set on the first replay tap and never cleared here, so from then on every ending restarts
     * playback.
     */
    protected boolean replayed;

    public VideoSmallAdController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSmallAdController(Context context, boolean isMobileNetTipEnable) {
        super(context, isMobileNetTipEnable);
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(
                R.layout.controller_small_video_ad_normal_layout, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        adCompleteLayout = findViewById(R.id.ad_complete_layout);
        checkLayout = findViewById(R.id.check_layout);
        checkButton = (TextView) findViewById(R.id.check_btn);
        replayLayout = findViewById(R.id.replay_layout);
    }

    @Override
    protected void setupClickListener() {
        super.setupClickListener();
        checkLayout.setOnClickListener(this);
        replayLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        switch (id) {
            // Replay rewinds, restarts playback and hides the end-of-ad overlay before telling the
            // listener.
            case R.id.replay_layout:
                replayed = true;
                seekTo(0L);
                startPlayback();
                adCompleteLayout.setVisibility(GONE);
                if (videoControllerListener != null) {
                    videoControllerListener.onReplayClick();
                }
                break;
            case R.id.check_layout:
                if (videoControllerListener != null && currentVideoInfo != null) {
                    videoControllerListener.onAdDetailClick();
                }
                break;
        }
        // The base handler still runs after the ad-specific cases, so both see every click.
        super.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        // videoInfo must be non-null, since it is dereferenced right after the base call.
        checkButton.setText(videoInfo.getAdBtn());
    }

    @Override
    public void showThumb() {
        if (replayed) {
            seekTo(0L);
            startPlayback();
        } else {
            // Otherwise the touch listener is removed, the normal layout is made visible if it was
            // gone, and the start button is replaced by the end-of-ad overlay.
            setOnTouchListener(null);
            if (normalLayout != null && normalLayout.getVisibility() == GONE) {
                normalLayout.setVisibility(VISIBLE);
            }
            adCompleteLayout.setVisibility(VISIBLE);
            startView.setVisibility(GONE);
        }
    }

}
