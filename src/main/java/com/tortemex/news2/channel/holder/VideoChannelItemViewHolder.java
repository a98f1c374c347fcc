/*
 * Caches the views of a video list item: an inline player with thumbnail, mask and start icon,
 * title and duration, a left tool row with user head, source text and subscribe button, a right
 * tool row with comment and two share icons, and a subscribe tip. bindViews fills them by id;
 * recycle runs the base cleanup, hands the thumbnail to ViewRecycler, and clears the player's
 * three callbacks and the mask's click listener.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;

import unnamed.ViewRecycler;

public class VideoChannelItemViewHolder extends BaseChannelViewHolder {
    public MediaPlayerFrameLayout videoPlayer;
    public GalleryListRecyclingImageView thumbImage;
    public View maskLayer;
    public ImageView startIcon;
    public TextView titleText;
    public TextView flowDurationText;
    public LinearLayout leftToolLayout;
    public UserHeadLayout userHeadLayout;
    public TextView videoSourceText;
    public TextView subscribeButton;
    public LinearLayout rightToolLayout;
    public LinearLayout commentLayout;
    public TextView commentText;
    public ImageView shareWxIcon;
    public ImageView shareIcon;
    public TextView subscribeTipText;

    public VideoChannelItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View itemView) {
        videoPlayer = itemView.findViewById(R.id.video_target);
        // These two lookups read the holder's itemView field rather than the parameter, so they
        // rely on that field already pointing at the same view when bindViews runs; if it were
        // still null they would throw.
        leftToolLayout = this.itemView.findViewById(R.id.left_tool_layout);
        userHeadLayout = this.itemView.findViewById(R.id.user_head_layout);
        videoSourceText = itemView.findViewById(R.id.txt_video_src);
        subscribeButton = itemView.findViewById(R.id.btn_video_sub);
        rightToolLayout = itemView.findViewById(R.id.right_tool_layout);
        commentLayout = itemView.findViewById(R.id.video_item_comment_layout);
        commentText = itemView.findViewById(R.id.video_comment);
        shareIcon = itemView.findViewById(R.id.video_share);
        shareWxIcon = itemView.findViewById(R.id.video_share_wx);
        maskLayer = itemView.findViewById(R.id.video_mask_layer);
        thumbImage = itemView.findViewById(R.id.thumb);
        titleText = itemView.findViewById(R.id.title);
        startIcon = itemView.findViewById(R.id.start);
        flowDurationText = itemView.findViewById(R.id.flow_duration);
        subscribeTipText = itemView.findViewById(R.id.video_sub_tip);
    }

    @Override
    public void recycle() {
        super.recycle();
        ViewRecycler.recycle(thumbImage.getContext(), thumbImage);
        // Detaching the render, controller and state callbacks stops the player from reporting
        // into handlers bound for the previous video.
        videoPlayer.setMediaPlayerRenderHandlerCallback(null);
        videoPlayer.setOnControllerListener(null);
        videoPlayer.setOnStateChangedListener(null);
        maskLayer.setOnClickListener(null);
    }
}
