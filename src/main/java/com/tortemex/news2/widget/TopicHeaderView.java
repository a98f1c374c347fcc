/*
 * Header view for a topic page that inflates its own layout and lets callers fill it in piece by
 * piece. setBannerUrl either hides the banner or shows it, restyles the title area and repositions
 * the topic tag to match, then sizes the banner to the loaded image. setTitle and setDescription
 * hide their views when given empty text. updateLayerAlpha fades an overlay that starts fully
 * transparent. The hasBanner flag records the last banner decision for callers.
 */
package com.tortemex.news2.widget;

import unnamed.ImageLoader;

import unnamed.ImageLoadOption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortemex.news2.R;

import unnamed.ImageLoadUtil;

/**
 * 专题页HeaderView
 */

public class TopicHeaderView extends FrameLayout {

    private RelativeLayout titleWrap;
    private LinearLayout descriptionWrap;
    private TextView topicTagView;

    private GalleryListRecyclingImageView bannerView;
    private TextView titleView;
    private TextView descriptionView;
    private View layerView;
    /**
     * False until setBannerUrl is first called, and afterwards it reflects only the most recent
     * call.
     */
    private boolean hasBanner;

    public boolean hasBanner() {
        return hasBanner;
    }

    public TopicHeaderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TopicHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.topic_header_content, this);
        bannerView = findViewById(R.id.banner);
        titleWrap = findViewById(R.id.title_wrap);
        titleView = findViewById(R.id.title);
        descriptionWrap = findViewById(R.id.description_wrap);
        descriptionView = findViewById(R.id.description);

        layerView = findViewById(R.id.layer);
        // The overlay starts invisible, so the header shows no tint until updateLayerAlpha is
        // called.
        layerView.setAlpha(0f);

        topicTagView = findViewById(R.id.topic_tag);
    }

    public void setBannerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            bannerView.setVisibility(GONE);
            hasBanner = false; // 没有Banner
            // Without a banner, the title area gets a plain day/night background colour and the
            // topic tag takes the no-banner top margin.
            titleWrap.setBackgroundColor(getResources().getColor(R.color.day_FFFFFF_night_242424));
            // The cast requires topicTagView's parent in the inflated layout to be a
            // RelativeLayout, or getLayoutParams returns a different type and this throws.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topicTagView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.topic_tag_no_banner_top);
            topicTagView.setLayoutParams(params);
        } else {
            bannerView.setVisibility(VISIBLE);
            hasBanner = true;
            // With a banner, the title area uses the corner background drawable and the tag takes
            // the has-banner margin, which mirrors the empty-URL branch.
            titleWrap.setBackgroundResource(R.drawable.topic_titie_corner_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topicTagView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.topic_tag_has_banner_top);
            topicTagView.setLayoutParams(params);
            ImageLoadUtil.clear(bannerView);
            // The request sets no target, so the drawable reaches bannerView only through
            // onResourceReady and setBannerSize. Returning false from both callbacks lets Glide go
            // on with its default handling.
            ImageLoader.loadImage(new ImageLoadOption.Builder(getContext(), url).build(), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    setBannerSize(bannerView, drawable);
                    return false;
                }

                private void setBannerSize(ImageView cover, Drawable drawable) {
                    // Only BitmapDrawable results are shown; for any other drawable type the
                    // method returns before setImageDrawable, and the banner stays empty.
                    if (cover == null || !(drawable instanceof BitmapDrawable))
                        return;
                    final int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    bannerView.setImageDrawable(drawable);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Bitmaps 10 px wide or narrower keep their own height rather than being
                        // scaled.
                        if (bitmap.getWidth() <= 10) {
                            cover.getLayoutParams().height = bitmap.getHeight();
                        } else {
                            // The height is scaled so the image fills the screen width at its own
                            // aspect ratio. For example, a 1080 px screen and a 750x300 bitmap
                            // give 1080*300/750 = 432 px. The multiplication is done before the
                            // division so integer truncation happens only once.
                            cover.getLayoutParams().height = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                        }
                    }
                }
            });
        }
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public void setDescription(String descript) {
        if (TextUtils.isEmpty(descript)) {
            descriptionWrap.setVisibility(GONE);
        } else {
            descriptionWrap.setVisibility(VISIBLE);
            descriptionView.setText(descript);
        }
    }

    public void updateLayerAlpha(float percent) {
        // A percent of 0 gives an opaque layer and 1 gives a transparent one; the value is passed
        // through without clamping.
        layerView.setAlpha(1f - percent);
    }
}
