/*
 * Binds a video channel row by looking up each view once by id in the row. The row has message,
 * title and comment texts, a live marker, a tag, a right banner image with an overlay icon, a top
 * divider and a duration label.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

public class VideoChannelHolder extends BaseViewHolder {
    /**
     * 左侧消息
     */
    public TextView messageText;
    /**
     * 左侧文字
     */
    public AutoSplitTextView videoText;
    /**
     * 左侧底部视频 评论数量
     */
    public TextView commentText;
    /**
     * 右侧图片Banner
     */
    public ImageView rightImage;
    /**
     * 左侧上方直播icon
     */
    public View livingView;
    /**
     * tag
     */
    public View tagText;
    /**
     * 右侧图片上的icon
     */
    public ImageView rightImageIcon;
    /***
     * top divider
     */
    public ImageView topDivider;
    /**
     * 视频播放时长
     */
    public TextView videoDuration;

    public VideoChannelHolder(View itemView) {
        super(itemView);
    }

    /**
     * tagText is cast to TextView but stored as a View, so a non-TextView under channel_left_tag
     * throws here while callers only get View methods. topDivider is cast to ImageView, whereas
     * NewsItemHolder reads top_divider_line as a plain View.
     */
    @Override
    public void initViews(View convertView) {
        //left top
        // 左侧消息
        messageText = (TextView) convertView.findViewById(R.id.channel_left_message);
        // 左侧文字
        videoText = (AutoSplitTextView) convertView.findViewById(R.id.channel_left_text_video);
        // 左侧底部视频 评论数量
        commentText = (TextView) convertView.findViewById(R.id.channel_left_comment);
        //左侧直播
        livingView = convertView.findViewById(R.id.channel_left_living_tv);
        //TAG
        tagText = (TextView) convertView.findViewById(R.id.channel_left_tag);
        // 右侧图片Banner
        rightImage = (ImageView) convertView.findViewById(R.id.channel_right_image);
        // channel_right_image, read just above, is the same id NewsItemHolder stores as
        // rightImage.
        rightImageIcon = (ImageView) convertView.findViewById(R.id.channel_right_image_icon);
        // top divider
        topDivider = (ImageView) convertView.findViewById(R.id.top_divider_line);

        //左下角视频播放时长
        videoDuration = (TextView) convertView.findViewById(R.id.tv_video_duration);
    }
}
