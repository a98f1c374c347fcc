/*
 * Caches every view a channel list row may show: title and meta text, a right-hand thumbnail, live
 * and sports badges, source and recommendation-reason headers, a subscription checkbox and
 * feedback buttons. One holder serves several row layouts, so a lookup whose id is absent from the
 * inflated layout leaves its field null, and binders must check before using it. initViews fills
 * all fields in one pass. clearClickListener undoes per-bind state before the row is reused.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

/**
 * The fields are public so adapters can bind them directly. None is assigned outside initViews, so
 * each stays null until that method has run.
 */
public class ChannelItemHolder extends BaseViewHolder {

    public ImageView fmIcon;
    public TextView channelName;
    public TextView channelDesc;
    public ImageView thumbnail;
    public ImageView checkbox;
    public View checkBoxContent;
    public ImageView thumbnailBg;
    public ImageView dividerLine;
    public View topDividerLine;
    public View subscribeDivider;
    public ImageView liveIcon;
    public ImageView livingSubscribeIcon;
    public TextView slideDescription;

    /**
     * The source and recommendation-reason views use the same ids as in NormalItemHolder, so code
     * that fills those headers can work with either holder's fields.
     */
    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    public TextView sourceText;
    public ImageView namingAdvIcon;
    public TextView videoDuration;
    public LinearLayout sportLiveWrapper;
    public TextView sportType;
    public TextView sportLiveDivide;
    public TextView sportStatus;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public RelativeLayout itemHeader;
    /**
     * There are two feedback entry points, one left of the image and one below it, each a click
     * target plus its icon. Only the click areas lose their listeners in clearClickListener.
     */
    public View feedbackLeftClickArea;
    public View feedbackLeftImage;
    public View feedbackBottomClickArea;
    public View feedbackBottomImage;

    public View topWrapper;
    public View leftWrapper;
    public View leftLiving;
    public TextView itemType;
    public TextView advLabel;
    public TextView livingText;
    public AutoSplitTextView leftText;
    public TextView itemTime;
    public TextView itemComment;
    public ImageView rightImage;
    public View rightImageWrapper;
    public ImageView smallIcon;
    public ImageView loadingGif;

    public ChannelItemHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void initViews(View view) {
        // Lookups are grouped by region of the row. Their order carries no meaning, because each
        // call is independent of the others.
        livingText = (TextView) view.findViewById(R.id.living);
        leftWrapper = view.findViewById(R.id.channel_list_new_item_left_wrapper);
        leftLiving = view.findViewById(R.id.channel_left_living);
        leftText = (AutoSplitTextView) view.findViewById(R.id.channel_left_text);
        itemTime = (TextView) view.findViewById(R.id.normal_item_time);
        itemComment = (TextView) view.findViewById(R.id.normal_item_comment);

        rightImage = (ImageView) view.findViewById(R.id.channel_right_image);
        rightImageWrapper = view.findViewById(R.id.channel_right_image_wrapper);
        smallIcon = (ImageView) view.findViewById(R.id.normal_item_small_icon);
        // The id spelling loadding_gif must match the layout resource exactly. SportsMatchHolder
        // and TopicThumbnailHolder use the same id.
        loadingGif = (ImageView) view.findViewById(R.id.loadding_gif);
        fmIcon = (ImageView) view.findViewById(R.id.img_list_fm);
        itemType = (TextView) view.findViewById(R.id.normal_item_type);
        advLabel = (TextView) view.findViewById(R.id.adv_label);
        topWrapper = view.findViewById(R.id.channel_list_top_wrapper);

        channelName = (TextView) view.findViewById(R.id.channel_name);
        channelDesc = (TextView) view.findViewById(R.id.channel_desc);
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        checkbox = (ImageView) view.findViewById(R.id.channel_checkbox);
        checkBoxContent = view.findViewById(R.id.check_box_content);
        thumbnailBg = (ImageView) view.findViewById(R.id.thumbnail_bg);
        subscribeDivider = view.findViewById(R.id.subscribe_divider);
        dividerLine = (ImageView) view.findViewById(R.id.divider_line);
        topDividerLine = view.findViewById(R.id.top_divider_line);
        liveIcon = (ImageView)view.findViewById(R.id.live_icon);
        livingSubscribeIcon = (ImageView) view.findViewById(R.id.normal_item_living_subscribe);
        sourceIconLayout = (RelativeLayout) view.findViewById(R.id.layout_source_icon);
        sourceIcon = (ImageView) view.findViewById(R.id.normal_item_source_icon);
        sourceText = (TextView) view.findViewById(R.id.normal_item_source_text);
        namingAdvIcon = (ImageView) view.findViewById(R.id.img_naming_adv_icon);
        videoDuration = (TextView) view.findViewById(R.id.tv_video_duration);
        sportLiveWrapper = (LinearLayout) view.findViewById(R.id.ll_sport_live_wrapper);
        sportType = (TextView) view.findViewById(R.id.sport_type);
        sportLiveDivide = (TextView) view.findViewById(R.id.tv_sport_live_divide);
        sportStatus = (TextView) view.findViewById(R.id.sport_status);
        recomReasonLayout = (RelativeLayout) view.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) view.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) view.findViewById(R.id.text_recom_reason_name);
        slideDescription = (TextView) view.findViewById(R.id.normal_item_slide_description);
        itemHeader = (RelativeLayout) view.findViewById(R.id.item_header);
        feedbackLeftClickArea = view.findViewById(R.id.feedback_left_of_image_click_area);
        feedbackLeftImage = view.findViewById(R.id.img_feedback_left_of_image);
        feedbackBottomClickArea = view.findViewById(R.id.feedback_bottom_of_image_click_are);
        feedbackBottomImage = view.findViewById(R.id.img_feedback_bottom_of_image);
    }

    /**
     * Cleanup runs in order: first the base, then the image request, then the feedback listeners.
     */
    @Override
    public void clearClickListener() {
        super.clearClickListener();
        // Stops Glide's pending load into rightImage so a reused row does not show the old item's
        // picture. This needs channel_right_image in the layout; otherwise rightImage is null and
        // this call throws.
        Glide.with(rightImage.getContext()).clear(rightImage);
        // Listeners on the feedback areas are set on each bind, so they are dropped here to keep a
        // recycled row from acting on the earlier item. Both areas must exist in the layout.
        feedbackBottomClickArea.setOnClickListener(null);
        feedbackLeftClickArea.setOnClickListener(null);
    }
}
