package com.tortemex.news2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for Glide gifs: a gif whose frame was already released can throw a
 * NullPointerException while drawing; that frame is then skipped instead of crashing.
 */
public class FixGlideGifNpeImageView extends ImageView {

    public FixGlideGifNpeImageView(Context context) {
        super(context);
    }

    public FixGlideGifNpeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixGlideGifNpeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (NullPointerException e) {
            // The released frame is not drawn.
        }
    }
}
