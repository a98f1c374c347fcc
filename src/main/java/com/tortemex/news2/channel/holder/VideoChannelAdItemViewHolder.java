/*
 * Caches the views of a video ad in the video list: inline player, thumbnail, mask, start icon,
 * title, duration, source image and text, and ad label. bindViews fills them by id; recycle runs
 * the base cleanup, hands the thumbnail to ViewRecycler, then clears the player's three callbacks
 * and the mask's click listener.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ViewRecycler;

public class VideoChannelAdItemViewHolder extends BaseChannelViewHolder {
    public MediaPlayerFrameLayout videoPlayer;
    public GalleryListRecyclingImageView thumbImage;
    public View maskLayer;
    public ImageView startIcon;
    public TextView titleText;
    public TextView flowDurationText;
    public GalleryListRecyclingImageView videoSourceImage;
    public TextView videoSourceText;
    public TextView advLabel;

    public VideoChannelAdItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View itemView) {
        videoPlayer = itemView.findViewById(R.id.video_target);
        maskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumbImage = itemView.findViewById(R.id.thumb);
        titleText = itemView.findViewById(R.id.title);
        startIcon = itemView.findViewById(R.id.start);
        flowDurationText = itemView.findViewById(R.id.flow_duration);
        videoSourceText = itemView.findViewById(R.id.txt_video_src);
        videoSourceImage = itemView.findViewById(R.id.img_video_src);
        advLabel = itemView.findViewById(R.id.adv_label);
    }

    @Override
    public void recycle() {
        super.recycle();
        // thumbImage, videoPlayer and maskLayer are used without null checks, so the layout must
        // contain thumb, video_target and video_mask_layer. Unlike VideoBrandAdViewHolder, no
        // delete-control listener is cleared.
        ViewRecycler.recycle(thumbImage.getContext(), thumbImage);
        videoPlayer.setMediaPlayerRenderHandlerCallback(null);
        videoPlayer.setOnControllerListener(null);
        videoPlayer.setOnStateChangedListener(null);
        maskLayer.setOnClickListener(null);
    }
}
