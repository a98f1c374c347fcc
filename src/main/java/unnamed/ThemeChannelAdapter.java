/*
 * List adapter for a theme channel's posts, each with up to two reply boxes. Every row uses one
 * layout, whatever its view type. bindView builds a ThemeItemHolder once per inflated view and
 * caches it in the tag, then lets a new ThemeCommentBinder fill it from the item, the viewType
 * given at construction and the channel. It then reports an exposure for the row. The channel's
 * name also forms the statistics key, so the channel must not be null for any item that has data.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ThemeDataListItem;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeOrDislikeView;

public class ThemeChannelAdapter extends ListAdapter2<ThemeDataListItem>{

    private Channel channel;
    /**
     * Fixed for the whole adapter and passed to the binder. It is not the per-row type that
     * ListAdapter2 passes to getLayoutId.
     */
    private int viewType;

    public ThemeChannelAdapter(Context context, int viewType, Channel channel) {
        super(context);
        this.viewType = viewType;
        this.channel = channel;
    }


    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.layout_theme_channel_item;
    }

    @Override
    protected void bindView(final int position, View convertView) {
        ThemeItemHolder holder = (ThemeItemHolder)convertView.getTag();
        if (holder == null) {
            holder = new ThemeItemHolder(convertView);
            convertView.setTag(holder);
            // the layout gives the link and reply boxes the day ground #F2F2F2; their words take the theme's colours
            if (AppConfig.isNightMode) {
                for (View box : new View[] {holder.themeLink, holder.commentView1, holder.commentView2}) {
                    box.setBackgroundResource(R.color.main_night_bg_color);
                }
            }
        }
        // A fresh binder is made for each bind and receives the adapter's fixed viewType rather
        // than the row's own.
        ThemeCommentBinder binder = new ThemeCommentBinder();
        binder.bindView(context, convertView, holder, position, getItem(position), viewType, channel);
        // Runs on every bind, so a row that scrolls back into view is reported again.
        reportExposure(position);
    }

    private void reportExposure(int position) {
        ThemeDataListItem temp = getItem(position);
        // Rows whose item or item data is null send no exposure.
        if (temp!=null&&temp.getData()!=null) {
            // Built from the channel name through UrlUtils with the "htkey_" prefix and "#"
            // separator; a null channel throws here.
            String htKey = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
            // Position is sent as text (row 3 gives "3"), and the page type comes from the item's
            // type through InfoFlowUtils.
            NormalExposure.newNormalExposure().addDocID(temp.getData().getComment_id()).addPosition("" + position).addChannelStatistic(htKey).addPagetype(InfoFlowUtils.getPageType(temp.getType())).start();
        }
    }

    /**
     * Holds every view of a theme row, looked up once when the row is first inflated so later
     * binds skip findViewById.
     */
    public static class ThemeItemHolder {
        public View userInfoWrapper;
        public GalleryListRecyclingImageView userHeadImg;
        public ImageView shareBtn;
        public TextView userNickName;
        public TextView userLevel;
        public TextView userLocation;
        public TextView userDevice;
        public TextView refreshTime;
        public TextView freshNewsExtraText;
        public TextView themeLink;
        public ImageView userGenderIcon;
        public TextView userAge;
        public LikeOrDislikeView likeChooser;
        public View upWrapper;
        public TextView commentNum;
        public TextView shareText;
        public ImageView wemediaShareImg;
        public TextView freshLocation;
        public LinearLayout praiseList;
        public View commentView1;
        public View commentUserInfoWrapper1;
        public GalleryListRecyclingImageView commentUserHeadImg1;
        public LikeOrDislikeView commentLikeView1;
        public TextView commentNickName1;
        public TextView commentLevel1;
        public TextView commentLocation1;
        public TextView commentDevice1;
        public TextView commentTimeRefresh1;
        public TextView commentContent1;
        public View commentView2;
        public View commentUserInfoWrapper2;
        public GalleryListRecyclingImageView commentUserHeadImg2;
        public LikeOrDislikeView commentLikeView2;
        public TextView commentNickName2;
        public TextView commentLevel2;
        public TextView commentLocation2;
        public TextView commentDevice2;
        public TextView commentTimeRefresh2;
        public TextView commentContent2;

        public ThemeItemHolder(View rootView) {
            userInfoWrapper = rootView.findViewById(R.id.user_info_wrapper);
            userHeadImg = (GalleryListRecyclingImageView)rootView.findViewById(R.id.user_head_img);
            shareBtn = (ImageView)rootView.findViewById(R.id.share_btn);
            userNickName = (TextView) rootView.findViewById(R.id.user_nick_name);
            userLevel = (TextView) rootView.findViewById(R.id.user_level);
            userLocation = (TextView) rootView.findViewById(R.id.user_loc);
            userDevice = (TextView) rootView.findViewById(R.id.user_device);
            refreshTime = (TextView) rootView.findViewById(R.id.refresh_news_time);
            freshNewsExtraText = (TextView)rootView.findViewById(R.id.fresh_news_extra_txt);
            themeLink = (TextView)rootView.findViewById(R.id.tv_theme_link);
            userGenderIcon = (ImageView)rootView.findViewById(R.id.user_info_gender_icon);
            userAge = (TextView)rootView.findViewById(R.id.user_using_age);

            likeChooser = (LikeOrDislikeView) rootView.findViewById(R.id.fresh_news_like_chooser);
            upWrapper = rootView.findViewById(R.id.fresh_news_up_wrapper);
            commentNum = (TextView)rootView.findViewById(R.id.comment_num);
            shareText = (TextView)rootView.findViewById(R.id.tv_share);
            wemediaShareImg = (ImageView)rootView.findViewById(R.id.img_wemedia_article_share);
            freshLocation = (TextView)rootView.findViewById(R.id.fresh_location);
            praiseList = (LinearLayout)rootView.findViewById(R.id.fresh_news_praise_list);
            // The two reply boxes are copies of one sub-layout with the same child ids, so each
            // lookup searches inside its own box. A search from rootView would give the first
            // box's views for both sets.
            commentView1 = rootView.findViewById(R.id.comment_view_1);
            commentUserInfoWrapper1 = commentView1.findViewById(R.id.comment_user_info_wrapper_1);
            commentUserHeadImg1 = (GalleryListRecyclingImageView)commentView1.findViewById(R.id.comment_user_head_img_1);
            commentLikeView1 = (LikeOrDislikeView) commentView1.findViewById(R.id.comment_like_or_dislike);
            commentNickName1 = (TextView) commentView1.findViewById(R.id.comment_user_nick_name_1);
            commentLevel1 = (TextView) commentView1.findViewById(R.id.comment_user_level_1);
            commentLocation1 = (TextView) commentView1.findViewById(R.id.comment_user_loc_1);
            commentDevice1 = (TextView) commentView1.findViewById(R.id.comment_user_device_1);
            commentTimeRefresh1 = (TextView) commentView1.findViewById(R.id.comment_refresh_news_time_1);
            commentContent1 = (TextView)commentView1.findViewById(R.id.comment_content_1);

            // The second box is read with the same _1 ids as the first; searching within
            // commentView2 is what keeps the two apart.
            commentView2 = rootView.findViewById(R.id.comment_view_2);
            commentUserInfoWrapper2 = commentView2.findViewById(R.id.comment_user_info_wrapper_1);
            commentUserHeadImg2 = (GalleryListRecyclingImageView)commentView2.findViewById(R.id.comment_user_head_img_1);
            commentLikeView2 = (LikeOrDislikeView) commentView2.findViewById(R.id.comment_like_or_dislike);
            commentNickName2 = (TextView) commentView2.findViewById(R.id.comment_user_nick_name_1);
            commentLevel2 = (TextView) commentView2.findViewById(R.id.comment_user_level_1);
            commentLocation2 = (TextView) commentView2.findViewById(R.id.comment_user_loc_1);
            commentDevice2 = (TextView) commentView2.findViewById(R.id.comment_user_device_1);
            commentTimeRefresh2 = (TextView) commentView2.findViewById(R.id.comment_refresh_news_time_1);
            commentContent2 = (TextView)commentView2.findViewById(R.id.comment_content_1);
        }
    }
}
