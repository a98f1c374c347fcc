package com.jaltavia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.ImageLoader2;
import unnamed.ImageRequest;

/**
 * An ImageView that lets go of its drawable when it leaves the window, so list rows that scroll
 * away do not keep their bitmaps, and that can load its image from a URL.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    /**
     * Loads the image at url into this view; an empty url leaves the view as it is.
     */
    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A url the view may not load now (no-picture mode) leaves the default image.
        if (!isUrlLoadable(url)) {
            showDefaultImage();
            return;
        }
        ImageLoader2.getInstance().display(
                new ImageRequest<String, ImageView, Drawable>(url, this, Drawable.class, 258, getContext()),
                new ImageLoader2.DisplayCallback() {
                    @Override
                    public void showPlaceholder(ImageView v) {
                        showDefaultImage();
                    }

                    @Override
                    public void showResource(ImageView view, Drawable res, Context context) {
                        setImageDrawable(res);
                    }

                    @Override
                    public void showFailed(ImageView view) {
                        onLoadFailed();
                    }
                });
    }

    /**
     * Whether the image at url may be loaded now; subclasses refuse some (no-picture mode).
     */
    protected boolean isUrlLoadable(String url) {
        return true;
    }

    /**
     * Called when the image could not be loaded.
     */
    protected void onLoadFailed() {
    }

    /**
     * Shows the view's placeholder while no image is set.
     */
    protected void showDefaultImage() {
    }

    /**
     * Loads the image at url into this view through callback, which shows the placeholder, the
     * image or the failure; an empty url leaves the view as it is.
     */
    public void loadImage(String url, ImageLoader2.DisplayCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader2.getInstance().display(
                new ImageRequest<String, ImageView, Drawable>(url, this, Drawable.class, 258, getContext()), callback);
    }

    /**
     * Loads the image at url into this view with Glide; listener hears whether it failed or is
     * ready. An empty url leaves the view as it is.
     */
    public void loadImage(String url, RequestListener<Drawable> listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.loadImage(new ImageLoadOption.Builder(getContext(), url).target(this).build(), listener);
    }
}
