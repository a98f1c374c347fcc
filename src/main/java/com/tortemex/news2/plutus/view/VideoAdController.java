package com.tortemex.news2.plutus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.tortemex.news2.widget.NetWorkImageView;

/**
 * 视频广告播放器的控制层：未播放时盖一张封面图和播放按钮，播放时揭开封面；
 * 有详情链接时显示“查看详情”，点击后交给回调打开广告页。
 * 播放器通过 setMediaPlayer 把自己交给控制层，控制层借此开始、暂停播放。
 */
public class VideoAdController extends FrameLayout {

    private NetWorkImageView defaultDisplay;
    private ImageView playButton;
    private TextView checkDetailView;
    private MediaController.MediaPlayerControl player;
    private CheckDetailCallback checkDetailCallback;

    public VideoAdController(Context context) {
        super(context);
        init(context);
    }

    public VideoAdController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoAdController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        defaultDisplay = new NetWorkImageView(context);
        defaultDisplay.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(defaultDisplay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        checkDetailView = new TextView(context);
        checkDetailView.setText("查看详情");
        checkDetailView.setTextColor(Color.WHITE);
        checkDetailView.setBackgroundColor(0x99000000);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        checkDetailView.setPadding(padding, padding / 2, padding, padding / 2);
        checkDetailView.setVisibility(GONE);
        addView(checkDetailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        checkDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDetailCallback != null) {
                    checkDetailCallback.onCheckDetail();
                }
            }
        });
    }

    /** Handed in by the player this controller drives. */
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    public ImageView getDefaultDisplay() {
        return defaultDisplay;
    }

    public void play() {
        defaultDisplay.setVisibility(GONE);
        playButton.setVisibility(GONE);
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.seekTo(0);
        }
        reset();
    }

    /** Back to the cover and play button, as before the first play. */
    public void reset() {
        defaultDisplay.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
    }

    /** Stops playback and lets go of the player and the detail callback. */
    public void release() {
        stop();
        player = null;
        checkDetailCallback = null;
    }

    public void setCheckDetailCallable(CheckDetailCallback callback) {
        this.checkDetailCallback = callback;
        setCheckDetailShow(callback != null);
    }

    public void setCheckDetailShow(boolean show) {
        checkDetailView.setVisibility(show ? VISIBLE : GONE);
    }

    public interface CheckDetailCallback {
        void onCheckDetail();
    }
}
