/*
 * Binds a refresh/like feed card. The card has a poster header (avatar, level, location, device
 * and age), an article block with exposure counts, a like heart, comment and forward counts, a
 * praise list, and two inline comment previews. All lookups happen in initViews. The two comment
 * previews are inflated copies of the same sub-layout, so their children are found inside
 * commentView1 and commentView2 rather than across the whole row.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeHeartView;
import com.tortemex.news2.widget.LikeOrDislikeView;

/**
 * 刷新点赞页ViewHolder
 */
public class FreshNewsHolder extends BaseViewHolder {

    public View userInfoWrapper;
    public GalleryListRecyclingImageView userHeadImage;
    public ImageView shareButton;
    public TextView userNickName;
    public TextView userLevel;
    public TextView userLocation;
    public TextView userDevice;
    public TextView refreshTime;
    public TextView freshExtraText;
    public ImageView genderIcon;
    public TextView userAge;

    /**
     * Article block views come first, followed by the three exposure counters and the interaction
     * counts.
     */
    public RelativeLayout freshWrapper;
    public GalleryListRecyclingImageView freshImage;
    public TextView freshTitle;
    public View exposureWrapper;
    public TextView exposureSumNum;
    public TextView exposureAppNum;
    public TextView exposureWapNum;
    public LikeHeartView likeHeartView;
    public View upWrapper;
    public TextView commentNum;
    public TextView transpondNum;
    public ImageView wemediaShareIcon;
    public TextView freshLocation;
    public LinearLayout praiseList;

    /**
     * Fields ending in 1 belong to the first comment preview and those ending in 2 to the second.
     * The two groups mirror each other field for field.
     */
    public View commentUserInfoWrapper1;
    public GalleryListRecyclingImageView commentHeadImage1;
    public LikeOrDislikeView commentLikeOrDislike1;
    public TextView commentNickName1;
    public TextView commentLevel1;
    public TextView commentLocation1;
    public TextView commentDevice1;
    public TextView commentTime1;
    public TextView commentContent1;

    public View commentUserInfoWrapper2;
    public GalleryListRecyclingImageView commentHeadImage2;
    public LikeOrDislikeView commentLikeOrDislike2;
    public TextView commentNickName2;
    public TextView commentLevel2;
    public TextView commentLocation2;
    public TextView commentDevice2;
    public TextView commentTime2;
    public TextView commentContent2;

    public View userCenterDivider;
    /**
     * These are the roots of the two comment previews. They must be resolved before the
     * per-comment fields, which are looked up inside them.
     */
    public View commentView1, commentView2;

    public FreshNewsHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View view) {
        userInfoWrapper = view.findViewById(R.id.user_info_wrapper);
        userHeadImage = (GalleryListRecyclingImageView) view.findViewById(R.id.user_head_img);
        shareButton = (ImageView) view.findViewById(R.id.share_btn);
        userNickName = (TextView) view.findViewById(R.id.user_nick_name);
        userLevel = (TextView) view.findViewById(R.id.user_level);
        userLocation = (TextView) view.findViewById(R.id.user_loc);
        userDevice = (TextView) view.findViewById(R.id.user_device);
        refreshTime = (TextView) view.findViewById(R.id.refresh_news_time);
        freshExtraText = (TextView) view.findViewById(R.id.fresh_news_extra_txt);
        genderIcon = (ImageView) view.findViewById(R.id.user_info_gender_icon);
        userAge = (TextView) view.findViewById(R.id.user_using_age);


        freshWrapper = (RelativeLayout) view.findViewById(R.id.fresh_news_wrapper);
        freshImage = (GalleryListRecyclingImageView) view.findViewById(R.id.refresh_news_img);
        freshTitle = (TextView) view.findViewById(R.id.fresh_news_title);
        exposureWrapper = view.findViewById(R.id.fresh_news_exposure_wrapper);


        exposureSumNum = (TextView) view.findViewById(R.id.exposure_sum_num);
        exposureAppNum = (TextView) view.findViewById(R.id.exposure_app_num);
        exposureWapNum = (TextView) view.findViewById(R.id.exposure_wap_num);

        likeHeartView = (LikeHeartView) view.findViewById(R.id.like_heart_view);
        upWrapper = view.findViewById(R.id.fresh_news_up_wrapper);
        commentNum = (TextView) view.findViewById(R.id.comment_num);
        transpondNum = (TextView) view.findViewById(R.id.transpond_num);

        wemediaShareIcon = (ImageView) view.findViewById(R.id.img_wemedia_article_share);
        freshLocation = (TextView) view.findViewById(R.id.fresh_location);
        praiseList = (LinearLayout) view.findViewById(R.id.fresh_news_praise_list);

        // commentView1 is looked up first because every following comment-1 field searches only
        // inside it. If the row layout lacks comment_view_1, the next line throws a
        // NullPointerException.
        commentView1 = view.findViewById(R.id.comment_view_1);
        commentUserInfoWrapper1 = commentView1.findViewById(R.id.comment_user_info_wrapper_1);
        commentHeadImage1 =(GalleryListRecyclingImageView) commentView1.findViewById(R.id.comment_user_head_img_1);
        // comment_like_or_dislike has no numbered suffix and is looked up the same way in both
        // previews.
        commentLikeOrDislike1 = (LikeOrDislikeView) commentView1.findViewById(R.id.comment_like_or_dislike);
        commentNickName1 = (TextView) commentView1.findViewById(R.id.comment_user_nick_name_1);
        commentLevel1 = (TextView) commentView1.findViewById(R.id.comment_user_level_1);
        commentLocation1 = (TextView) commentView1.findViewById(R.id.comment_user_loc_1);
        commentDevice1 = (TextView) commentView1.findViewById(R.id.comment_user_device_1);
        commentTime1 = (TextView) commentView1.findViewById(R.id.comment_refresh_news_time_1);
        commentContent1 = (TextView) commentView1.findViewById(R.id.comment_content_1);

        // The second preview reuses the _1 ids. Searching from commentView2 rather than from the
        // row keeps these fields from resolving to the first preview's views again, since both
        // previews carry identical ids.
        commentView2 = view.findViewById(R.id.comment_view_2);
        commentUserInfoWrapper2 = commentView2.findViewById(R.id.comment_user_info_wrapper_1);
        commentHeadImage2 =(GalleryListRecyclingImageView) commentView2.findViewById(R.id.comment_user_head_img_1);
        commentLikeOrDislike2 = (LikeOrDislikeView) commentView2.findViewById(R.id.comment_like_or_dislike);
        commentNickName2 = (TextView) commentView2.findViewById(R.id.comment_user_nick_name_1);
        commentLevel2 = (TextView) commentView2.findViewById(R.id.comment_user_level_1);
        commentLocation2 = (TextView) commentView2.findViewById(R.id.comment_user_loc_1);
        commentDevice2 = (TextView) commentView2.findViewById(R.id.comment_user_device_1);
        commentTime2 = (TextView) commentView2.findViewById(R.id.comment_refresh_news_time_1);
        commentContent2 = (TextView) commentView2.findViewById(R.id.comment_content_1);

        userCenterDivider = view.findViewById(R.id.user_center_divider);
    }
}
