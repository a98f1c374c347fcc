package com.tortemex.news2.ivideo;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 视频画面：按视频尺寸和选定的画面比例决定自身大小。
 * 比例：0 原始比例（完整显示，留黑边），1 裁剪（铺满，超出部分裁掉），2 拉伸（铺满容器）。
 */
public class IResizeTextureView extends TextureView {

    private Point videoSize;
    private int videoRatio = 0;

    public IResizeTextureView(Context context) {
        super(context);
    }

    public IResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IResizeTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoSize(Point videoSize) {
        if (videoSize != null && !videoSize.equals(this.videoSize)) {
            this.videoSize = videoSize;
            requestLayout();
        }
    }

    public int getVideoRatio() {
        return videoRatio;
    }

    public void setVideoRatio(int videoRatio) {
        this.videoRatio = videoRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoSize == null || videoSize.x <= 0 || videoSize.y <= 0 || width <= 0 || height <= 0 || videoRatio == 2) {
            setMeasuredDimension(width, height);
            return;
        }
        int videoWidth = videoSize.x;
        int videoHeight = videoSize.y;
        boolean videoWider = (long) videoWidth * height > (long) width * videoHeight;
        // Fit keeps the whole picture inside; cut fills the view and lets the parent clip the rest.
        if (videoWider == (videoRatio == 0)) {
            height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            width = (int) ((long) height * videoWidth / videoHeight);
        }
        setMeasuredDimension(width, height);
    }
}
