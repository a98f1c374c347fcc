package unnamed;

import android.content.Context;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * Short video rows: readies the cover view before a new cover loads, so a recycled row does not
 * show the previous video's frame.
 */
public class ShortVideoUtil {

    public static void initThumbnail(Context context, GalleryListRecyclingImageView thumbnailView) {
        if (thumbnailView == null) {
            return;
        }
        thumbnailView.setImageResource(R.drawable.channel_list_new_default_normal);
    }
}
