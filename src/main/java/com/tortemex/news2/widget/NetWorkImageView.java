/*
 * Image view that loads network images through ImageLoader2 and can show an animated placeholder
 * declared in xml. Each URL entry point funnels into loadRequest. That method either reports
 * failure through the onLoadFailed hook and the display callback, or records the URL and hands the
 * request to the shared ImageLoader2 instance. loadImage adapts the ImageLoadListener interface
 * onto ImageLoader2's display callback, and subclasses can reject URLs by overriding
 * isUrlLoadable.
 */
package com.tortemex.news2.widget;

import com.bumptech.glide.request.target.ImageViewTarget;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.tortemex.news2.R;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.ImageLoader;
import unnamed.ImageLoader2;
import com.bumptech.glide.Glide;
import unnamed.ImageRequest;

/**
 * Supports an integer placeholder resource id; it is recommended to declare it in xml.
 */

public class NetWorkImageView extends AppCompatImageView {
    /**
     * URL of the last request handed to the loader; null until one is started, and left unchanged
     * by requests that loadRequest rejects.
     */
    private String loadingUrl = null;

    public NetWorkImageView(Context context) {
        this(context, null);
    }

    public NetWorkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetWorkImageView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.NetworkImageView,
                defStyle, defStyle);
        // With no placeholder attribute the fallback is defStyle, which is 0 through the shorter
        // constructors, so no placeholder loads; the repeat count defaults to 0.
        int placeHolderResId = a.getResourceId(R.styleable.NetworkImageView_niv_placeHolder, defStyle);
        int maxRepeatCount = a.getInteger(R.styleable.NetworkImageView_niv_maxRepeatCount, 0);
        loadPlaceholder(placeHolderResId, maxRepeatCount);
        a.recycle();
    }

    public String getLoadingURL() {
        return loadingUrl;
    }

    void loadPlaceholder(int resourceId, final int repeatCount) {
        // Only positive resource ids are loaded; a GIF placeholder gets the configured loop count
        // before it is shown, and other drawables are set unchanged.
        if (resourceId > 0) {
            Glide.with(getContext())
                    .load(Integer.valueOf(resourceId))
                    .into(new ImageViewTarget<Drawable>(this) {

                        @Override
                        protected void setResource(Drawable resource) {
                            Drawable drawable = resource;
                            if (drawable instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) drawable;
                                gifDrawable.setLoopCount(repeatCount);
                            }

                            setDrawable(resource);
                        }

                    });
        }
    }

    public void setImageRes(int res) {
        Drawable resDrawable = getResources().getDrawable(res);
        setImageDrawable(resDrawable);
    }

    /**
     * Sets URL of the image that should be loaded into this view.
     *
     * @param url The URL that should be loaded into this ImageView.
     */
    public final void setImageUrl(String url) {
        loadUrl(url, null);
    }

    public final void loadUrl(String url, ImageLoader2.DisplayCallback displayCallback) {
        // The request asks for a Drawable and is built against this view and its context.
        loadRequest(new ImageRequest(url, NetWorkImageView.this, Drawable.class, 258, getContext()), displayCallback);
    }

    /**
     * Loads url, telling listener when the load starts, when the picture is there and when it
     * failed.
     */
    public final void loadImage(String url, final ImageLoader.ImageLoadListener listener) {
        // The listener is called from every callback, so it must not be null.
        loadUrl(url, new ImageLoader2.DisplayCallback() {
            @Override
            public void showPlaceholder(android.widget.ImageView v) {
                listener.onLoadStart(v);
            }

            @Override
            public void showResource(android.widget.ImageView view, Drawable res, Context context) {
                // Only bitmap results reach onLoadComplete; any other drawable, such as a GIF, is
                // set on the view directly and the listener is not told.
                if (res instanceof android.graphics.drawable.BitmapDrawable) {
                    listener.onLoadComplete(view, (android.graphics.drawable.BitmapDrawable) res, context);
                } else {
                    view.setImageDrawable(res);
                }
            }

            @Override
            public void showFailed(android.widget.ImageView view) {
                listener.onLoadFailed(view);
            }
        });
    }

    public final void loadRequest(ImageRequest<?, ?, Drawable> imageRequest, ImageLoader2.DisplayCallback displayCallback) {
        // A null request, a null URL or a URL refused by isUrlLoadable counts as a failure: the
        // subclass hook runs first, then the callback if one was given.
        if (imageRequest == null || imageRequest.getUrl() == null || !isUrlLoadable(imageRequest.getUrl().toString())) {
            onLoadFailed();
            if (displayCallback != null) {
                displayCallback.showFailed(this);
            }
        } else {
            startLoad(imageRequest, displayCallback);
        }
    }

    protected boolean isUrlLoadable(String url) {
        // do nothing, just override and return false when url is not loadable;
        return true;
    }

    protected void onLoadStarted() {

    }

    protected void onLoadFailed() {
        // override to handle failure.
    }

    private final void startLoad(ImageRequest<?, ?, Drawable> imageRequest, ImageLoader2.DisplayCallback displayCallback) {
        if (imageRequest == null || imageRequest.getUrl() == null)
            return;
        // Recorded before the load is handed off, so getLoadingURL reflects the request in flight.
        loadingUrl = imageRequest.getUrl().toString();

        ImageLoader2.getInstance().display(imageRequest, displayCallback);
    }

}
