package com.tortemex.news2.plutus.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.HttpClientHelper;

/**
 * The video ad player of the channel lists: a VideoView with a VideoAdController laid over it. The
 * controller starts and pauses playback through this player; when playback starts the ad's
 * statistic url, if any, is requested once.
 */
public class VideoAdPlayer extends FrameLayout implements MediaController.MediaPlayerControl {

    private VideoView videoView;
    private VideoAdController controller;
    private String videoUrl;
    private String mVideoStatisticUrl;
    private boolean statisticSent;

    public VideoAdPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoAdPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoAdPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (controller != null) {
                    controller.reset();
                }
            }
        });
    }

    public void setVideoController(VideoAdController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setMediaPlayer(this);
        }
    }

    public VideoAdController getController() {
        return controller;
    }

    public void setVideoUrl(String videoUrl) {
        if (!TextUtils.equals(this.videoUrl, videoUrl)) {
            this.videoUrl = videoUrl;
            statisticSent = false;
            videoView.setVideoURI(videoUrl == null ? null : Uri.parse(videoUrl));
        }
    }

    public void setmVideoStatisticUrl(String statisticUrl) {
        this.mVideoStatisticUrl = statisticUrl;
    }

    /** Stops playback; the next start plays the video from its beginning. */
    public void stop() {
        videoView.stopPlayback();
        if (videoUrl != null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
    }

    @Override
    public void start() {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        videoView.start();
        if (!statisticSent && !TextUtils.isEmpty(mVideoStatisticUrl)) {
            statisticSent = true;
            final String url = mVideoStatisticUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpClientHelper.get(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        videoView.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return videoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return videoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return videoView.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return videoView.getAudioSessionId();
    }
}
