/*
 * Caches every child view a news list row may use. These include title text, time, comment count,
 * type and source lines, left and right images with loading and group-photo marks, live and
 * sports-live markers, and channel subscription controls with checkbox and thumbnail. They also
 * include video duration and a recommendation reason line. initViews looks each one up by id in
 * the row once, so binding code reads fields instead of searching the hierarchy; ids missing from
 * a given layout leave their field null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

public class NewsItemHolder extends BaseViewHolder {
    //all new news item
    // 左侧文字
    public AutoSplitTextView leftText;
    // 左侧底部时间
    public TextView itemTime;
    // 左侧底部评论
    public TextView itemComment;
    // 左侧底部类型
    public TextView itemType;
    // 右侧图片
    public ImageView rightImage;
    //左侧图片
    public ImageView leftImageIcon;
    //右侧图片的外wrapper
    public View rightImageWrapper;
    //size 全为0的展示图片
    public ImageView smallIcon;
    //加载的动画
    public ImageView loadingGif;
    //男女频icon
    public ImageView fmImage;

    public View topDivider;

    public View leftWrapper;

    //直播标记
    public TextView living;
    //左侧实况表情
    public View leftLiving;
    // 推广标记
    public TextView advLabel;
    //直播预约按钮
    public ImageView livingSubscribe;
    //组图标记
    public View playBg;
    //大智慧频道
    //频道名
    public TextView channelName;
    //频道描述
    public TextView channelDesc;
    //缩略图
    public ImageView thumbnail;
    //频道的checkbox
    public ImageView checkbox;
    //checkbox查看更多的分割线
    public View subscribeDivider;
    //点击区域
    public View checkBoxContent;
    //缩略图背景
    public ImageView thumbnailBg;
    //图片的分割线
    public ImageView dividerLine;
    //左侧的频道头部的wraper
    public View topWrapper;
    //标题右侧直播标记
    public ImageView liveIcon;
    //来源行图片
    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    //来源行文本
    public TextView sourceText;
    //命名icon
    public ImageView namingAdvIcon;
    //新视频icon
    public TextView videoDuration;
    //体育直播
    public LinearLayout sportLiveWrapper;
    public TextView sportType;
    public TextView sportDivide;
    public TextView sportStatus;
    //推荐理由
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    //滑动描述标题
    public TextView slideDescription;


    public NewsItemHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void initViews(View convertView) {


        // living is cast to TextView while leftLiving stays an untyped View. A cast throws
        // ClassCastException if the layout puts another view class under that id, whereas untyped
        // fields accept any view.
        living = (TextView) convertView.findViewById(R.id.living);
        leftWrapper = convertView.findViewById(R.id.channel_list_new_item_left_wrapper);

        leftLiving = convertView.findViewById(R.id.channel_left_living);
        // 左侧文字
        leftText = (AutoSplitTextView) convertView
                .findViewById(R.id.channel_left_text);
        // 左侧时间
        itemTime = (TextView) convertView
                .findViewById(R.id.normal_item_time);
        // 左侧评论数量
        itemComment = (TextView) convertView
                .findViewById(R.id.normal_item_comment);
        // 右侧图片
        rightImage = (ImageView) convertView
                .findViewById(R.id.channel_right_image);
        //右侧图片的外wrapper
        rightImageWrapper = convertView.findViewById(R.id.channel_right_image_wrapper);

        //左侧图片
        leftImageIcon = (ImageView) convertView
                .findViewById(R.id.channel_left_image_icon);
        //组图标记
        playBg = convertView.findViewById(R.id.play_bg);

        smallIcon = (ImageView) convertView.findViewById(R.id.normal_item_small_icon);
        loadingGif = (ImageView) convertView.findViewById(R.id.loadding_gif);

        // itemType is found here, away from the other bottom-row texts. Order has no effect
        // because every lookup is independent of the others.
        fmImage = (ImageView) convertView.findViewById(R.id.img_list_fm);
        itemType = (TextView) convertView
                .findViewById(R.id.normal_item_type);
        // 推广标记
        advLabel = (TextView) convertView
                .findViewById(R.id.adv_label);


        // From here to subscribeDivider the fields belong to the channel header variant of the
        // row, per the field notes. In a layout without that header they all come back null.
        topWrapper = convertView.findViewById(R.id.channel_list_top_wrapper);
        channelName = (TextView) convertView.findViewById(R.id.channel_name);
        channelDesc = (TextView) convertView.findViewById(R.id.channel_desc);
        thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
        checkbox = (ImageView) convertView.findViewById(R.id.channel_checkbox);
        checkBoxContent = convertView.findViewById(R.id.check_box_content);
        // thumbnailBg reads thumbnail_bg, the id that ChannelThumbHolder stores as its thumbnail
        // field, typed there as GalleryListRecyclingImageView.
        thumbnailBg = (ImageView) convertView.findViewById(R.id.thumbnail_bg);
        dividerLine = (ImageView) convertView.findViewById(R.id.divider_line);
        // topDivider reads top_divider_line as a plain View, while VideoChannelHolder casts the
        // same id to ImageView.
        topDivider = convertView.findViewById(R.id.top_divider_line);

        subscribeDivider = convertView.findViewById(R.id.subscribe_divider);

        liveIcon = (ImageView) convertView.findViewById(R.id.live_icon);
        // livingSubscribe, liveIcon and living are three separate live markers, each found on its
        // own.
        livingSubscribe = (ImageView) convertView.findViewById(R.id.normal_item_living_subscribe);
        //来源image
        sourceIconLayout = (RelativeLayout) convertView.findViewById(R.id.layout_source_icon);
        sourceIcon = (ImageView) convertView.findViewById(R.id.normal_item_source_icon);
        sourceText = (TextView) convertView.findViewById(R.id.normal_item_source_text);


        namingAdvIcon = (ImageView) convertView.findViewById(R.id.img_naming_adv_icon);
        //新视频icon
        videoDuration = (TextView) convertView.findViewById(R.id.tv_video_duration);

        //体育直播
        sportLiveWrapper = (LinearLayout) convertView.findViewById(R.id.ll_sport_live_wrapper);
        // These three TextViews sit in sportLiveWrapper per the field grouping. findViewById
        // searches all descendants, so they are found directly from the row rather than through
        // the wrapper.
        sportType = (TextView) convertView.findViewById(R.id.sport_type);
        sportDivide = (TextView) convertView.findViewById(R.id.tv_sport_live_divide);
        sportStatus = (TextView) convertView.findViewById(R.id.sport_status);

        //推荐理由
        recomReasonLayout = (RelativeLayout) convertView.findViewById(R.id.layout_recom_reason);
        // VideoPlayerHolder reads the same three recommendation-reason ids with the same types.
        recomReasonIcon = (ImageView) convertView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) convertView.findViewById(R.id.text_recom_reason_name);

        slideDescription = (TextView) convertView.findViewById(R.id.normal_item_slide_description);

    }
    //all new news item end
}
