/*
 * Caches the views of a picture-set channel item: title parts, topic tag image, message and
 * comment texts, a container of thumbnail images, big and small thumbnail slots, loading
 * animation, live marker, ad label, image-count badge, a big-thumbnail row, a live container, and
 * the source, recommendation-reason and header rows. bindViews fills every field once from the
 * item view by id. recycle runs the base cleanup, passes each child of the thumbnail container to
 * ViewRecycler, and detaches the delete control's click listener.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ViewRecycler;

public class SlideChannelViewHolder extends BaseChannelViewHolder {
    public RelativeLayout titleModule;
    public LinearLayout titleLayout;
    public GalleryListRecyclingImageView bigTopicTagImage;
    public TextView leftText;
    public TextView titleIntro;
    public View bottomShadow;
    public ImageView listTypeIcon;
    public TextView leftMessage;
    public TextView leftComment;
    /**
     * Parent of the topic thumbnail images; recycle walks its direct children rather than the
     * individual thumbnail fields, so any view placed in it is handed to ViewRecycler as well.
     */
    public ViewGroup thumbnailsContainer;
    public ViewGroup bigLeftThumbnail;
    public ImageView slidesBigThumbnail;
    public ImageView slidesSmallThumbnail1;
    public ImageView slidesSmallThumbnail2;
    public ImageView loadingGif;
    public TextView leftLivingText;
    public TextView spreadPlaceholder;
    public TextView advLabel;
    public ImageView topDivider;
    public TextView imageNumText;
    public LinearLayout imageNumContainer;
    public LinearLayout bigThumbnailLayout;
    public ImageView bigThumbnail;

    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    public TextView sourceText;
    public ImageView namingAdvIcon;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public RelativeLayout headerLayout;
    public RelativeLayout bigLiveContainer;

    public SlideChannelViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindViews(View itemView) {
        titleModule = itemView.findViewById(R.id.title_moudle);
        titleLayout = itemView.findViewById(R.id.title_layout);
        bigTopicTagImage = itemView.findViewById(R.id.bigimg_topic_tag);
        leftText = itemView.findViewById(R.id.channel_left_text);
        titleIntro = itemView.findViewById(R.id.img_title_intro);
        bottomShadow = itemView.findViewById(R.id.view_shadow_bottom);
        listTypeIcon = itemView.findViewById(R.id.channel_list_type_icon);
        leftMessage = itemView.findViewById(R.id.channel_left_message);
        leftComment = itemView.findViewById(R.id.channel_left_comment);
        thumbnailsContainer = itemView.findViewById(R.id.topic_thumbnails);
        bigLeftThumbnail = itemView.findViewById(R.id.topic_thumbnail_big_left);
        slidesBigThumbnail = itemView.findViewById(R.id.topic_thumbnail_slides_big);
        slidesSmallThumbnail1 = itemView.findViewById(R.id.topic_thumbnail_slides_small_1);
        slidesSmallThumbnail2 = itemView.findViewById(R.id.topic_thumbnail_slides_small_2);
        loadingGif = itemView.findViewById(R.id.loadding_gif);
        leftLivingText = itemView.findViewById(R.id.channel_left_living_tv);
        spreadPlaceholder = itemView.findViewById(R.id.spread_placeholder);
        advLabel = itemView.findViewById(R.id.adv_label);
        topDivider = itemView.findViewById(R.id.top_divider_line);
        imageNumText = itemView.findViewById(R.id.slide_image_num_text);
        imageNumContainer = itemView.findViewById(R.id.image_num_container);
        bigThumbnailLayout = itemView.findViewById(R.id.ll_big_thumbnail);
        bigThumbnail = itemView.findViewById(R.id.glriv_big_thembnail);

        // The source, naming-ad, recommendation-reason and header fields use the same ids as the
        // other channel holders, except the source icon and text, which use slide-specific ids.
        sourceIconLayout = itemView.findViewById(R.id.layout_source_icon);
        sourceIcon = itemView.findViewById(R.id.slide_item_source_icon);
        sourceText = itemView.findViewById(R.id.slide_item_source_text);
        namingAdvIcon = itemView.findViewById(R.id.img_naming_adv_icon);
        recomReasonLayout = itemView.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = itemView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = itemView.findViewById(R.id.text_recom_reason_name);
        headerLayout = itemView.findViewById(R.id.item_header);

        bigLiveContainer = itemView.findViewById(R.id.bigimg_live_container);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Layouts without topic_thumbnails leave this field null; then no thumbnail is recycled,
        // but the delete listener below is still cleared.
        if (thumbnailsContainer != null) {
            // Iterates direct children by index: a container with three image children gives three
            // ViewRecycler calls, an empty one gives none, and views nested inside a child are not
            // visited.
            for (int i = 0; i < thumbnailsContainer.getChildCount(); i++) {
                View thumbnailImage = thumbnailsContainer.getChildAt(i);
                if (thumbnailImage != null) {
                    ViewRecycler.recycle(thumbnailImage.getContext(), thumbnailImage);
                }
            }
        }
        // Unlike the thumbnail container, del_click is dereferenced without a check, so every
        // layout used with this holder must contain it.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
