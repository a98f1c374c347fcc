package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.news2.R;

import unnamed.ImageLoadUtil;

/**
 * Holder for an ad whose image sits in a ScrollView inside an ad wrapper, with a separate ad icon.
 */
public class TransparentAdViewHolder extends BaseChannelViewHolder {
    public ScrollView scrollView;
    public ImageView transparentImage;
    public TextView adIcon;
    public RelativeLayout advWrapper;

    public TransparentAdViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View itemView) {
        advWrapper = itemView.findViewById(R.id.layout_adv_wraper);
        transparentImage = itemView.findViewById(R.id.transparent_image);
        scrollView = itemView.findViewById(R.id.scroll_view);
        adIcon = itemView.findViewById(R.id.ad_icon);
    }

    @Override
    public void recycle() {
        super.recycle();
        // The base cleanup runs first, then the image is cleared through ImageLoadUtil. transparentImage must
        // have been found in the layout, or this line throws.
        ImageLoadUtil.clear(transparentImage.getContext(), transparentImage);
    }
}
