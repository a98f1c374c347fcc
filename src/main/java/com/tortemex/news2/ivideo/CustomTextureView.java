package com.tortemex.news2.ivideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 视频画面：按视频宽高决定自身大小。比例类型 0 完整显示（留黑边），
 * 1 裁剪铺满（超出部分由容器裁掉），2 拉伸铺满容器。
 */
public class CustomTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;
    private int ratioType;

    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
        requestLayout();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0 || ratioType == 2) {
            setMeasuredDimension(width, height);
            return;
        }
        boolean videoWider = (long) videoWidth * height > (long) width * videoHeight;
        if (videoWider == (ratioType == 0)) {
            height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            width = (int) ((long) height * videoWidth / videoHeight);
        }
        setMeasuredDimension(width, height);
    }
}
