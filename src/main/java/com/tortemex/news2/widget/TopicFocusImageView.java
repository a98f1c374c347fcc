package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltavia.view.RecyclingImageView;

import android.graphics.drawable.BitmapDrawable;

public class TopicFocusImageView extends RecyclingImageView{

	public TopicFocusImageView(Context context) {
		super(context);
	}

	public TopicFocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicFocusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * For BitmapDrawable drawables, height is set to screen width times the bitmap's aspect
	 * ratio. E.g. a 1080 px screen and a 640x360 bitmap give 607 (integer division). Bitmaps 10 px
	 * wide or less keep their own height. Layout params must already be set.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		//设置imageview的比例
		if (drawable !=null && drawable instanceof BitmapDrawable) {
			int width = getContext().getResources().getDisplayMetrics().widthPixels;
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				if (bitmap.getWidth()>10) {
					getLayoutParams().height = width*bitmap.getHeight()/bitmap.getWidth();
				} else {
					getLayoutParams().height = bitmap.getHeight();
				}
			}
			setAdjustViewBounds(false);
			setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		super.setImageDrawable(drawable);
	}
}
