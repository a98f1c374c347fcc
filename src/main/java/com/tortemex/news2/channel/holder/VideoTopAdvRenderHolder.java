/*
 * Caches the ad thumbnail and delete control of a top video ad, looked up by id in bindViews;
 * without a recycle override, reuse runs only the base cleanup.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class VideoTopAdvRenderHolder extends BaseChannelViewHolder {
    public GalleryListRecyclingImageView advThumbnail;
    public ImageView deleteIcon;

    public VideoTopAdvRenderHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(@NonNull View itemView) {
        advThumbnail = itemView.findViewById(R.id.img_adv_thumbnail);
        deleteIcon = itemView.findViewById(R.id.del_click);
    }
}
