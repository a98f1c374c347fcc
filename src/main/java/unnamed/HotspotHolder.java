/*
 * Caches the views of a hotspot card: its title, a large gallery image, update time, read count
 * and a list title.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class HotspotHolder extends BaseViewHolder {
    public TextView title, updateTime, readCount, listTitle;
    public GalleryListRecyclingImageView bigImage;

    public HotspotHolder(View v) {
        super(v);
    }

    /**
     * bigImage is cast to GalleryListRecyclingImageView, so the hotspot_bigimg view must be that
     * type or the cast throws.
     */
    @Override
    protected void initViews(View v) {
        title = (TextView) v.findViewById(R.id.hotspot_title);
        bigImage = (GalleryListRecyclingImageView) v.findViewById(R.id.hotspot_bigimg);
        updateTime = (TextView) v.findViewById(R.id.hotspot_updatetime);
        readCount = (TextView) v.findViewById(R.id.hotspot_readcount);
        listTitle = (TextView) v.findViewById(R.id.hotspot_list_title);
    }
}
