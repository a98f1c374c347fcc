/*
 * Caches the views of a row that shows a thumbnail or story cover with reaction and share
 * controls, so an adapter binds counts, text and images without looking views up again. initViews
 * is called once by BaseViewHolder's constructor and fills each field by resource id. Any field
 * whose id the inflated layout lacks stays null, so binding code should expect nulls for parts a
 * layout variant leaves out.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.NetWorkImageView;

public class BeautyViewHolder extends BaseViewHolder {
    public View episodeContent;
    /**
     * Each placeholder layout pairs with the default image resolved right after it, one pair for
     * the regular layout and one for the full-size variant.
     */
    public View shortNewsDefaultLayout;
    public ImageView shortNewsDefaultImage;
    public View shortNewsFullDefaultLayout;
    public ImageView shortNewsFullDefaultImage;
    public NetWorkImageView beautyThumbnail;
    public NetWorkImageView storyThumbnail;
    public ImageView storyCoverIcon;
    public ImageView storyLoading;
    public ImageView supportIcon;
    public View supportLayout;
    public View shareLayout;
    public View dislikeLayout;
    public ImageView dislikeIcon;
    public TextView content;
    public TextView supportCount;
    public TextView dislikeCount;
    public View commentLayout;
    public TextView commentCount;
    public ImageView collectIcon;
    /**
     * The regular and one-pixel dividers are resolved separately, so either can be shown or hidden
     * on its own.
     */
    public ImageView bottomDivider;
    public ImageView bottomDividerThin;

    public BeautyViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        // Returns with every field null when given no view. BaseViewHolder passes the item view,
        // which RecyclerView.ViewHolder's constructor rejects when null, so this guard matters
        // only for direct calls.
        if (view == null) return;
        episodeContent = view.findViewById(R.id.layout_episode_content);
        shortNewsDefaultLayout = view.findViewById(R.id.layout_shortnews_defautl_image);
        shortNewsDefaultImage = (ImageView) view.findViewById(R.id.image_shortnews_default);
        shortNewsFullDefaultLayout = view.findViewById(R.id.layout_shortnewsfull_defautl_image);
        shortNewsFullDefaultImage = (ImageView) view.findViewById(R.id.image_shortnewsfull_default);
        beautyThumbnail = (NetWorkImageView) view.findViewById(R.id.img_beauty_thumbnail);
        storyThumbnail = (NetWorkImageView) view.findViewById(R.id.img_story_thumbnail);
        storyCoverIcon = (ImageView) view.findViewById(R.id.img_story_thumbnail_cover_icon);
        storyLoading = (ImageView) view.findViewById(R.id.img_story_loading);
        supportIcon = (ImageView) view.findViewById(R.id.img_beauty_support);
        supportLayout = view.findViewById(R.id.layout_support);
        shareLayout = view.findViewById(R.id.beauty_list_share);
        dislikeLayout = view.findViewById(R.id.layout_dislike);
        dislikeIcon = (ImageView) view.findViewById(R.id.img_beauty_dislike);
        // dislikeCount is looked up before content and supportCount, which has no effect, since
        // each lookup only reads the view tree.
        dislikeCount = (TextView) view.findViewById(R.id.txt_dislike_cnt);
        content = (TextView) view.findViewById(R.id.txt_beauty_content);
        supportCount = (TextView) view.findViewById(R.id.txt_support_cnt);
        commentLayout = view.findViewById(R.id.layout_comment);
        commentCount = (TextView) view.findViewById(R.id.txt_comment_cnt);
        collectIcon = (ImageView) view.findViewById(R.id.beauty_list_collect);
        bottomDivider = (ImageView) view.findViewById(R.id.iv_beauty_item_botom_divider);
        bottomDividerThin = (ImageView) view.findViewById(R.id.iv_beauty_item_botom_divider_1px);
    }
}
