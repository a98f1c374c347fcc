/*
 * Recycling image view for gallery lists that measures itself from its width and an aspect ratio
 * and shows a placeholder resource when it has no image. Attributes pick default and no-photo
 * resources, with night- or day-mode built-ins used unless the flag attribute is 1. An optional
 * overlay resource is drawn over the image on each draw. Photo mode decides the placeholder and
 * URL loading: in VISIBLE_PATTERN the default image shows and any URL loads, otherwise the
 * no-photo image shows and only cached URLs load.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.util.PhotoModeUtil;
import com.jaltavia.view.RecyclingImageView;

import java.lang.ref.SoftReference;

import unnamed.AppConfig;
import unnamed.ImageUrlUtil;

public class GalleryListRecyclingImageView extends RecyclingImageView {
    private float aspectRatio = 0.75f;// 高宽比

    private int defaultResId;

    private int noPhotoResId;

    private int fallbackResId;

    /**
     * A soft reference lets the overlay be reclaimed under memory pressure; getCachedDrawable
     * reloads it from fallbackResId once cleared.
     */
    private SoftReference<Drawable> cachedDrawable;

    /**
     * Holds the clivi_showBound value; when false, the overlay is never loaded or drawn.
     */
    private boolean useCachedDrawable;

    public GalleryListRecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
        // The placeholder is set right after the attributes are read, so a fresh view shows it
        // before any load.
        showDefaultImage();
    }

    public GalleryListRecyclingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryListRecyclingImageView(Context context) {
        this(context, null);
    }

    private Drawable getCachedDrawable() {
        Drawable drawable;

        // The overlay is loaded on first use and again after the reference is cleared. With
        // fallbackResId 0 the result is null and no overlay is drawn.
        if (cachedDrawable == null || cachedDrawable.get() == null) {
            if (fallbackResId != 0) {
                cachedDrawable = new SoftReference<Drawable>(ContextCompat.getDrawable(getContext(), fallbackResId));
            }

            if (cachedDrawable == null || cachedDrawable.get() == null) {
                drawable = null;
            } else {
                drawable = cachedDrawable.get();
            }
        } else {
            drawable = cachedDrawable.get();
        }

        return drawable;
    }

    private void initDefaultResId(int resId, int flag) {
        defaultResId = resId;

        // Flag 1 turns off the built-in fallback, so a missing attribute leaves 0 and
        // showDefaultImage sets no resource.
        if (defaultResId == 0 && flag != 1) {
            if (AppConfig.isNightMode) {
                defaultResId = R.drawable.channel_list_new_default_night;
            } else {
                defaultResId = R.drawable.channel_list_new_default_normal;
            }
        }
    }

    private void initNoPhotoResId(int resId, int flag) {
        noPhotoResId = resId;

        if (noPhotoResId == 0 && flag != 1) {
            if (AppConfig.isNightMode) {
                noPhotoResId = R.drawable.channel_list_new_default_normal_nophoto_night;
            } else {
                noPhotoResId = R.drawable.channel_list_new_default_normal_nophoto;
            }
        }
    }

    private void setFallbackResId(int resId) {
        fallbackResId = resId;
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ChannelListImageViewIndicator);

        aspectRatio = a.getFloat(R.styleable.ChannelListImageViewIndicator_clivi_aspectRatio, 0.75f);

        // clivi_boundImage is the overlay and clivi_showBound enables it.
        int flag = a.getInt(R.styleable.ChannelListImageViewIndicator_clivi_flag, 0);

        // Both initialisers receive the flag to decide whether a missing attribute falls back to a
        // built-in resource.
        initDefaultResId(a.getResourceId(R.styleable.ChannelListImageViewIndicator_clivi_defaultImage, 0), flag);

        initNoPhotoResId(a.getResourceId(R.styleable.ChannelListImageViewIndicator_clivi_noPhotoImage, 0), flag);

        setFallbackResId(a.getResourceId(R.styleable.ChannelListImageViewIndicator_clivi_boundImage, 0));

        useCachedDrawable = a.getBoolean(R.styleable.ChannelListImageViewIndicator_clivi_showBound, true);

        a.recycle();
    }

    @Override
    protected boolean isUrlLoadable(String url) {

        if (PhotoModeUtil.getPhotoMode(getContext()) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
            return true;
        }

        return ImageUrlUtil.isCached(url);
    }

    @Override
    protected void onLoadFailed() {
        super.onLoadFailed();

        if (PhotoModeUtil.getPhotoMode(getContext()) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
            // Outside VISIBLE_PATTERN a failed load passes null, which setImageDrawable turns back
            // into the no-photo placeholder.
            setImageDrawable(null);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Null never reaches the superclass here; the placeholder is shown instead.
        if (drawable == null) {
            showDefaultImage();
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    protected void showDefaultImage() {
        super.showDefaultImage();

        int defaultId;

        if (PhotoModeUtil.getPhotoMode(getContext()) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
            defaultId = defaultResId;
        } else {
            defaultId = noPhotoResId;
        }

        // A zero id sets no resource, leaving whatever the superclass's default display left.
        if (defaultId != 0) {
            setImageResource(defaultId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable cachedDrawable = null;

        if (useCachedDrawable) {
            cachedDrawable = getCachedDrawable();

            if (cachedDrawable != null) {
                Rect rect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
                cachedDrawable.setBounds(rect);
            }
        }

        // The overlay's bounds are set before the image is drawn and the overlay itself is drawn
        // after, so it covers the image at the view's measured size.
        super.onDraw(canvas);

        if (useCachedDrawable && cachedDrawable != null) {
            cachedDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height;

        // Example: width 360 with ratio 0.75 gives height 270; a negative ratio defers to the
        // superclass's measuring.
        if (aspectRatio < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            height = (int) (width * aspectRatio);
            setMeasuredDimension(width, height);
        }
    }
}
