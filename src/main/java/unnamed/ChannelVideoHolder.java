/*
 * Caches the views of a channel row that plays video inline through an AutoPlayVideo inside an
 * AdVideoContainer. It also caches the title, a right-hand image, comment, duration, ad and tag
 * labels, a live icon and a recommendation-reason header. Unlike most holders here, initViews is
 * public. clearClickListener extends the base cleanup by cancelling any Glide request on the right
 * image, so a reused row does not receive a picture loaded for its former item.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.AutoPlayVideo;
import com.tortemex.news2.widget.AdVideoContainer;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.jaltavia.view.RecyclingImageView;

public class ChannelVideoHolder extends BaseViewHolder {

    public AdVideoContainer videoWrap;
    public AutoSplitTextView leftText;
    public TextView resourceDesc;
    public RecyclingImageView rightImage;
    public TextView leftComment;
    public TextView videoDuration;
    public TextView spreadIcon;
    public TextView advLabel;
    public TextView itemTag;
    public ImageView liveIcon;
    public LinearLayout videoInfoWrapper;

    public RelativeLayout recomReasonLayout;
    public RelativeLayout msgWrapper;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public TextView leftMessage;
    public RelativeLayout header;
    public AutoPlayVideo video;
    public ImageView playingState;

    public ChannelVideoHolder(View v) {
        super(v);
    }

    /**
     * Fields are assigned here, not in the constructor. rightImage must be found here, because
     * clearClickListener dereferences it without a null check.
     */
    @Override
    public void initViews(View v) {
        leftText = (AutoSplitTextView) v.findViewById(R.id.channel_left_text);
        rightImage = (RecyclingImageView) v.findViewById(R.id.channel_right_image);
        resourceDesc = (TextView) v.findViewById(R.id.ifeng_tv_resource_desc);
        leftComment = (TextView) v.findViewById(R.id.channel_left_comment);
        videoDuration = (TextView) v.findViewById(R.id.tv_video_duration);
        spreadIcon = (TextView) v.findViewById(R.id.spread_icon);
        advLabel = (TextView) v.findViewById(R.id.adv_label);
        itemTag = (TextView) v.findViewById(R.id.item_tag);
        liveIcon = (ImageView) v.findViewById(R.id.live_icon);
        videoInfoWrapper = (LinearLayout) v.findViewById(R.id.video_info_wraper);
        videoWrap = (AdVideoContainer) v.findViewById(R.id.video_wrap);
        video = (AutoPlayVideo) v.findViewById(R.id.video);
        playingState = (ImageView) v.findViewById(R.id.img_video_playing_state);

        recomReasonLayout = (RelativeLayout) v.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) v.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) v.findViewById(R.id.text_recom_reason_name);
        msgWrapper = (RelativeLayout) v.findViewById(R.id.channel_list_msg_wrapper);
        header = (RelativeLayout) v.findViewById(R.id.item_header);
        leftMessage = (TextView) v.findViewById(R.id.channel_left_message);
    }

    /**
     * Calls the base cleanup first, then Glide clear on rightImage, which cancels a pending load
     * and releases the image held for that view. The context is taken from the view itself.
     */
    @Override
    public void clearClickListener() {
        super.clearClickListener();
        Glide.with(rightImage.getContext()).clear(rightImage);
    }
}
