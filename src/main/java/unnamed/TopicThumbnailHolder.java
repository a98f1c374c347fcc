/*
 * Holds the views of a multi-image topic row: a title module, type icon, message and comment
 * counts, a live badge, an ad label, source and recommendation headers, and an image-count badge.
 * It also has two image areas: a single big thumbnail, and a thumbnails group with one big and two
 * small slide images. initViews resolves every view. clearClickListener runs the base cleanup,
 * passes each child of the thumbnails group to ImageLoader2 to clear, and then drops the delete
 * control's listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 多图专题布局ViewHolder
 * 该布局中包含两个图片容器，ll_big_thumbnail和topic_thumbnails
 */

public class TopicThumbnailHolder extends BaseViewHolder {

    public TextView spreadPlaceholder;
    public TextView advLabel;//广告标签
    /**
     * topDivider is cast to ImageView here, while NormalItemHolder keeps the same top_divider_line
     * id as a plain View. This layout must use an ImageView for the cast to succeed.
     */
    public ImageView topDivider;//顶部分割线
    public TextView imageNumText;

    public LinearLayout imageNumContainer;
    public LinearLayout bigThumbnailContainer;
    public ImageView bigThumbnail;
    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    public TextView sourceText;
    public ImageView namingAdvIcon;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public RelativeLayout leftBottomWrap;
    public RelativeLayout itemHeader;
    //    标题
    public TextView leftText;
    public View titleModule;
    public View leftLiving;
    public TextView leftLivingText;
    //    类型小图标
    public ImageView typeIcon;
    //    消息数
    public TextView leftMessage;
    //    跟帖数
    public TextView leftComment;

    //    缩略图容器
    public ViewGroup thumbnails;
    public ViewGroup bigLeftThumbnail;
    public ImageView bigSlideImage;
    public ImageView smallSlideImage1;
    public ImageView smallSlideImage2;
    //    图片加载时出现的加载等待图
    public ImageView loadingGif;

    public TopicThumbnailHolder(View convertView) {
        super(convertView);

    }

    @Override
    public void initViews(View view) {
        titleModule = view.findViewById(R.id.title_moudle);
        leftText = (TextView) view.findViewById(R.id.channel_left_text);
        typeIcon = (ImageView) view.findViewById(R.id.channel_list_type_icon);
        leftMessage = (TextView) view.findViewById(R.id.channel_left_message);
        leftComment = (TextView) view.findViewById(R.id.channel_left_comment);
        thumbnails = (ViewGroup) view.findViewById(R.id.topic_thumbnails);
        bigLeftThumbnail = (ViewGroup) view.findViewById(R.id.topic_thumbnail_big_left);
        bigSlideImage = (ImageView) view.findViewById(R.id.topic_thumbnail_slides_big);
        smallSlideImage1 = (ImageView) view.findViewById(R.id.topic_thumbnail_slides_small_1);
        smallSlideImage2 = (ImageView) view.findViewById(R.id.topic_thumbnail_slides_small_2);
        loadingGif = (ImageView) view.findViewById(R.id.loadding_gif);
        leftLivingText = (TextView) view.findViewById(R.id.channel_left_living_tv);
        leftLiving = view.findViewById(R.id.channel_left_living);
        spreadPlaceholder = (TextView) view.findViewById(R.id.spread_placeholder);
        advLabel = (TextView) view.findViewById(R.id.adv_label);
        topDivider = (ImageView) view.findViewById(R.id.top_divider_line);

        imageNumText = (TextView) view.findViewById(R.id.slide_image_num_text);
        imageNumContainer = (LinearLayout) view.findViewById(R.id.image_num_container);
        bigThumbnailContainer = (LinearLayout) view.findViewById(R.id.ll_big_thumbnail);
        bigThumbnail = (ImageView) view.findViewById(R.id.glriv_big_thembnail);
        sourceIconLayout = (RelativeLayout) view.findViewById(R.id.layout_source_icon);
        // The source views here use slide_item ids rather than the normal_item ids in
        // NormalItemHolder and ChannelItemHolder, so this layout has its own source header ids.
        sourceIcon = (ImageView) view.findViewById(R.id.slide_item_source_icon);
        sourceText = (TextView) view.findViewById(R.id.slide_item_source_text);
        namingAdvIcon = (ImageView) view.findViewById(R.id.img_naming_adv_icon);
        recomReasonLayout = (RelativeLayout) view.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) view.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) view.findViewById(R.id.text_recom_reason_name);
        leftBottomWrap = (RelativeLayout) view.findViewById(R.id.slide_left_bottom_wrap);
        itemHeader = (RelativeLayout) view.findViewById(R.id.item_header);


    }


    @Override
    public void clearClickListener() {
        super.clearClickListener();
        // thumbnails is null when the inflated layout has no topic_thumbnails group. In that case
        // the image clear is skipped and only the listener removal follows.
        if (thumbnails != null) {
            // getChildCount is read on every pass and counts only direct children; for example,
            // three children give indices 0 to 2. Each child is passed whole to ImageLoader2,
            // whether or not it is an ImageView.
            for (int i = 0; i < thumbnails.getChildCount(); i++) {
                View imageLayout = thumbnails.getChildAt(i);
                if (imageLayout != null) {

                    ImageLoader2.getInstance().clear(imageLayout);
                }
            }
        }
        // This uses the same uncached lookup as NormalItemHolder, so del_click must exist in this
        // layout or the call throws.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
