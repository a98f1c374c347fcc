/*
 * Caches the views of a 24-hour news card. These cover a time header with its icon and spacers,
 * the title and introduction, and an image or an inline IVideoPlayerStandard in its wrapper. They
 * also cover a source block with image and name, comment and forward counts, a like toggle with
 * its count, and an ad area with a delete icon.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class Hour24CardHolder extends BaseViewHolder {
    /**
     * topDivider and normalSpace are plain Views, so any widget type in the layout works for them.
     */
    public View topDivider, normalSpace;
    public TextView topTime;
    public RelativeLayout cardContainer;
    public AutoSplitTextView title;
    public TextView introduction, commentContent, sourceName, commentNum, transpondNum;
    public GalleryListRecyclingImageView image, sourceImage;
    public IVideoPlayerStandard video;
    public RelativeLayout bottomLayout, bottomAdLayout, videoWrap;
    public LinearLayout sourceLayout, likeContainer;
    public ImageView timeIcon, deleteAd;
    /**
     * likeCheckBox is a real CheckBox, so unlike the ImageView check boxes elsewhere it keeps its
     * own checked state, which a reused card carries over until it is set again.
     */
    public CheckBox likeCheckBox;
    public TextView likeNumber;

    public Hour24CardHolder(View v) {
        super(v);
    }

    @Override
    protected void initViews(View v) {
        cardContainer = (RelativeLayout) v.findViewById(R.id.card_container);
        topTime = (TextView) v.findViewById(R.id.top_time);
        timeIcon = (ImageView) v.findViewById(R.id.time_icon);
        normalSpace = v.findViewById(R.id.normal_space);
        title = (AutoSplitTextView) v.findViewById(R.id.item_title_24hours);
        introduction = (TextView) v.findViewById(R.id.item_introduction_24hours);
        image = (GalleryListRecyclingImageView) v.findViewById(R.id.item_image_24hours);
        bottomLayout = (RelativeLayout) v.findViewById(R.id.hour24_bottom_layout);
        bottomAdLayout = (RelativeLayout) v.findViewById(R.id.hour24_bottom_adlayout);
        commentContent = (TextView) v.findViewById(R.id.item_commentcontents);
        sourceLayout = (LinearLayout) v.findViewById(R.id.layout_src);
        sourceImage = (GalleryListRecyclingImageView) v.findViewById(R.id.img_src);
        sourceName = (TextView) v.findViewById(R.id.name_src);
        commentNum = (TextView) v.findViewById(R.id.comment_num);
        transpondNum = (TextView) v.findViewById(R.id.transpond_num);
        topDivider = v.findViewById(R.id.top_divider_line);
        videoWrap = (RelativeLayout) v.findViewById(R.id.video_wrap);
        video = (IVideoPlayerStandard) v.findViewById(R.id.video);
        likeContainer = (LinearLayout) v.findViewById(R.id.hour24_like_container);
        likeCheckBox = (CheckBox) v.findViewById(R.id.hour24_image_like);
        likeNumber = (TextView) v.findViewById(R.id.hour24_tv_likeNumber);
        deleteAd = (ImageView) v.findViewById(R.id.delete_ad);
    }
}
