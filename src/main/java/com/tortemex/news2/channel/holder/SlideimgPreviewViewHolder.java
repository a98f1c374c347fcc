/*
 * Caches the views of an image-preview item: header and source row, title, a single image, a topic
 * tag image, a nested list for further images, a like animation and share, comment and delete
 * icons. bindViews looks each one up by id once. With no recycle override, only the base cleanup
 * runs when the holder is reused, and no listener or image on these views is cleared here.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

public class SlideimgPreviewViewHolder extends BaseChannelViewHolder {
    public RelativeLayout headerLayout;
    public RelativeLayout sourceIconLayout;
    public LinearLayout titleLayout;
    public GalleryListRecyclingImageView singleImage;
    public GalleryListRecyclingImageView bigTopicTagImage;
    public TextView leftText;
    public TextView sourceText;
    public UniversalRecyclerView moreImageList;
    public LottieAnimationView likeAnimation;
    public ImageView shareIcon;
    public ImageView commentIcon;
    public ImageView deleteIcon;

    public SlideimgPreviewViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View itemView) {
        headerLayout = itemView.findViewById(R.id.item_header);
        sourceIconLayout = itemView.findViewById(R.id.layout_source_icon);
        titleLayout = itemView.findViewById(R.id.title_layout);
        singleImage = itemView.findViewById(R.id.single_img);
        bigTopicTagImage = itemView.findViewById(R.id.bigimg_topic_tag);
        leftText = itemView.findViewById(R.id.channel_left_text);
        // moreImageList is a nested UniversalRecyclerView; this holder only finds it and sets no
        // adapter or items on it.
        moreImageList = itemView.findViewById(R.id.more_img_list);
        sourceText = itemView.findViewById(R.id.slide_item_source_text);
        likeAnimation = itemView.findViewById(R.id.bottom_like);
        shareIcon = itemView.findViewById(R.id.share);
        commentIcon = itemView.findViewById(R.id.comment);
        deleteIcon = itemView.findViewById(R.id.delete);
    }
}
