/*
 * Holds the views of a short-video card: content frame, cover image, title, praise icon and count,
 * and play count. initViews resolves them all from the card layout.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 短视频
 */
public class ShortVideoHolder extends BaseViewHolder {

    public GalleryListRecyclingImageView coverImage;
    public FrameLayout contentLayout;
    public TextView videoTitle;
    public TextView praiseNum;
    public ImageView praiseIcon;
    public TextView playTimeCount;

    public ShortVideoHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View view) {
        contentLayout = (FrameLayout) view.findViewById(R.id.layout_short_video_content);
        coverImage = (GalleryListRecyclingImageView) view.findViewById(R.id.image_hot_cover);
        praiseIcon = (ImageView)view.findViewById(R.id.img_short_video_praise_icon);
        videoTitle = (TextView)view.findViewById(R.id.txt_short_video_title);
        playTimeCount = (TextView)view.findViewById(R.id.txt_play_time_cnt);
        praiseNum = (TextView)view.findViewById(R.id.txt_short_video_praise_num);
    }

    /**
     * Only the base cleanup runs here. Unlike ChannelDoubleImageHolder, this holder issues no
     * Glide clear for coverImage.
     */
    @Override
    public void clearClickListener() {
        super.clearClickListener();
    }
}
