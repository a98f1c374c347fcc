/*
 * Holds the child views of a short-video card so the list code can fill them without repeated
 * lookups. bindViews resolves each field from the item view by resource id, and recycle runs the
 * base cleanup first and then hands the cover image and its context to ViewRecycler.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ViewRecycler;

public class ShortVideoViewHolder extends BaseChannelViewHolder {
    public FrameLayout contentLayout;
    public GalleryListRecyclingImageView coverImage;
    public ImageView praiseIcon;
    public TextView titleText;
    public TextView playTimeText;
    public TextView praiseNumText;

    public ShortVideoViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View itemView) {
        contentLayout = itemView.findViewById(R.id.layout_short_video_content);
        coverImage = itemView.findViewById(R.id.image_hot_cover);
        praiseIcon = itemView.findViewById(R.id.img_short_video_praise_icon);
        titleText = itemView.findViewById(R.id.txt_short_video_title);
        playTimeText = itemView.findViewById(R.id.txt_play_time_cnt);
        praiseNumText = itemView.findViewById(R.id.txt_short_video_praise_num);
    }

    @Override
    public void recycle() {
        super.recycle();
        // coverImage is used without a null check, so any layout bound to this holder must contain
        // image_hot_cover or recycle throws.
        ViewRecycler.recycle(coverImage.getContext(), coverImage);
    }
}
