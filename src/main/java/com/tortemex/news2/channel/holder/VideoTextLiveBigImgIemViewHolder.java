/*
 * Caches the views of a big-image video item: start icon, mask, thumbnail, title, play count,
 * duration, share icon, source text and user head. The holder has no player field, so recycle only
 * runs the base cleanup and hands the thumbnail to ViewRecycler; the mask's click listener is not
 * touched.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;

import unnamed.ViewRecycler;

public class VideoTextLiveBigImgIemViewHolder extends BaseChannelViewHolder {
    public ImageView startIcon;
    public View maskLayer;
    public GalleryListRecyclingImageView thumbImage;
    public TextView titleText;
    public TextView playTimesText;
    public TextView flowDurationText;
    public ImageView shareIcon;
    public TextView videoSourceText;
    public UserHeadLayout userHeadLayout;

    public VideoTextLiveBigImgIemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View itemView) {
        videoSourceText = itemView.findViewById(R.id.txt_video_src);
        // userHeadLayout is read from the holder's itemView field, not the parameter, so that
        // field must already be set when bindViews runs.
        userHeadLayout = this.itemView.findViewById(R.id.user_head_layout);
        shareIcon = itemView.findViewById(R.id.video_share);
        maskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumbImage = itemView.findViewById(R.id.thumb);
        titleText = itemView.findViewById(R.id.title);
        playTimesText = itemView.findViewById(R.id.play_times);
        startIcon = itemView.findViewById(R.id.start);
        flowDurationText = itemView.findViewById(R.id.flow_duration);
    }

    @Override
    public void recycle() {
        super.recycle();
        ViewRecycler.recycle(thumbImage.getContext(), thumbImage);
    }
}
