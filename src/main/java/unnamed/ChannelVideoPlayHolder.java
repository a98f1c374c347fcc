/*
 * Caches the views of a channel row that plays video in a MediaPlayerFrameLayout target, with a
 * thumbnail, start icon and mask layer over it, plus the title, duration, ad, tag and
 * recommendation-reason views. clearClickListener undoes the per-item wiring. It clears the
 * thumbnail's Glide request, sets the video target's three callbacks to null and removes the
 * delete click listener, so a reused row holds no references to its former item.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class ChannelVideoPlayHolder extends BaseViewHolder {

    public MediaPlayerFrameLayout videoTarget;
    public TextView resourceDesc;
    public AutoSplitTextView leftText;
    public GalleryListRecyclingImageView thumb;
    public TextView leftComment;
    public TextView flowDuration;
    public TextView spreadIcon;
    public RelativeLayout recomReasonLayout;
    public RelativeLayout msgWrapper;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public TextView leftMessage;
    public RelativeLayout header;
    public TextView advLabel;
    public ImageView startIcon;
    public View maskLayer;
    public TextView itemTag;
    public ImageView topDivider;

    public ChannelVideoPlayHolder(View v) {
        super(v);
    }

    /**
     * thumb and videoTarget must be found here, because clearClickListener dereferences both
     * without null checks.
     */
    @Override
    public void initViews(View v) {
        leftText = (AutoSplitTextView) v.findViewById(R.id.channel_left_text);
        videoTarget = (MediaPlayerFrameLayout) v.findViewById(R.id.video_target);
        maskLayer = v.findViewById(R.id.video_mask_layer);
        thumb = (GalleryListRecyclingImageView) v.findViewById(R.id.thumb);
        startIcon = (ImageView) v.findViewById(R.id.start);
        flowDuration = (TextView) v.findViewById(R.id.flow_duration);
        resourceDesc = (TextView) v.findViewById(R.id.ifeng_tv_resource_desc);
        leftComment = (TextView) v.findViewById(R.id.channel_left_comment);
        spreadIcon = (TextView) v.findViewById(R.id.spread_icon);
        advLabel = (TextView) v.findViewById(R.id.adv_label);
        itemTag = (TextView) v.findViewById(R.id.item_tag);
        recomReasonLayout = (RelativeLayout) v.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) v.findViewById(R.id.img_recom_reason_icon);
        topDivider = (ImageView) v.findViewById(R.id.top_divider_line);
        recomReasonName = (TextView) v.findViewById(R.id.text_recom_reason_name);
        msgWrapper = (RelativeLayout) v.findViewById(R.id.channel_list_msg_wrapper);
        header = (RelativeLayout) v.findViewById(R.id.item_header);
        leftMessage = (TextView) v.findViewById(R.id.channel_left_message);
    }

    /**
     * The steps after the base call do not depend on one another. The last step looks up del_click
     * on every call rather than caching it, so that id must exist in the layout; findViewById
     * returns null otherwise, and setOnClickListener would then throw.
     */
    @Override
    public void clearClickListener() {
        super.clearClickListener();
        Glide.with(thumb.getContext()).clear(thumb);
        videoTarget.setMediaPlayerRenderHandlerCallback(null);
        videoTarget.setOnControllerListener(null);
        videoTarget.setOnStateChangedListener(null);
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
