/*
 * Plays video in a box sized to the video's aspect ratio, and reports start, pause, resume and
 * stop to a listener. setAspectRatio writes the view's layout params and the surface's fixed size.
 * onMeasure then takes the size from the measure specs, so those params decide the size, not the
 * video's own dimensions. relayoutForOrientation reuses the stored ratio to fit a new box, but
 * only in landscape.
 */
package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.VideoView;

public class VideoItemView extends VideoView {
    private Context context;
    int videoRatioWidth;
    int videoRatioHeight;
    private VideoStatusChangeListener statusChangeListener;

    public VideoItemView(Context context) {
        super(context);
        this.context = context;
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 根据视频比例重置视频窗口的高度和宽度
     *
     * @param ratioHeight
     * @param ratioWidth  视频输出窗口的高和宽
     * @param height
     * @param width       视频播放窗口的高和宽
     */
    public void setAspectRatio(int ratioHeight, int ratioWidth, int height, int width) {
        // The ratio is stored for relayoutForOrientation. The view must already have layout
        // params, because they are written directly.
        videoRatioWidth = ratioWidth;
        videoRatioHeight = ratioHeight;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With no box height, the box falls back to the full display size.
        if (height <= 0) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
        }
        // With no positive ratio height, the layout params are set back unchanged. Note the
        // argument order: heights come before widths.
        if (height > 0 && ratioHeight > 0) {
            // 视频比例大于播放窗口比例
            if (ratioWidth * height > width * ratioHeight) {
                // 根据宽度重设窗口的长度
                lp.width = width;
                // A video wider than the box fills its width. Example: a 16:9 ratio in a box 1080
                // wide and 1920 high gives 16 × 1920 > 1080 × 9, so the size is 1080 by 1080 × 9 /
                // 16 = 607.
                lp.height = width * ratioHeight / ratioWidth;
                // 视频比例小于播放窗口比例
            } else if (ratioWidth * height <= width * ratioHeight) {
                // 视频输出窗口的比例
                lp.width = (height * ratioWidth / ratioHeight);
                lp.height = height;
            } else {
                lp.width = width;
                lp.height = height;
            }
        }
        setLayoutParams(lp);
        // 设置指定大小
        getHolder().setFixedSize(lp.width, lp.height);
    }

    /**
     * 设置视频状态变化的监听器
     */
    public void setVideoStatusChangeListener(VideoStatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a default of 0 returns the spec's size for exact or at-most specs,
        // and 0 for an unspecified one.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void start() {
        super.start();
        // The listener is called with no null check, so it must be set before any of these
        // playback calls.
        statusChangeListener.onStart();
    }

    @Override
    public void pause() {
        super.pause();
        statusChangeListener.onPause();
    }

    @Override
    public void resume() {
        super.resume();
        statusChangeListener.onResume();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        statusChangeListener.onStop();
    }


    public void relayoutForOrientation(int width, int height) {
        if (context != null && context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Width and height are swapped here to fit setAspectRatio's height-first order.
            setAspectRatio(videoRatioHeight, videoRatioWidth, height, width);
        }
    }

    /**
     * start, pause, resume and stopPlayback each call the matching method after the player has
     * acted.
     */
    public interface VideoStatusChangeListener {
        void onStart();

        void onPause();

        void onResume();

        void onCompletion(MediaPlayer mp);

        void onStop();
    }

    /**
     * Told when a video item of a list is tapped to play, and when its player is closed.
     */
    public interface OnVideoStartListener {
        void onVideoItemClick(android.view.View view, String videoPath, int orientation);

        void onVideoItemClose();
    }
}
