/*
 * Holds the views of a row with a user info block, a linked news block, share, comment and
 * reaction tools, and an embedded user comment with its own reaction control. initViews resolves
 * all the views, then gives both LikeOrDislikeView controls their icons as theme attributes.
 * Because of that, the icons are taken from the current theme instead of being fixed drawables.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeOrDislikeView;

public class NewsViewHolder extends BaseViewHolder {
    public View topDivider, userInfoLayout, shareLayout, commentLayout, userCommentLayout;
    public GalleryListRecyclingImageView userHeadImage;
    public ImageView deleteIcon, genderIcon;
    public TextView userNick, userLevel, userLocation, refreshTime;
    public TextView shareCount, commentCountText, commentNickname, commentContent;
    public RelativeLayout freshNewsLayout;
    public GalleryListRecyclingImageView freshNewsImage;
    public TextView freshNewsTitle;
    public LikeOrDislikeView praiseView, commentLikeView;

    public NewsViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        // These lookups need a non-null view. BaseViewHolder passes the item view, which
        // RecyclerView.ViewHolder never accepts as null.
        topDivider = view.findViewById(R.id.top_divider_line);
        userInfoLayout = view.findViewById(R.id.user_info_wrapper);
        userHeadImage = (GalleryListRecyclingImageView) view.findViewById(R.id.user_head_img);
        userNick = (TextView) view.findViewById(R.id.user_nick_name);
        userLevel = (TextView) view.findViewById(R.id.user_level);
        userLocation = (TextView) view.findViewById(R.id.user_loc);
        refreshTime = (TextView) view.findViewById(R.id.refresh_news_time);
        genderIcon = (ImageView) view.findViewById(R.id.user_info_gender_icon);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_item_del);
        freshNewsLayout = (RelativeLayout) view.findViewById(R.id.fresh_news_wrapper);
        freshNewsImage = (GalleryListRecyclingImageView) view.findViewById(R.id.refresh_news_img);
        freshNewsTitle = (TextView) view.findViewById(R.id.fresh_news_title);
        shareLayout = view.findViewById(R.id.tools_layout_share);
        shareCount = (TextView) view.findViewById(R.id.tools_txt_share_count);
        commentLayout = view.findViewById(R.id.tools_layout_comment);
        commentCountText = (TextView) view.findViewById(R.id.tools_txt_comment_count);
        praiseView = (LikeOrDislikeView) view.findViewById(R.id.tools_layout_praise_trample);
        userCommentLayout = view.findViewById(R.id.layout_user_comment);
        commentNickname = (TextView) view.findViewById(R.id.txt_comment_nickname);
        commentContent = (TextView) view.findViewById(R.id.txt_comment_content);
        commentLikeView = (LikeOrDislikeView) view.findViewById(R.id.comment_like_or_dislike);
        // Both like-or-dislike views must exist in the layout, since they are configured right
        // after lookup without a null check. Each call passes attributes in the order agree
        // default, agree clicked, disagree default, disagree clicked.
        commentLikeView.setIconAttrs(
                R.attr.community_comment_agree_default_src, R.attr.community_comment_agree_click_src,
                R.attr.community_comment_disagree_default_src, R.attr.community_comment_disagree_click_src);
        // The row's own reaction control uses the article icon set, while commentLikeView above
        // uses the comment set.
        praiseView.setIconAttrs(
                R.attr.community_article_agree_default_src, R.attr.community_article_agree_click_src,
                R.attr.community_article_disagree_default_src, R.attr.community_article_disagree_click_src);
    }
}
