/*
 * Caches the views of a brand video ad: title, an inline player with thumbnail, mask and start
 * icon, left and right ad tags, ad label and source description. bindViews fills the fields by id,
 * and recycle undoes per-item wiring: it runs the base cleanup, passes the thumbnail to
 * ViewRecycler, clears the player's three callbacks, and removes the click listeners on the mask
 * and the delete control.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ViewRecycler;

public class VideoBrandAdViewHolder extends BaseChannelViewHolder {
    public TextView titleText;
    public MediaPlayerFrameLayout videoPlayer;
    public GalleryListRecyclingImageView thumbImage;
    public View maskLayer;
    public ImageView startIcon;
    public LinearLayout leftAdTag;
    public ImageView leftTagLine;
    public GalleryListRecyclingImageView leftAdImage;
    public TextView leftAdText;
    public TextView rightAdTag;
    public TextView advLabel;
    public TextView sourceDescText;

    public VideoBrandAdViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View itemView) {
        // A null item view leaves every field null; recycle would then throw at its first field
        // access, so this return only protects the lookups.
        if (itemView == null) {
            return;
        }
        titleText = itemView.findViewById(R.id.video_title);
        videoPlayer = itemView.findViewById(R.id.video_target);
        maskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumbImage = itemView.findViewById(R.id.thumb);
        startIcon = itemView.findViewById(R.id.start);
        leftAdTag = itemView.findViewById(R.id.left_ad_tag);
        leftAdImage = itemView.findViewById(R.id.left_ad_img);
        leftTagLine = itemView.findViewById(R.id.left_tag_line);
        leftAdText = itemView.findViewById(R.id.left_ad_text);
        rightAdTag = itemView.findViewById(R.id.right_ad_tag);
        advLabel = itemView.findViewById(R.id.adv_label);
        sourceDescText = itemView.findViewById(R.id.source_desc);
    }

    @Override
    public void recycle() {
        super.recycle();
        ViewRecycler.recycle(thumbImage.getContext(), thumbImage);
        // Nulling the render, controller and state callbacks keeps the player from calling
        // handlers set for the previous ad once the holder is rebound.
        videoPlayer.setMediaPlayerRenderHandlerCallback(null);
        videoPlayer.setOnControllerListener(null);
        videoPlayer.setOnStateChangedListener(null);
        maskLayer.setOnClickListener(null);
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
