/*
 * Binds a channel list row that shows a title in an AutoSplitTextView and a thumbnail background
 * image, looking both up by id in the row view.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 描述:频道列表标题+列表缩略图holder
 */
public class ChannelThumbHolder extends BaseViewHolder {
    // 频道标题
    public AutoSplitTextView title;
    // 右侧缩略图
    public GalleryListRecyclingImageView thumbnail;

    public ChannelThumbHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void initViews(View convertView) {
        title = (AutoSplitTextView) convertView.findViewById(R.id.channel_title);
        // The field is named thumbnail but reads the thumbnail_bg id, which NewsItemHolder stores
        // as thumbnailBg.
        thumbnail = (GalleryListRecyclingImageView) convertView.findViewById(R.id.thumbnail_bg);
    }
}
