/*
 * Binds a list in two styles chosen by each item's adapter type: type 1 uses a slide layout with a
 * title, time, comment count and three images, and any other type uses a normal layout with one
 * thumbnail. Each row caches its looked-up views in a holder stored as the view's tag. Every image
 * slot first gets the default image. It is then fetched only when photo mode is VISIBLE_PATTERN or
 * its URL is already cached; otherwise its drawable is cleared.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.WonderfulMomentItemBean;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;

public class WonderfulMomentAdapter extends ListAdapter2<WonderfulMomentItemBean> {
    public WonderfulMomentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int position) {
        // The layout follows the view type, so a view recycled for the same type already carries
        // the matching holder class in its tag.
        return getItemViewType(position) == 1 ? R.layout.wonder_list_item_slide : R.layout.wonder_list_item_normal;
    }

    @Override
    protected void bindView(int position, View convertView) {
        if (getItemViewType(position) == 1) {
            // The tag is null only on a freshly inflated view, so the holder is built once and
            // reused on later binds of that view.
            SlideViewHolder holder = (SlideViewHolder)(convertView.getTag());
            if (holder == null) {
                holder = new SlideViewHolder();
                holder.comments = (TextView) convertView.findViewById(R.id.wonder_item_comments);
                holder.title = (TextView) convertView.findViewById(R.id.slide_item_title);
                holder.time = (TextView) convertView.findViewById(R.id.wonder_item_time);
                holder.leftImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.slide_item_left_img);
                holder.rightBottomImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.slide_item_right_bottom_img);
                holder.rightTopImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.slide_item_right_top_img);
                convertView.setTag(holder);
            }
            WonderfulMomentItemBean item = getItem(position);
            holder.comments.setText(item.getCommentsall());
            holder.time.setText(TimeFormatUtil.formatTime(item.getUpdateTime()));
            holder.title.setText(item.getTitle());
            // getStyle must be non-null here; its image list supplies the left, right-top and
            // right-bottom URLs at indexes 0, 1 and 2.
            ArrayList<String> images = item.getStyle().getImages();
            ChannelItemBinder.loadDefaultImage(holder.leftImage);
            ChannelItemBinder.loadDefaultImage(holder.rightBottomImage);
            ChannelItemBinder.loadDefaultImage(holder.rightTopImage);
            // With fewer than three URLs all three requests are skipped, so only the
            // loadDefaultImage calls apply; for example, two URLs load nothing.
            if (images != null && !images.isEmpty() && images.size() >= 3) {
                // Index 2 feeds the bottom-right view and index 1 the top-right view, so the
                // requests run left, bottom, then top.
                if (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(images.get(0))) {
                    IfengNewsApp.getImageLoader().loadImage(new ImageRequest(images.get(0), holder.leftImage
                                    , Drawable.class, 258, context));
                } else {
                    holder.leftImage.setImageDrawable(null);
                }
                if (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(images.get(2))) {
                    IfengNewsApp.getImageLoader().loadImage(new ImageRequest(images.get(2), holder.rightBottomImage
                                    , Drawable.class, 258, context));
                } else {
                    holder.rightBottomImage.setImageDrawable(null);
                }
                if (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(images.get(1))) {
                    IfengNewsApp.getImageLoader().loadImage(new ImageRequest(images.get(1), holder.rightTopImage
                                    , Drawable.class, 258, context));
                } else {
                    holder.rightTopImage.setImageDrawable(null);
                }
            }
        } else {
            // Same holder caching as the slide branch, but with one image view.
            NormalViewHolder holder = (NormalViewHolder)(convertView.getTag());
            if (holder == null) {
                holder = new NormalViewHolder();
                holder.comments = (TextView) convertView.findViewById(R.id.wonder_item_comments);
                holder.title = (TextView) convertView.findViewById(R.id.normal_item_title);
                holder.time = (TextView) convertView.findViewById(R.id.wonder_item_time);
                holder.image = (GalleryListRecyclingImageView) convertView.findViewById(R.id.normal_item_img);
                convertView.setTag(holder);
            }
            WonderfulMomentItemBean item = getItem(position);
            holder.comments.setText(item.getCommentsall());
            holder.time.setText(TimeFormatUtil.formatTime(item.getUpdateTime()));
            holder.title.setText(item.getTitle());
            String url = item.getThumbnail();
            ChannelItemBinder.loadDefaultImage(holder.image);
            // An empty or null thumbnail URL skips loading, leaving only the default image call.
            if (!TextUtils.isEmpty(url)) {
                if (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(url)) {
                    IfengNewsApp.getImageLoader().loadImage(new ImageRequest(url, holder.image,
                                    Drawable.class, 258, context));
                } else {
                    holder.image.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Values must be 0 or 1 to fit a getViewTypeCount of 2, and only 1 selects the slide
        // layout.
        return getItem(position).getAdapterType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Plain view cache for the normal layout, kept in the row's tag.
     */
    public static class NormalViewHolder {
        public TextView title;
        public GalleryListRecyclingImageView image;
        public TextView time;
        public TextView comments;
    }

    /**
     * View cache for the slide layout, with one field per image slot.
     */
    public static class SlideViewHolder {
        public TextView title;
        public TextView time;
        public TextView comments;
        public GalleryListRecyclingImageView leftImage;
        public GalleryListRecyclingImageView rightBottomImage;
        public GalleryListRecyclingImageView rightTopImage;
    }
}
