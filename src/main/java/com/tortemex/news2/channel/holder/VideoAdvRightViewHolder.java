/*
 * Caches the views of a video ad item with text on the left and an image on the right, plus time,
 * comment count, small icon, loading animation, ad label, channel name and description, a
 * thumbnail with its background, dividers, and the source, naming-ad and recommendation-reason
 * rows. bindViews looks up every field by id once. There is no recycle override, so only the base
 * cleanup runs on reuse and images or listeners on these views are left as they are.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

public class VideoAdvRightViewHolder extends BaseChannelViewHolder {
    public View topDivider;
    public AutoSplitTextView leftText;
    public TextView timeText;
    public TextView commentText;
    public ImageView rightImage;
    /**
     * The wrapper is typed as a plain View, so only generic View calls such as visibility or
     * layout apply to it; the image itself is rightImage.
     */
    public View rightImageWrapper;
    public ImageView smallIcon;
    public ImageView loadingGif;
    public TextView advLabel;
    public TextView channelNameText;
    public TextView channelDescText;
    public ImageView thumbnail;
    public ImageView thumbnailBg;
    public ImageView dividerLine;
    public View subscribeDivider;

    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    public TextView sourceText;
    public ImageView namingAdvIcon;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;

    public VideoAdvRightViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindViews(View itemView) {
        leftText = itemView.findViewById(R.id.channel_left_text);
        timeText = itemView.findViewById(R.id.normal_item_time);
        commentText = itemView.findViewById(R.id.normal_item_comment);
        rightImage = itemView.findViewById(R.id.channel_right_image);
        rightImageWrapper = itemView.findViewById(R.id.channel_right_image_wrapper);
        smallIcon = itemView.findViewById(R.id.normal_item_small_icon);
        loadingGif = itemView.findViewById(R.id.loadding_gif);
        advLabel = itemView.findViewById(R.id.adv_label);
        channelNameText = itemView.findViewById(R.id.channel_name);
        channelDescText = itemView.findViewById(R.id.channel_desc);
        thumbnail = itemView.findViewById(R.id.thumbnail);
        thumbnailBg = itemView.findViewById(R.id.thumbnail_bg);
        dividerLine = itemView.findViewById(R.id.divider_line);
        // topDivider is a View here, while SlideChannelViewHolder types the same top_divider_line
        // id as an ImageView; findViewById casts to the field type at assignment, so a layout
        // whose view does not match throws ClassCastException on this line.
        topDivider = itemView.findViewById(R.id.top_divider_line);
        subscribeDivider = itemView.findViewById(R.id.subscribe_divider);
        sourceIconLayout = itemView.findViewById(R.id.layout_source_icon);
        sourceIcon = itemView.findViewById(R.id.normal_item_source_icon);
        sourceText = itemView.findViewById(R.id.normal_item_source_text);
        namingAdvIcon = itemView.findViewById(R.id.img_naming_adv_icon);
        recomReasonLayout = itemView.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = itemView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = itemView.findViewById(R.id.text_recom_reason_name);
    }
}
