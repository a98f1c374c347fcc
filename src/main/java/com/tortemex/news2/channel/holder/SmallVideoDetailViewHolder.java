package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Holder of a full-screen short video page: the player and its cover, the author's avatar, name
 * and follow button, the title, praise / comment counts, share, and the button of an ad video.
 */
public class SmallVideoDetailViewHolder extends BaseChannelViewHolder {
    public MediaPlayerFrameLayout videoView;
    public GalleryListRecyclingImageView thumbnailView;
    public View videoClickArea;
    public ImageView avatarView;
    public TextView authorNameText;
    public View followLayout;
    public LottieAnimationView followIcon;
    public TextView titleText;
    public TextView commentCountView;
    public TextView praiseCountView;
    public LottieAnimationView praiseAnimationView;
    public View shareView;
    public View adButtonLayout;
    public TextView adButtonText;
    public View commentEffectView;

    public SmallVideoDetailViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View itemView) {
        videoView = itemView.findViewById(R.id.video_target);
        thumbnailView = itemView.findViewById(R.id.thumb);
        videoClickArea = itemView.findViewById(R.id.video_mask_layer);
        avatarView = itemView.findViewById(R.id.user_icon);
        authorNameText = itemView.findViewById(R.id.user_name);
        followLayout = itemView.findViewById(R.id.follow_layout);
        followIcon = itemView.findViewById(R.id.small_video_follow_anim);
        titleText = itemView.findViewById(R.id.video_title);
        commentCountView = itemView.findViewById(R.id.comment_num);
        praiseCountView = itemView.findViewById(R.id.like_text);
        praiseAnimationView = itemView.findViewById(R.id.small_video_praise_anim);
        shareView = itemView.findViewById(R.id.share);
        adButtonLayout = itemView.findViewById(R.id.small_video_ad_button_layout);
        adButtonText = itemView.findViewById(R.id.small_video_ad_button_text);
        commentEffectView = itemView.findViewById(R.id.small_video_comment_effect);
    }
}
