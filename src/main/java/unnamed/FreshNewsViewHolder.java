/*
 * Holds every view of a fresh-news list item: the news image and title, an exposure count block,
 * the up, comment, trans and down action row, two comment blocks and a divider. initViews finds
 * each view once, so binding code sets them through the public fields. Both comment blocks use the
 * same child ids, so their children are looked up inside each block's own root.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeOrDislikeView;

/**
 * 针对新鲜事及其评论的ViewHolder
 */
public class FreshNewsViewHolder extends BaseViewHolder{
    public RelativeLayout freshNewsWrapper;
    public GalleryListRecyclingImageView newsImage;
    public TextView newsTitle;

    /**
     * Exposure block with a sum count and separate app and wap counts.
     */
    public View exposureWrapper;
    public TextView exposureSumNum;
    public TextView exposureAppNum;
    public TextView exposureWapNum;

    /**
     * Action row; the up and down counts each have a text and an icon view.
     */
    public View upWrapperWeMedia;
    public View upButton;
    public TextView upNum;
    public ImageView upNumIcon;
    public View commentButton;
    public View transButton;
    public View downButton;
    public TextView downNum;
    public ImageView downNumIcon;

    /**
     * Views of the first comment block.
     */
    public View commentView1;
    public View userInfoWrapper1;
    public GalleryListRecyclingImageView userHeadImg1;
    public LikeOrDislikeView likeOrDislike1;
    public TextView nickName1;
    public TextView userLevel1;
    public TextView userLocation1;
    public TextView userDevice1;
    public TextView newsTime1;
    public TextView commentContent1;

    /**
     * Views of the second comment block, with the same structure as the first.
     */
    public View commentView2;
    public View userInfoWrapper2;
    public GalleryListRecyclingImageView userHeadImg2;
    public LikeOrDislikeView likeOrDislike2;
    public TextView nickName2;
    public TextView userLevel2;
    public TextView userLocation2;
    public TextView userDevice2;
    public TextView newsTime2;
    public TextView commentContent2;

    public View userCenterDivider;

    public FreshNewsViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        freshNewsWrapper = (RelativeLayout) view.findViewById(R.id.fresh_news_wrapper);
        newsImage = (GalleryListRecyclingImageView) view.findViewById(R.id.refresh_news_img);
        newsTitle = (TextView) view.findViewById(R.id.fresh_news_title);

        exposureWrapper = view.findViewById(R.id.fresh_news_exposure_wrapper);
        exposureSumNum = (TextView) view.findViewById(R.id.exposure_sum_num);
        exposureAppNum = (TextView) view.findViewById(R.id.exposure_app_num);
        exposureWapNum = (TextView) view.findViewById(R.id.exposure_wap_num);

        upWrapperWeMedia = view.findViewById(R.id.fresh_news_up_wrapper_wemedia_article);
        upButton = view.findViewById(R.id.fresh_news_up);
        upNum = (TextView) view.findViewById(R.id.up_num);
        upNumIcon = (ImageView) view.findViewById(R.id.up_num_icon);
        commentButton = view.findViewById(R.id.fresh_news_comment);
        transButton = view.findViewById(R.id.fresh_news_trans);
        downButton = view.findViewById(R.id.fresh_news_down);
        downNum = (TextView) view.findViewById(R.id.down_num);
        downNumIcon = (ImageView)view.findViewById(R.id.down_num_icon);

        // findViewById returns null when the id is missing, so the layout must contain
        // comment_view_1, or the scoped lookups that follow throw a NullPointerException.
        commentView1 = view.findViewById(R.id.comment_view_1);
        // The lookup is scoped to commentView1 because the second block reuses these ids; a search
        // from the whole item could return the other block's view.
        userInfoWrapper1 = commentView1.findViewById(R.id.comment_user_info_wrapper_1);
        userHeadImg1 = (GalleryListRecyclingImageView) commentView1.findViewById(R.id.comment_user_head_img_1);
        likeOrDislike1 = (LikeOrDislikeView)commentView1.findViewById(R.id.comment_like_or_dislike);
        nickName1 = (TextView) commentView1.findViewById(R.id.comment_user_nick_name_1);
        userLevel1 = (TextView) commentView1.findViewById(R.id.comment_user_level_1);
        userLocation1 = (TextView) commentView1.findViewById(R.id.comment_user_loc_1);
        userDevice1 = (TextView) commentView1.findViewById(R.id.comment_user_device_1);
        newsTime1 = (TextView) commentView1.findViewById(R.id.comment_refresh_news_time_1);
        commentContent1 = (TextView) commentView1.findViewById(R.id.comment_content_1);

        // comment_view_2 must also be present, for the same reason as the first block.
        commentView2 = view.findViewById(R.id.comment_view_2);
        // The "_1" ids are correct here: the lookup searches inside commentView2, so it gets that
        // block's own children.
        userInfoWrapper2 = commentView2.findViewById(R.id.comment_user_info_wrapper_1);
        userHeadImg2 = (GalleryListRecyclingImageView) commentView2.findViewById(R.id.comment_user_head_img_1);
        // This id has no numeric suffix, but it is scoped to a block too, which keeps the two
        // like-or-dislike views distinct.
        likeOrDislike2 = (LikeOrDislikeView)commentView2.findViewById(R.id.comment_like_or_dislike);
        nickName2 = (TextView) commentView2.findViewById(R.id.comment_user_nick_name_1);
        userLevel2 = (TextView) commentView2.findViewById(R.id.comment_user_level_1);
        userLocation2 = (TextView) commentView2.findViewById(R.id.comment_user_loc_1);
        userDevice2 = (TextView) commentView2.findViewById(R.id.comment_user_device_1);
        newsTime2 = (TextView) commentView2.findViewById(R.id.comment_refresh_news_time_1);
        commentContent2 = (TextView) commentView2.findViewById(R.id.comment_content_1);

        userCenterDivider = view.findViewById(R.id.user_center_divider);
    }
}
