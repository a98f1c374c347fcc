/*
 * Network image view for gallery lists that sizes itself from its width and an aspect ratio. It
 * paints a placeholder, a border overlay and an optional corner badge around the loaded bitmap.
 * Attributes are read once at construction into drawables; onMeasure and onSizeChanged mark their
 * bounds stale, and onDraw recomputes them lazily. Photo mode decides both which URLs load and
 * which placeholder shows. setImageDrawable and setImageResource keep hasImage current so onDraw
 * can choose between the bitmap and a placeholder.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.util.PhotoModeUtil;

import unnamed.AppConfig;
import unnamed.ImageUrlUtil;

public class GalleryListImageView extends NetWorkImageView {

    private Drawable newDefaultDrawable;

    private Drawable noPhotoDrawable;

    private Drawable boundDrawable;

    private Drawable flagDrawable; // 特殊标签

    /**
     * Height divided by width; a negative value hands measuring back to the superclass.
     */
    private float aspectRatio = 0.75f;// 高宽比

    /**
     * Set whenever the size may change, so the drawables are re-bounded on the next draw instead
     * of on every frame.
     */
    private boolean boundsDirty = true;

    private boolean hasImage;

    private boolean showBound;

    public GalleryListImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public GalleryListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GalleryListImageView(Context context) {
        // This constructor skips initAttributes, so the view keeps the 0.75 ratio and has no
        // placeholders, no border drawable and showBound false.
        super(context);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ChannelListImageViewIndicator);

        aspectRatio = a.getFloat(R.styleable.ChannelListImageViewIndicator_clivi_aspectRatio, 0.75f);

        int defaultResId = a.getResourceId(R.styleable.ChannelListImageViewIndicator_clivi_defaultImage, 0);
        // Only whether a default image is set matters here; the drawable itself is picked by night
        // mode.
        if (defaultResId != 0) {
            if (AppConfig.isNightMode) {
                newDefaultDrawable = getResources().getDrawable(R.drawable.channel_list_new_default_night);
            } else {
                newDefaultDrawable = getResources().getDrawable(R.drawable.channel_list_new_default_normal);
            }
        }

        showBound = a.getBoolean(R.styleable.ChannelListImageViewIndicator_clivi_showBound, true);

        int noPhotoResId = a.getResourceId(R.styleable.ChannelListImageViewIndicator_clivi_noPhotoImage, 0);
        if (noPhotoResId != 0) {
            noPhotoDrawable = getResources().getDrawable(noPhotoResId);
        }

        int boundResId = a.getResourceId(R.styleable.ChannelListImageViewIndicator_clivi_boundImage, 0);
        // Without a custom border, the built-in one for the current night mode is used.
        if (boundResId == 0) {
            if (AppConfig.isNightMode) {
                boundDrawable = getResources().getDrawable(R.drawable.image_list_bound_night);
            } else {
                boundDrawable = getResources().getDrawable(R.drawable.image_list_bound);
            }
        } else {
            boundDrawable = getResources().getDrawable(boundResId);
        }

        // The TypedArray is recycled once all values have been copied into fields.
        a.recycle();

    }

    @Override
    protected boolean isUrlLoadable(String url) {

        // In VISIBLE_PATTERN every URL may load; otherwise only URLs already cached are loaded.
        if (PhotoModeUtil.getPhotoMode(getContext()) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
            return true;
        }

        return ImageUrlUtil.isCached(url);
    }

    @Override
    protected void onLoadFailed() {
        super.onLoadFailed();

        // Clearing the drawable sets hasImage to false, so onDraw falls back to a placeholder.
        if (PhotoModeUtil.getPhotoMode(getContext()) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsDirty = true;
    }

    /**
     * Any background passed here is discarded, and the current one stays.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // 忽略背景设置
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        hasImage = drawable != null;

    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        hasImage = resId != 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (boundsDirty) {
            // Bounds follow the measured size. For example, 400x300 gives Rect(0,0,400,300) for
            // every drawable that exists.
            Rect rect = new Rect(0, 0, getMeasuredWidth(),
                    getMeasuredHeight());
            if (newDefaultDrawable != null) {
                newDefaultDrawable.setBounds(rect);
            }
            if (noPhotoDrawable != null) {
                noPhotoDrawable.setBounds(rect);
            }
            if (boundDrawable != null) {
                boundDrawable.setBounds(rect);
            }
            boundsDirty = false;
        }

        if (!hasImage) {
            // Placeholders appear only when both drawables exist; if either is missing, nothing is
            // drawn under the border.
            if (newDefaultDrawable != null && noPhotoDrawable != null) {
                if (PhotoModeUtil.getPhotoMode(getContext()) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
                    newDefaultDrawable.draw(canvas);
                } else {
                    noPhotoDrawable.draw(canvas);
                }
            }
        }

        if (hasImage) {
            super.onDraw(canvas);
        }

        // The border is drawn after the image so it overlays it.
        if (showBound && boundDrawable != null) {
            boundDrawable.draw(canvas);
        }

        if (flagDrawable != null) {

            int iconWidth = flagDrawable.getIntrinsicWidth();
            int iconHeight = flagDrawable.getIntrinsicHeight();
            int iconPadding = (int) (getResources()
                    .getDimension(R.dimen.slide_ad_icon_padding));

            // The badge sits in the bottom-left corner, inset by the padding. With height 300, a
            // 40x20 icon and padding 8, its bounds are (8,272,48,292).
            flagDrawable.setBounds(iconPadding, getMeasuredHeight()
                    - iconHeight - iconPadding, iconWidth + iconPadding,
                    getMeasuredHeight() - iconPadding);

            flagDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height;

        if (aspectRatio < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            height = (int) (width * aspectRatio);
            setMeasuredDimension(width, height);
        }

        // Bounds are marked stale on every measure, including when the superclass measured.
        boundsDirty = true;
    }

    public void setFlagDrawable(int resId) {
        // A zero id is ignored and keeps the current badge.
        if (resId != 0) {
            flagDrawable = getResources().getDrawable(resId);
        }
    }
}
